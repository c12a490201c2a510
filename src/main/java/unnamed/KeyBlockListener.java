package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.cyrarix.BookshelfActivity;

public final class KeyBlockListener implements android.content.DialogInterface.OnKeyListener {
    final BookshelfActivity activity;

    public KeyBlockListener(BookshelfActivity bookshelfActivity) {
        activity = bookshelfActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialoginterface, int keyCode, KeyEvent keyevent) {
        // Consumes the Search key so the dialog ignores it; every other key gets default handling.
        if (keyCode == KeyEvent.KEYCODE_SEARCH)
            return true;
        else
            return false;
    }
}
