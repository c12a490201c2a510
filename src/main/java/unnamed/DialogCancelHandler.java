/*
 * Cancel listener for dialogs in the order flow that resets shared state. It hides the host's
 * progress dialog, clears the bookshelf's static chapter flags and selection, and dismisses
 * loading dialogs. If asked, it also scrolls the bookshelf pager back to the saved position.
 */
package unnamed;

import android.content.DialogInterface;

import com.cyrarix.BookshelfActivity;

final class DialogCancelHandler implements DialogInterface.OnCancelListener {

	final OrderFlowController host;
	final boolean restoreSelection;

	DialogCancelHandler(OrderFlowController host, boolean restoreSelection) {
		super();
		this.host = host;
		this.restoreSelection = restoreSelection;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (host.progressDialog != null && host.progressDialog.isShowing())
			host.progressDialog.dismiss();
		// Both static flags are cleared on every cancel, whatever the dialog was doing.
		BookshelfActivity.requestingChapter = false;
		BookshelfActivity.openingChapter = false;
		if (host.bookshelf != null)
			host.bookshelf.clearSelection();
		LoadingDialogs.dismiss();
		// The scroll is restored only when the constructor flag is set and the host activity is a
		// BookshelfActivity.
		if (restoreSelection && host.activity instanceof BookshelfActivity) {
			BookshelfActivity bookshelf = (BookshelfActivity) host.activity;
			BookshelfActivity.getChapterPager(bookshelf).scrollToPage(BookshelfActivity.getSavedPosition(bookshelf));
		}
	}
}
