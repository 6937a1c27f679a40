/*
 * Draws a full-screen, non-scrolling start screen: a bitmap scaled to two thirds of the width and
 * centred a third of the way down, over a grey fill in debug builds or the standard background
 * otherwise, with a title string and the session version stacked at the bottom. The constructor
 * picks the bitmap and the text once. getContentView builds the view lazily and onSizeChanged
 * resizes it, so the view must exist before a size change arrives.
 */
package hu.calneno.payment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.config.SessionProxy;
import hu.calneno.session.Database;
import hu.calneno.ui.BaseScreen;
import hu.calneno.ui.FontStyle;
import hu.calneno.ui.Painter;
import hu.calneno.ui.Painter2;
import hu.calneno.ui.ContentView;
import hu.calneno.util.CheckBase;
import hu.calneno.util.Icons;
import hu.calneno.util.LogTag;

/**
 * Splash screen showing the splash image with the title and version lines.
 */
public final class SplashScreen extends BaseScreen implements
    Painter2
{
    private static final LogTag logger = CheckBase.createTag(
        SplashScreen.class, 0x9A8A81D3);
    
    private ContentView contentView;
    
    /**
     * Final and chosen once in the constructor, so a later change of the language setting does not
     * change the image on this instance.
     */
    private final Bitmap splash;

    /**
     * Drawn top to bottom in this order: the string for the debug code id, then the session
     * version.
     */
    private final String[] lines;
    
    public SplashScreen()
    {
        super(PaymentConfig.getDebugCode(), false);
        splash = getSplash();
        lines = new String[] {
                Strings.getString(PaymentConfig.getDebugCode()),
                SessionProxy.getInstance().getVersion(),
            };
    }

    /**
     * Debug builds load the bundled splash asset. Otherwise the icon is picked from language entry
     * 0 of the stored settings.
     */
    private final Bitmap getSplash()
    {
        if (PaymentConfig.isDebug())
            return Icons.loadLocalizedAsset("splash.png");
        else
            return Icons.localeIcon(Database.getInstance().getSettings().getLanguage(0));
    }
    
    @Override
    public boolean isScrollable()
    {
        return false;
    }

    @Override
    protected View getContentView()
    {
        // Created once and reused, so later calls return the same view.
        if (contentView == null) {
            int contentWidth = getScreenWidth();
            int contentHeight = getContentHeight();
            if (contentWidth == 0) {
                // splash screen is first, sizes may not yet been set
                contentWidth = UiThreadHelper.getInstance().getPortraitWidth();
                // Both dimensions come from the portrait values, so width and height stay a
                // matching pair.
                contentHeight = UiThreadHelper.getInstance().getPortraitHeight();
            }
            contentView = new ContentView(this, contentWidth, contentHeight);
        }
        return contentView;
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        if (PaymentConfig.isDebug())
            Painter.fillRect(canvas, 0, 0, getWidth(), getHeight(),
                0xFF5A5A5A);
        else
            Painter.drawBackground(canvas);

        // Example: a 480 by 800 screen gives centre 240, top 266.4 and a target width of about
        // 319.7.
        final float center = getWidth() * 0.5f;
        final float top = getHeight() * 0.333f;
        final float targetWidth = getWidth() * 0.666f;
        Painter.drawBitmapCentered(canvas, splash, center, top, targetWidth);
        
        FontStyle style;
        if (PaymentConfig.isDebug())
            style = FontStyle.getWhiteStyle();
        else
            style = FontStyle.getBlackStyle();
        // Lines end flush with the bottom of the content area. With two lines, lineHeight 20 and
        // content height 800, they are drawn at y 760 and 780.
        int y = getContentHeight() - (style.lineHeight * lines.length);
        for (int i = 0; i < lines.length; i++) {
            style.drawCentered(canvas, lines[i], y);
            y += style.lineHeight;
        }
    }

    @Override
    public boolean isActive()
    {
        return true;
    }

    @Override
    protected boolean shouldShowMode()
    {
        return false;
    }
    
    @Override
    protected final void onSizeChanged(int width, int height,
        int viewWidth, int viewHeight)
    {
        super.onSizeChanged(width, height, viewWidth, viewHeight);
        setScreenSize(width, height);
        // Needs contentView to be set already, from getContentView. It pushes the size stored by
        // setScreenSize into the view.
        contentView.setSize(getScreenWidth(), getScreenHeight());
    }
    
}
