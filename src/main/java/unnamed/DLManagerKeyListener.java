/*
 * Dialog key listener that consumes the search key, both press and release, so the dialog's
 * default handling never sees it; every other key returns false and is handled as usual.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrarix.DLManagerActivity;

public final class DLManagerKeyListener implements DialogInterface.OnKeyListener {
    final DLManagerActivity activity;

    public DLManagerKeyListener(DLManagerActivity dlManagerActivity) {
        this.activity = dlManagerActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }

}
