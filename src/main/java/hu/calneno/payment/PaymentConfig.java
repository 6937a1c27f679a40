/*
 * Fixed payment settings: a constant platform string, live mode always true and debug always
 * false.
 */
package hu.calneno.payment;

public final class PaymentConfig
{
    
    private static final String PLATFORM = "iphone";
    private static final String PROVIDER = "payu";
    private static final String DEVICE = "iphone";
    
    private PaymentConfig()
    {
    }
    
    public static final String getPlatform()
    {
        return PLATFORM;
    }
    
    public static final boolean isLive()
    {
        return true;
    }
    
    public static final boolean isDebug()
    {
        return false;
    }
    
    public static final int getDebugCode()
    {
        // 169 is returned only in debug mode, which isDebug never reports, so the result is 0.
        return isDebug() ? 169 : 0;
    }
}
