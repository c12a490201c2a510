/*
 * Carries eleven strings and ten ints between components as a Parcelable. writeToParcel writes all
 * the strings, then all the ints, in field order. NodeInfoCreator must read them back in exactly
 * that order, because a Parcel holds no field names. Adding, removing or reordering a field means
 * changing both sides together.
 */
package com.cyrarix.comic.control;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.NodeInfoCreator;

/**
 * A node passed between screens; written in the order NodeInfoCreator reads.
 */
public class NodeInfo implements Parcelable {

	public static final Parcelable.Creator CREATOR = new NodeInfoCreator();

	public String id;
	public String title;
	public String url;
	public String imageUrl;
	public String summary;
	public String author;
	public String category;
	public String tag;
	public String subtitle;
	public String note;
	public String remark;
	public int kind;
	public int state;
	public int position;
	public int index;
	public int start;
	public int end;
	public int first;
	public int second;
	public int third;
	public int total;

	/**
	 * The empty constructor leaves the strings null and the ints 0; writeString accepts null.
	 */
	public NodeInfo() {
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(title);
		parcel.writeString(url);
		parcel.writeString(imageUrl);
		parcel.writeString(summary);
		parcel.writeString(author);
		parcel.writeString(category);
		parcel.writeString(tag);
		parcel.writeString(subtitle);
		parcel.writeString(note);
		parcel.writeString(remark);
		parcel.writeInt(kind);
		parcel.writeInt(state);
		parcel.writeInt(position);
		parcel.writeInt(index);
		parcel.writeInt(start);
		parcel.writeInt(end);
		parcel.writeInt(first);
		parcel.writeInt(second);
		parcel.writeInt(third);
		parcel.writeInt(total);
	}
}
