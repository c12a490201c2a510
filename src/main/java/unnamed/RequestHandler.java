/*
 * Handler subclass that only keeps its OrderFlowController and overrides no message handling.
 */
package unnamed;

import android.os.Handler;

/**
 * OrderFlowController.requestHandler; nothing sends to it.
 */
final class RequestHandler extends Handler {

    final OrderFlowController host;

    RequestHandler(OrderFlowController host) {
        this.host = host;
    }
}
