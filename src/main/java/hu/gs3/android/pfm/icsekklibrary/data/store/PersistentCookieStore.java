/*
 * Backs an in-memory java.net cookie store with SharedPreferences. The constructor loads saved
 * cookies back into memory, add and remove write through to both stores, and reads answer from
 * memory only. getInstance creates the one shared instance on its first call.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Cookie store that keeps every cookie in the app's preferences as well, so the server session
 * outlives the process. Each cookie is saved under "host|name;domain;path" as a Set-Cookie value.
 */
public class PersistentCookieStore implements CookieStore {

    private static final String PREF_NAME = "PFM_COOKIES";

    private static PersistentCookieStore instance;

    /**
     * The CookieManager's default in-memory store does the URI matching for get, getCookies and
     * getURIs.
     */
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;

    private PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // The host is the part of the key before '|'. The URI is always rebuilt with the http
            // scheme, whatever scheme the cookie first came with.
            URI uri = URI.create("http://" + entry.getKey().substring(0, entry.getKey().indexOf('|')));
            for (HttpCookie cookie : HttpCookie.parse((String) entry.getValue())) {
                // Expired cookies are deleted from preferences instead of loaded. A cookie saved
                // with Max-Age 0 therefore disappears at the next start.
                if (cookie.hasExpired()) {
                    preferences.edit().remove(entry.getKey()).apply();
                } else {
                    store.add(uri, cookie);
                }
            }
        }
    }

    /**
     * Only the first caller's context is used.
     */
    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context);
        }
        return instance;
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        store.add(uri, cookie);
        // Rebuilds a Set-Cookie style line, which HttpCookie.parse reads back in the constructor.
        StringBuilder value = new StringBuilder(cookie.getName()).append('=').append(cookie.getValue());
        if (cookie.getDomain() != null) {
            value.append("; Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            value.append("; Path=").append(cookie.getPath());
        }
        // A max age of -1 marks a session cookie, which gets no Expires and so is reloaded at
        // every start. Otherwise the age in seconds becomes an absolute GMT date; for example,
        // 3600 gives the current time plus 3,600,000 ms.
        if (cookie.getMaxAge() >= 0) {
            // The US locale keeps the day and month names in English, as the Expires format needs.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            value.append("; Expires=")
                    .append(format.format(new Date(System.currentTimeMillis() + cookie.getMaxAge() * 1000L)));
        }
        if (cookie.getSecure()) {
            value.append("; Secure");
        }
        // A later cookie with the same host, name, domain and path overwrites the saved line.
        preferences.edit().putString(key(uri, cookie), value.toString()).apply();
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return store.get(uri);
    }

    @Override
    public List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return store.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie cookie) {
        // Deletes only the entry keyed by this URI's host.
        preferences.edit().remove(key(uri, cookie)).apply();
        return store.remove(uri, cookie);
    }

    @Override
    public boolean removeAll() {
        // Clears every entry in the PFM_COOKIES preferences, not just the cookies in memory.
        preferences.edit().clear().apply();
        return store.removeAll();
    }

    private static String key(URI uri, HttpCookie cookie) {
        // A null domain or path is written as the word "null" in the key. For example, a cookie
        // named sid with path "/" and no domain gives host|sid;null;/.
        return uri.getHost() + "|" + cookie.getName() + ";" + cookie.getDomain() + ";" + cookie.getPath();
    }
}
