/*
 * Singleton ResourceIndexStore whose data is the raw resource named "res" in the current
 * activity's package; openStream opens a new stream on each call, which loadEntry needs to read
 * from the start every time.
 */
package hu.calneno.util;

import android.app.Activity;
import android.content.res.Resources;

import hu.calneno.app.UiThreadHelper;

import java.io.InputStream;

public final class RawResourceStore extends ResourceIndexStore
{

    private static final LogTag tag = CheckBase.createTag(RawResourceStore.class, -980818015);
    private static final RawResourceStore INSTANCE = new RawResourceStore();

    public static final RawResourceStore loadIndex()
    {
        return INSTANCE;
    }

    private RawResourceStore()
    {
    }

    @Override
    public InputStream openStream()
    {
        Activity activity = UiThreadHelper.getInstance().getActivity();
        int i = activity.getResources().getIdentifier("res", "raw", activity.getPackageName());
        InputStream inputstream = null;
        try
        {
            inputstream = activity.getResources().openRawResource(i);
        }
        catch (Resources.NotFoundException notfoundexception)
        {
            // A missing resource is only printed; the null stream then makes the index load fail.
            notfoundexception.printStackTrace();
        }
        return inputstream;
    }
}
