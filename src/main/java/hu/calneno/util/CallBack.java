package hu.calneno.util;

/**
 * Interface for a deferred callback.
 * 
 */
public interface CallBack {
   public void callBack(Object uiObject, Object value);
}
