/*
 * Immutable record of one queued request: the Font it belongs to, its type number, its payload and
 * the listener passed with it.
 */
package hu.calneno.payment;

final class PendingRequest {

    final Font screen;

    final int requestType;

    final Object requestData;

    final ResultListener listener; 

    PendingRequest(final Font screen, final int requestType, final Object requestData, final ResultListener listener) {
        this.screen = screen;
        this.requestType = requestType;
        this.requestData = requestData;
        this.listener = listener;
    }
    
}
