/*
 * Base class that binds each new instance to the activity, handler provider and properties held in
 * the static defaults, and records the newest instance in a static field. The defaults must be set
 * before a subclass is built, because the constructor copies them only once.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.Menu;

import java.util.Properties;

public abstract class AppBase {

    private Activity activity;

    private Menu menu;

    private HandlerProvider helper;

    private Properties properties;

    public static HandlerProvider defaultHelper;

    public static Activity defaultActivity;

    public static Properties defaultProperties;

    public static AppBase instance;

    protected AppBase() {
        this.activity = AppBase.defaultActivity;
        this.helper = AppBase.defaultHelper;
        this.properties = AppBase.defaultProperties;
        AppBase.instance = this;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
        // The menu is stored first so the MenuContext built from this object can see it. A handler
        // is invoked only when the context supplies one.
        MenuContext mc = MenuContext.create(this);
        MenuHandler handler = mc.getMenuHandler();
        if (handler != null) {
            handler.handle(mc);
        }
    }

    /**
     * @return the handler
     */
    public Handler getHandler() {
        // Delegates to the provider captured at construction, so later changes to defaultHelper do
        // not affect this instance.
        return helper.getHandler();
    }

    /**
     * @return the activity
     */
    public Activity getActivity() {
        return activity;
    }

}
