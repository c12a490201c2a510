/*
 * Declares six no-argument actions that an implementer carries out when the Back-key dialog picks
 * one; nothing here fixes their order.
 */
package unnamed;

/**
 * Actions of the Back-key dialog (PageSwitchListener); ActionCallback implements them.
 */
public interface ActionListener {
    void openShareScreen();

    void onPause();

    void onRefresh();

    void logout();

    void onResume();

    void clearFlag();
}
