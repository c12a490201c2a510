/*
 * Lets an AppBase reach the Handler its work is posted to.
 */
package unnamed;

import android.os.Handler;

/**
 * Gives an AppBase the handler it posts to.
 */
public interface HandlerProvider {
	public Handler getHandler();
}
