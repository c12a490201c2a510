/*
 * Async callback for the welcome screen's splash image. Only onResult acts: a ModeConstants result
 * with non-empty data is saved through FileHelper as splash.png. Start is ignored and progress
 * prints an empty line.
 */
package unnamed;

import com.cyrarix.WelcomeActivity;

public final class SplashImageCallback
  implements AsyncCallback
{
  final WelcomeActivity activity;
  
  public SplashImageCallback(WelcomeActivity activity)
  {
    this.activity = activity;
  }
  
  public void onStart(Object o) {}
  
  public void onProgress(Object o, int progress)
  {
    System.out.println("");
  }
  
  public void onResult(Object result)
  {
    if ((result instanceof ModeConstants))
    {
      byte[] data = ((ModeConstants)result).getData();
      if ((data != null) && (data.length > 0)) {
        FileHelper.saveFile(this.activity, data, "splash.png");
      }
    }
  }
}
