/*
 * Persists per-customer session and sync state in one private SharedPreferences file through a
 * lazily created singleton. The state is a login expiry timestamp, the last-modify strings for
 * partners, categories and tags, and a set of tenant names. Writes use commit, so each setter
 * blocks until the value is written to storage.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

public class CustomerDataStore {

    private static final String PREF_NAME = "PFM_PREF";
    private static final String TAGS_LAST_MODIFY_DATE = "TAGS_LAST_MODIFY_DATE";
    private static final String CATEGORIES_LAST_MODIFY_DATE= "CATEGORIES_LAST_MODIFY_DATE";
    private static final String PARTNER_LAST_MODIFY_DATE = "PARTNER_LAST_MODIFY_DATE";
    private static final String LOGGED_EXPIRY_DATE = "LOGGED_EXPIRY_DATE";
    private static final String TENANTS = "TENANTS";

    private static CustomerDataStore sInstance;

    private final SharedPreferences mPref;

    /**
     * Only the context given to the first getInstance call is used; later contexts are ignored.
     */
    private CustomerDataStore(Context context){
        mPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized CustomerDataStore getInstance(Context context){
        if (sInstance == null){
            sInstance = new CustomerDataStore(context);
        }
        return sInstance;
    }

    /**
     * A missing key reads as 0, which is never later than the current time. A fresh install or a
     * logged-out state therefore returns false.
     */
    public boolean isLogged(){
        return mPref.getLong(LOGGED_EXPIRY_DATE, 0) > System.currentTimeMillis();
    }

    /**
     * Login is kept as an expiry time rather than a flag. If called with true at time t, isLogged
     * stays true until t plus 25 minutes (1,500,000 ms), and each call restarts that window.
     * Writing 0 makes isLogged false at once.
     */
    public synchronized void setLogged(boolean isLogged){
        if (isLogged){
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MINUTE, 25);
            mPref.edit().putLong(LOGGED_EXPIRY_DATE, calendar.getTimeInMillis()).commit();
        } else {
            mPref.edit().putLong(LOGGED_EXPIRY_DATE, 0).commit();
        }

    }

    /**
     * Returns an empty string if no partner date has been saved yet. The category and tag getters
     * below do the same.
     */
    public synchronized String getPartnerLastModifyDate() {
        return mPref.getString(PARTNER_LAST_MODIFY_DATE, "");
    }

    public synchronized void setPartnerLastModifyDate(String lastModifyDate) {
        saveString(PARTNER_LAST_MODIFY_DATE, lastModifyDate);
    }

    public synchronized String getCategoriesLastModifyDate(){
       return mPref.getString(CATEGORIES_LAST_MODIFY_DATE, "");
    }

    public synchronized void setCategoriesLastModifyDate(String lastModifyDate){
        saveString(CATEGORIES_LAST_MODIFY_DATE, lastModifyDate);
    }

    public synchronized String getTagsLastModifyDate(){
        return mPref.getString(TAGS_LAST_MODIFY_DATE, "");
    }

    public synchronized void setTagsLastModifyDate(String lastModifyDate){
        saveString(TAGS_LAST_MODIFY_DATE, lastModifyDate);
    }

    public synchronized void saveTenants(Set<String> tenants) {
        mPref.edit().putStringSet(TENANTS, tenants).commit();
    }

    /**
     * Falls back to an empty immutable set when no tenants were saved.
     */
    public synchronized Set<String> getTenants() {
        return mPref.getStringSet(TENANTS, Collections.<String>emptySet());
    }

    /**
     * Not synchronized itself; it relies on the synchronized setters that call it.
     */
    private void saveString(String key, String value){
        mPref.edit().putString(key, value).commit();
    }

}
