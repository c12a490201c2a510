/*
 * Parcelable creator that rebuilds a NodeInfo from a Parcel and supplies NodeInfo arrays of a
 * requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyrarix.comic.control.NodeInfo;

public final class NodeInfoCreator
  implements Parcelable.Creator
{
  @Override
  public NodeInfo createFromParcel(Parcel parcel)
  {
    // Parcel reads are positional: eleven strings, then ten ints, must come in exactly the order
    // they were written; moving, adding or dropping one read shifts every field after it.
    NodeInfo info = new NodeInfo();
    info.id = parcel.readString();
    info.title = parcel.readString();
    info.url = parcel.readString();
    info.imageUrl = parcel.readString();
    info.summary = parcel.readString();
    info.author = parcel.readString();
    info.category = parcel.readString();
    info.tag = parcel.readString();
    info.subtitle = parcel.readString();
    info.note = parcel.readString();
    info.remark = parcel.readString();
    info.kind = parcel.readInt();
    info.state = parcel.readInt();
    info.position = parcel.readInt();
    info.index = parcel.readInt();
    info.start = parcel.readInt();
    info.end = parcel.readInt();
    info.first = parcel.readInt();
    info.second = parcel.readInt();
    info.third = parcel.readInt();
    info.total = parcel.readInt();
    return info;
  }

  @Override
  public NodeInfo[] newArray(int size)
  {
    // Returns an array of the given size whose entries all start null.
    return new NodeInfo[size];
  }
}
