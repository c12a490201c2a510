/*
 * Callback that fills an AppBase's options menu from a MenuContext.
 */
package unnamed;

/**
 * Fills the options menu of an AppBase.
 */
public interface MenuHandler {
	public void handle(MenuContext context);
}
