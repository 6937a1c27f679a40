/*
 * Holds the Android Context given at construction so subclasses can reach it through getContext.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

public abstract class BaseRepository {

    public BaseRepository(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private final Context context;
}
