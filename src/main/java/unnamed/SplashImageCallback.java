package unnamed;

import com.cyrarix.WelcomeActivity;

public final class SplashImageCallback
  implements AsyncCallback
{
  final WelcomeActivity activity;
  
  public SplashImageCallback(WelcomeActivity paramWelcomeActivity)
  {
    this.activity = paramWelcomeActivity;
  }
  
  public void onStart(Object paramObject) {}
  
  public void onProgress(Object paramObject, int paramInt)
  {
    System.out.println("");
  }
  
  /**
   * Saves nonempty downloaded data as splash.png; other result types, null data and empty data are
   * ignored.
   */
  public void onResult(Object paramObject)
  {
    if ((paramObject instanceof ModeConstants))
    {
      byte[] arrayOfByte = ((ModeConstants)paramObject).getData();
      if ((arrayOfByte != null) && (arrayOfByte.length > 0)) {
        FileHelper.saveFile(this.activity, arrayOfByte, "splash.png");
      }
    }
  }
}
