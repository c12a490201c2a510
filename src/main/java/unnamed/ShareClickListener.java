/*
 * Share button handler: starts ShareActivity with the current chapter name under the extra key
 * "chaptername"; the panels stay as they are.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.cyrarix.ShareActivity;

final class ShareClickListener
  implements View.OnClickListener
{
  final PlayerPageController owner;

  ShareClickListener(PlayerPageController owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.owner.activity, ShareActivity.class);
    intent.putExtra("chaptername", this.owner.activity.chapterName);
    this.owner.activity.startActivity(intent);
  }
}
