/*
 * At startup, stores the server base URL supplied by the subclass in PreferencesProvider, where
 * RestClient later reads it. An empty or null URL aborts startup with an exception.
 */
package hu.gs3.android.pfm.icsekklibrary;

import android.app.Application;
import android.text.TextUtils;

import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;

/*
    Abstract class for library owner application.
 */
public abstract class PfmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String baseUrl = getPfmBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalArgumentException("Base url can't be null!");
        } else {
            PreferencesProvider pp = PreferencesProvider.getInstance(getApplicationContext());
            pp.setBaseUrl(baseUrl);
        }
    }

    /**
     * Called once from onCreate, and it has to return a non-empty URL or startup throws.
     */
    protected abstract String getPfmBaseUrl();
}
