/*
 * Holds the reader's page style and page-number visibility. Each setter asks the shared
 * ComicPlayerView to reapply settings, so a change shows without a separate refresh.
 */
package unnamed;

import android.widget.ImageView;

/**
 * The reader's display settings: the page style (0 fit the screen, 3 fill it and crop, 5 stretch
 * to it, 8 original size) and whether the page number is hidden. Both apply at once.
 */
public class ReaderSettings
{
  final ComicPlayerView view;
  private int style = 0;
  private boolean pageNumberHidden = false;

  ReaderSettings(ComicPlayerView view)
  {
    this.view = view;
  }

  public void setStyle(int style)
  {
    this.style = style;
    this.view.applySettings();
  }

  public int getStyle()
  {
    return this.style;
  }

  public void setPageNumberHidden(boolean hidden)
  {
    this.pageNumberHidden = hidden;
    this.view.applySettings();
  }

  public boolean isPageNumberHidden()
  {
    return this.pageNumberHidden;
  }

  // How the page image is scaled for the style
  ImageView.ScaleType getScaleType()
  {
    // Any style other than 3, 5 or 8, the default 0 included, falls through to FIT_CENTER.
    if (this.style == 3)
      return ImageView.ScaleType.CENTER_CROP;
    if (this.style == 5)
      return ImageView.ScaleType.FIT_XY;
    if (this.style == 8)
      return ImageView.ScaleType.CENTER;
    return ImageView.ScaleType.FIT_CENTER;
  }
}
