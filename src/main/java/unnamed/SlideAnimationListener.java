/*
 * Listener for one panel's slide animation. It acts only when the slide ends, and only for a slide
 * out.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a panel slide: a panel that slid out is hidden, unless the panels were shown again meanwhile.
 * INVISIBLE keeps its size and position for the next slide and for the page preview.
 */
final class SlideAnimationListener
  implements Animation.AnimationListener
{
  final PlayerPageController owner;
  /**
   * True for a slide in; only a slide out (false) can hide the view.
   */
  final boolean show;
  final View view;

  SlideAnimationListener(PlayerPageController owner, boolean show, View view)
  {
    this.owner = owner;
    this.show = show;
    this.view = view;
  }

  @Override
  public void onAnimationStart(Animation animation)
  {
  }

  @Override
  public void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public void onAnimationEnd(Animation animation)
  {
    // panelsShown is read when the slide ends, not when it starts, so a show request that arrives
    // during a slide out leaves the view visible.
    if ((!this.show) && (!this.owner.activity.panelsShown))
      this.view.setVisibility(View.INVISIBLE);
  }
}
