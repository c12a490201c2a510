/*
 * Bundles an AppBase with the Menu read from it at creation, and finds who fills that menu,
 * preferring the activity over the app.
 */
package unnamed;

import android.view.Menu;

/**
 * An AppBase with its menu; its handler is the app's activity, or the app itself, when either is
 * a MenuHandler.
 */
public class MenuContext {

	public final AppBase app;
	public final Menu menu;

	private MenuContext(AppBase app) {
		this.app = app;
		this.menu = app.getMenu();
	}

	public static MenuContext create(AppBase app) {
		return new MenuContext(app);
	}

	public MenuHandler getMenuHandler() {
		if (app.getActivity() instanceof MenuHandler)
			return (MenuHandler) app.getActivity();
		// Null when neither the activity nor the app is a MenuHandler.
		return app instanceof MenuHandler ? (MenuHandler) app : null;
	}
}
