/*
 * Receives a finished request's type number and its result object.
 */
package hu.calneno.payment;

public interface ResultListener {

    void onResult(int requestType, Object data);
    
}
