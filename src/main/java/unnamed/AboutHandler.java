/*
 * Turns messages about sending feedback from the about screen into shown text. Code 1 reports
 * success and empties the feedback field. Codes 2 and 4 show the string resource in arg1, falling
 * back to a failure or an error string when arg1 is 0. Code 3 always shows the failure string, and
 * any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.cyrarix.AboutActivity;
import com.cyrarix.R;

public final class AboutHandler
  extends Handler
{
  final AboutActivity activity;
  
  public AboutHandler(AboutActivity activity)
  {
    this.activity = activity;
  }
  
  public void handleMessage(Message msg)
  {
    String str;
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      // The feedback text is cleared before and after the message is shown.
      AboutActivity.getContentEdit(this.activity).setText("");
      str = this.activity.getResources().getString(R.string.about_send_done);
      AboutActivity.showMessage(this.activity, str);
      AboutActivity.getContentEdit(this.activity).setText(null);
      return;
    case 2: 
      // An arg1 of 0 means no specific resource id was given, so the generic failure text is used.
      // A nonzero arg1 must be a valid string resource id, or getString throws.
      if (msg.arg1 != 0)
      {
        str = this.activity.getResources().getString(msg.arg1);
        AboutActivity.showMessage(this.activity, str);
        return;
      }
      str = this.activity.getResources().getString(R.string.about_send_failed);
      AboutActivity.showMessage(this.activity, str);
      return;
    case 3: 
      str = this.activity.getResources().getString(R.string.about_send_failed);
      AboutActivity.showMessage(this.activity, str);
      return;
    // Case 4 works like case 2 but falls back to the error string rather than the failure string.
    case 4: 
      if (msg.arg1 != 0)
      {
        str = this.activity.getResources().getString(msg.arg1);
        AboutActivity.showMessage(this.activity, str);
        return;
      }
      str = this.activity.getResources().getString(R.string.about_send_error);
      AboutActivity.showMessage(this.activity, str);
    }
  }
}
