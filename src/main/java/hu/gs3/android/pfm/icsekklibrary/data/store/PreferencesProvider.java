/*
 * Keeps a configurable base URL in its own SharedPreferences file through a lazily created
 * singleton. When nothing has been stored, it falls back to the base_url string resource.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import hu.gs3.android.pfm.icsekklibrary.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreferencesProvider {

    private static final Logger logger = LoggerFactory.getLogger(PreferencesProvider.class);
    private static final String PREF_NAME = "pref_provider";
    private static final String BASE_URL = "base_url";

    private static PreferencesProvider instance;

    private Context context;
    private final SharedPreferences preferences;

    /**
     * The first context passed to getInstance is kept for the singleton's lifetime, and it is used
     * to resolve the fallback resource.
     */
    private PreferencesProvider(Context context){
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesProvider getInstance(Context context){
        if (instance == null){
            instance = new PreferencesProvider(context);
        }
        return instance;
    }

    public void setBaseUrl(String baseUrl){
        logger.debug("Set base url: {}", baseUrl);
        // apply writes to disk in the background, but getBaseUrl in the same process sees the new
        // value immediately.
        preferences.edit().putString(BASE_URL, baseUrl).apply();
    }

    public String getBaseUrl(){
        // The default is resolved from resources on every call until a URL has been stored.
        return preferences.getString(BASE_URL, context.getString(R.string.base_url));
    }

}
