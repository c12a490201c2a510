/*
 * Receives one request's asynchronous answer and routes it by the request code captured at
 * construction. The constructor also copies controller state that may change before the answer
 * arrives: the pending download task (taken and cleared for code 23), the selected product and its
 * button. Book-info codes update the bookshelf, and map answers drive authorisation, ordering,
 * order lists and subscriptions. Failures become toasts, network errors or task status 4. Only
 * onResult does any work.
 */
package unnamed;

import android.content.Intent;
import android.os.Message;
import android.widget.Button;

import com.cyrarix.BookshelfActivity;
import com.cyrarix.MyOrderActivity;
import com.cyrarix.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Answers of the content and billing requests, by request code (see OrderFlowController
 * .buildAndSendRequest). XML answers arrive parsed: a BookInfo (11, 26) or a map with
 * "resultCode" ("0" = success) and "resultMessage"; null = the request failed.
 */
final class RequestCallback implements AsyncCallback {

    final OrderFlowController host;
    final int code;
    final RequestParams request;
    // bound when the request is built: the download task, the My Orders row and its button
    final ChapterTask task;
    final ProductItem item;
    final Button button;

    RequestCallback(OrderFlowController host, int code, RequestParams request) {
        this.host = host;
        this.code = code;
        this.request = request;
        // requestOrder sets downloadTask just before a download's code 23; it is used up here
        this.task = code == 23 ? host.downloadTask : null;
        // A later code-23 request finds no task and is handled as an interactive chapter open, not
        // as a download.
        if (code == 23)
            host.downloadTask = null;
        // Copied for every code, but only codes 31 and 32 use them, so the row that was clicked is
        // updated even if the selection changed meanwhile.
        this.item = host.productSelection;
        this.button = host.pendingButton;
    }

    @Override
    public void onStart(Object result) {
    }

    @Override
    public void onProgress(Object result, int progress) {
    }

    @Override
    public void onResult(Object result) {
        BookshelfActivity bookshelf = host.bookshelf;
        // The flags are cleared before the result is checked, so a failed answer releases them
        // too: isLoading for a download, requestingChapter for an open.
        if (code == 23 && task != null)
            OrderFlowController.isLoading = false; // the download's silent request is over
        else if (code == 23)
            BookshelfActivity.requestingChapter = false;
        // A failed download request only marks its task with status 4; no dialog or error toast is
        // shown.
        if (code == 23 && task != null && result == null) {
            task.setStatus(4);
            host.taskListener.onTaskChanged(task);
            return;
        }
        if (code == 11 || code == 26) {
            // a silent request has no progress dialog of its own
            boolean silent = request != null && request.silent;
            if (!silent)
                host.dismissProgressDialog(false);
            // A null result also fails here, because instanceof is false for null.
            if (!(result instanceof BookInfo)) {
                if (!silent)
                    host.showNetworkError(networkError());
                return;
            }
            BookInfo bookInfo = (BookInfo) result;
            // Without a bookshelf the answer is dropped after the dialog has closed.
            if (bookshelf == null)
                return;
            if (code == 11) {
                bookshelf.loadContent(bookInfo);
            } else {
                // Code 26 delivers one chapter list to the bookshelf twice, once as a ListGroup
                // and once as a ChapterGroup.
                ListGroup group = new ListGroup();
                group.items = bookInfo.chapters;
                bookshelf.onListReceived(group);
                ChapterGroup chapterGroup = new ChapterGroup();
                chapterGroup.chapters = bookInfo.chapters;
                bookshelf.onChapterGroups(chapterGroup);
            }
            return;
        }
        // Every other code expects a map. This includes a code-23 answer without a task whose
        // result is null: it gets the network-error path.
        if (!(result instanceof HashMap)) {
            // the banners (29) load in the background
            if (code != 29) {
                host.dismissProgressDialog(false);
                host.showNetworkError(networkError());
            }
            return;
        }
        HashMap map = (HashMap) result;
        String resultCode = (String) map.get("resultCode");
        String message = (String) map.get("resultMessage");
        // Only "0" counts as success; a missing resultCode is a failure.
        boolean ok = "0".equals(resultCode);
        switch (code) {
            case 23:
                onAuthorised(map, resultCode);
                break;
            case 25:
                host.dismissProgressDialog(false);
                if (ok) {
                    // bought: keep it, then authorise the chapter again and play it
                    PlayInfo info = request.getPlayInfo();
                    // The purchase is recorded under the current AppConstants.comicId and userId
                    // before the list is reloaded.
                    ChapterDbHelper chapterDb = new ChapterDbHelper(host.activity);
                    chapterDb.addChapter(AppConstants.comicId, AppConstants.userId, info.chapterId);
                    chapterDb.close();
                    host.loadChapterList();
                    SubscriptionRequest subRequest = new SubscriptionRequest(new RequestParams());
                    subRequest.objectId = info.chapterId;
                    subRequest.language = "cn";
                    subRequest.comicId = AppConstants.comicId;
                    subRequest.setPlayInfo(info);
                    host.requestWithProgress(subRequest);
                } else {
                    host.showToast(text(message, "\u8ba2\u8d2d\u5931\u8d25"));
                }
                break;
            case 29:
                if (bookshelf != null) {
                    ChapterPage page = new ChapterPage();
                    // Code 29 builds a ChapterPage from the items and page bounds; nothing happens
                    // without a bookshelf.
                    page.items = (ArrayList) map.get("items");
                    page.startPage = (String) map.get("startPage");
                    page.endPage = (String) map.get("endPage");
                    bookshelf.onChapterPage(page);
                }
                break;
            case 30:
            case 33:
                host.dismissProgressDialog(false);
                if (!ok) {
                    // An empty or missing message falls back to the opt_failed string.
                    host.showToast(text(message, host.activity.getString(R.string.opt_failed)));
                    break;
                }
                OrderList orderList = new OrderList();
                ArrayList items = (ArrayList) map.get("items");
                // A missing items list still opens MyOrderActivity, with an empty list; missing
                // row fields stay null.
                for (int i = 0; items != null && i < items.size(); i++) {
                    HashMap row = (HashMap) items.get(i);
                    ProductItem product = new ProductItem();
                    product.productId = (String) row.get("productId");
                    product.name = (String) row.get("name");
                    product.price = (String) row.get("price");
                    product.status = (String) row.get("status");
                    orderList.orders.add(product);
                }
                Intent intent = new Intent(host.activity, MyOrderActivity.class);
                intent.putExtra("UserCenterInfo", orderList);
                host.activity.startActivity(intent);
                break;
            case 31:
            case 32:
                host.showToastAndHideDialog(text(message, ok ? "\u64cd\u4f5c\u6210\u529f" : "\u64cd\u4f5c\u5931\u8d25"));
                if (ok && item != null) {
                    // Code 31 sets status "1", so the button takes the unsubscribe label; code 32
                    // sets "0".
                    item.status = code == 31 ? "1" : "0";
                    if (button != null)
                        button.setText(OrderAdapter.buttonText(item));
                }
                break;
            case 34:
                host.dismissProgressDialog(false);
                if (ok) {
                    BookmarkDbHelper settings = new BookmarkDbHelper(host.activity, 4);
                    // The subscribed flag is stored through a settings helper and closed right
                    // away, before the toast.
                    settings.putValue(BookmarkDbHelper.KEY_SUBSCRIBED, "true");
                    settings.close();
                    host.showToast(text(message, "\u8ba2\u8d2d\u6210\u529f"));
                    // the book info is asked again; it then reports the book bought
                    host.requestCategoryPage(host.activity, 100);
                } else if ("2".equals(resultCode)) {
                    // Result "2" opens the login dialog with 34, this request's code.
                    host.showLoginDialog(34);
                } else {
                    host.showToast(text(message, "\u8ba2\u8d2d\u5931\u8d25"));
                }
                break;
            case 35:
                host.showToastAndHideDialog(text(message, ok ? "\u64cd\u4f5c\u6210\u529f" : "\u64cd\u4f5c\u5931\u8d25"));
                break;
            default:
                // Any other code only closes the progress dialog.
                host.dismissProgressDialog(false);
        }
    }

    /** Code 23: "0" + link = may read; "1" = order needed; "2" = login needed. */
    private void onAuthorised(HashMap map, String resultCode) {
        String link = (String) map.get("link");
        PlayInfo info = request.getPlayInfo();
        // Success needs a link as well. A "0" answer without one falls through to the final branch
        // and shows a failure toast.
        if ("0".equals(resultCode) && link != null) {
            if (task != null) {
                // A download only receives the link and status 1; the listener starts the download
                // and no player opens.
                task.link = link;
                task.setStatus(1);
                host.taskListener.onTaskChanged(task);
                return;
            }
            host.dismissProgressDialog(false);
            info.link = link;
            // The global chapter fields are set before launchPlayer, so code that reads them
            // during launch sees this chapter.
            AppConstants.chapterId = info.chapterId;
            AppConstants.chapterName = info.chapterName;
            AppConstants.chapterLink = link;
            host.launchPlayer(info);
        } else if ("1".equals(resultCode)) {
            // One order prompt at a time: while a download's prompt is up it keeps its order data,
            // and the selection's other chapters wait for the next try.
            boolean prompting = task != null && host.dialogShowing;
            if (!prompting) {
                host.productId = (String) map.get("productId");
                host.contentId = (String) map.get("contentCode");
                String isPoint = (String) map.get("isPoint");
                // A missing isPoint becomes "0", so the price is never null.
                host.pointPrice = isPoint == null ? "0" : isPoint;
                host.lastRequest = request;
            }
            if (task != null) {
                task.setStatus(4);
                host.taskListener.onTaskChanged(task);
                if (host.bookshelf != null && !prompting)
                    host.bookshelf.onPurchaseResult(host.productId, false);
                return;
            }
            host.dismissProgressDialog(false);
            // Message 33 with the productId goes to the UI handler to show the order prompt.
            // Setting dialogShowing afterwards makes later download answers see the prompt as up.
            Message message = new Message();
            message.what = 33;
            message.obj = host.productId;
            host.uiHandler.sendMessage(message);
            host.dialogShowing = true;
        } else if ("2".equals(resultCode)) {
            if (task != null) {
                task.setStatus(4);
                host.taskListener.onTaskChanged(task);
                return;
            }
            host.dismissProgressDialog(false);
            // The login dialog opens with 0, unlike the 34 passed after a subscription answer.
            host.showLoginDialog(0);
        } else {
            if (task != null) {
                task.setStatus(4);
                host.taskListener.onTaskChanged(task);
                return;
            }
            host.dismissProgressDialog(false);
            // The resultMessage is read here again; an empty one falls back to opt_failed.
            host.showToast(text((String) map.get("resultMessage"), host.activity.getString(R.string.opt_failed)));
        }
    }

    private int networkError() {
        // Gives 1 when there is no network and 0 otherwise, the value showNetworkError takes.
        return LoadingDialogs.getNetworkType(host.activity) == ModeConstants.NO_NETWORK ? 1 : 0;
    }

    private static String text(String message, String fallback) {
        // A null or empty message gives the fallback, for example text("", "x") returns "x".
        return message == null || message.length() == 0 ? fallback : message;
    }
}
