package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener implements DialogInterface.OnKeyListener {

	final OrderFlowController host;

	SearchKeyListener(OrderFlowController host) {
		super();
		this.host = host;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes only the Search key; all other keys pass through.
		return (keyCode == KeyEvent.KEYCODE_SEARCH);
	}
}
