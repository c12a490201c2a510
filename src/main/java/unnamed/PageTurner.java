/*
 * Holds a chapter's pages as raw image bytes read from a ZIP stream, and tracks the page on
 * screen. open loads every entry at once. seekToPage and turnPage move the index and ask the
 * ComicPlayerView to show the page. decodePage turns one page's bytes into a Bitmap on demand, so
 * only the compressed files stay in memory. The ReaderSettings created here drive the same view.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The pages of the open chapter and the page on screen (0-based). A chapter is one ZIP archive whose
 * file entries are the page images in order. While interaction is locked the user cannot turn
 * pages; seekToPage still works.
 */
public class PageTurner
{
  public ReaderSettings readerSettings;
  final ComicPlayerView view;
  // one byte[] (the image file) per page
  private ArrayList pages = new ArrayList();
  private int currentPage = 0;
  private boolean interactionLocked = false;

  PageTurner(ComicPlayerView view)
  {
    this.view = view;
    this.readerSettings = new ReaderSettings(view);
  }

  // Reads the chapter archive. On a read error the pages stay empty.
  void open(InputStream in)
    throws IOException
  {
    this.pages = new ArrayList();
    // Resetting before reading means a failed open leaves page 0 of an empty chapter rather than
    // the old index.
    this.currentPage = 0;
    ArrayList list = new ArrayList();
    ZipInputStream zip = new ZipInputStream(in);
    // One 32 KB copy buffer is reused for every entry.
    byte[] buffer = new byte[32 * 1024];
    ZipEntry entry;
    while ((entry = zip.getNextEntry()) != null)
    {
      if (entry.isDirectory())
        continue;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int len;
      // After getNextEntry, read returns only that entry's bytes and -1 at its end, which ends the
      // inner loop.
      while ((len = zip.read(buffer)) > 0)
        out.write(buffer, 0, len);
      // Pages keep archive order; entry names are not sorted.
      list.add(out.toByteArray());
    }
    // Closing the ZipInputStream also closes the stream that was passed in.
    zip.close();
    // The page list is replaced only once the whole archive has been read.
    this.pages = list;
  }

  public int getPageCount()
  {
    return this.pages.size();
  }

  public int getCurrentPage()
  {
    return this.currentPage;
  }

  // Shows the page at once; an index outside the chapter is ignored.
  public void seekToPage(int page)
  {
    // With 12 pages, only indices 0 to 11 are taken; -1 or 12 return without calling showPage.
    if ((page < 0) || (page >= this.pages.size()))
      return;
    this.currentPage = page;
    this.view.showPage();
  }

  public void setInteractionLocked(boolean locked)
  {
    this.interactionLocked = locked;
  }

  public boolean isInteractionLocked()
  {
    return this.interactionLocked;
  }

  // A page turn by the user, step +1 next or -1 previous; none when locked or at the end.
  void turnPage(int step)
  {
    // At the last page, currentPage + 1 equals the count and seekToPage ignores it, so turning
    // stops at both ends.
    if (!this.interactionLocked)
      seekToPage(this.currentPage + step);
  }

  Bitmap decodePage(int page)
  {
    // There is no bounds check here: the caller must pass an index below getPageCount.
    // BitmapFactory returns null for bytes it cannot decode.
    byte[] data = (byte[])this.pages.get(page);
    return BitmapFactory.decodeByteArray(data, 0, data.length);
  }

  void release()
  {
    // Drops the page data but keeps currentPage, so getPageCount is 0 until the next open.
    this.pages = new ArrayList();
  }
}
