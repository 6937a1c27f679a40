/*
 * Base vertical layout for the app's screens. The constructor stacks a title bar, a subtitle label
 * that starts hidden, the subclass content and, when asked for, a soft-command bar at the bottom.
 * The content is wrapped in a ScrollView when isScrollable returns true. Subclasses plug in
 * through getContentView, onSoftCommandPressed and onBackWithoutCommand, and ScreenManager drives
 * onRefresh, onShow and onHide as screens change. The screen size and a mode text live in static
 * fields shared by every screen.
 */
package hu.calneno.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import hu.calneno.app.UiThreadHelper;
import hu.calneno.payment.PaymentConfig;
import hu.calneno.payment.Strings;
import hu.calneno.util.CheckBase;
import hu.calneno.util.CallBack;
import hu.calneno.util.LogTag;

public abstract class BaseScreen extends LinearLayout implements Lifecycle {
private static final LogTag typeTag = CheckBase.createTag(BaseScreen.class, 1106148496);
/**
 * Computed once, when the class loads. In live mode it is
 * Painter.getColumnWidth(Integer.MAX_VALUE), otherwise DualIconButton.itemSpacing, and in both
 * cases 9.99 dp converted to pixels is added.
 */
public static final float softKeyHeight = (PaymentConfig.isLive()?Painter.getColumnWidth(Integer.MAX_VALUE):DualIconButton.itemSpacing) + Painter.dpToPx(9.99f);
private TitleBar titleView;
private LabelView subTitleView;
/**
 * Static, so one mode text is shared by all screens. draw paints it only when it is non-null and
 * non-empty.
 */
private static String modeText = null;
/**
 * Must be declared before softCommands: instance initializers run in textual order, so in the
 * other order a null listener would be passed to the button.
 */
private final CallBack prefixListener = new PrefixSelectListener(this);
final DualIconButton softCommands = new DualIconButton(null, -1, null, -1, prefixListener);
private final boolean hasSoftCommands;
private ScrollView scrollView;
/**
 * Zero means "not yet known". The getters fill these lazily, and setScreenSize overrides them for
 * all screens.
 */
private static int cachedScreenWidth = 0;
private static int cachedScreenHeight = 0;
private MenuDelegate menuDelegate;

public abstract boolean isScrollable();

public BaseScreen(int titleId, boolean hasSoftCommands) {
	super(UiThreadHelper.getInstance().getContext());
	// Only reports through CheckBase.error; construction still continues.
	if (!UiThreadHelper.getInstance().isOnUiThread()) CheckBase.error(typeTag, "Do not touch UI stuff (" + Strings.get(titleId) + " Screen) outside of the UI thread");
	this.setOrientation(LinearLayout.VERTICAL);
	titleView = new TitleBar(titleId);
	subTitleView = new LabelView();
	subTitleView.setColor(3);
	subTitleView.setAlign(0);
	subTitleView.setVisibility(GONE);
	this.hasSoftCommands = hasSoftCommands;
	addView(titleView);
	addView(subTitleView);
	((LinearLayout.LayoutParams)subTitleView.getLayoutParams()).gravity = Gravity.CENTER;
	// getContentView and isScrollable run inside this constructor, before any subclass constructor
	// body, so overrides cannot rely on subclass fields being set.
	View contentView = getContentView();
	if (isScrollable()) {
		scrollView = new ScrollView(UiThreadHelper.getInstance().getContext());
		// Weight 1 lets the scroll view take the height left between the title and the soft bar.
		scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1));
		scrollView.addView(contentView);
		addView(scrollView);
	} else addView(contentView);
	if (hasSoftCommands) {
		softCommands.setHighlighted(true);
		softCommands.setFixedWidth(softKeyHeight);
		addView(softCommands.getView());
	}
}

public int getContentHeight() {
	// Example: height 800, barHeight 60 and softKeyHeight 70 with the bar shown give 670; with the
	// bar hidden they give 740.
	return (int) (getScreenHeight() - TitleBar.barHeight - (hasSoftCommands && softCommands.shouldShow()? softKeyHeight: 0));
}

public BaseScreen refresh() {
	invalidate();
	return this;
}

protected void resetScroll() {
	if(scrollView!=null) {
		scrollView.smoothScrollTo(0, 0);
		scrollView.scrollTo(0, 0);
	}
}

public static void setMode(String mode) {
	modeText = mode;
}

protected boolean shouldShowMode() {
	return true;
}

@Override
public void draw(Canvas canvas) {
	super.draw(canvas);
	// The text is centred horizontally with its top at height − softKeyHeight − lineHeight − 10.
	// Height 800, softKeyHeight 70 and lineHeight 20 put it at 700.
	if (shouldShowMode() && modeText != null && modeText.length() > 0) {
		FontStyle fontStyle = FontStyle.getGreyStyle();
		final String content = modeText;
		fontStyle.drawText(canvas, content, (getWidth() - fontStyle.measureWidth(content)) / 2, getHeight() - softKeyHeight - fontStyle.lineHeight - 10);
	}
	if(hasSoftCommands) softCommands.getView().invalidate();
}

@Override
public void onRefresh() {
	this.setBackgroundDrawable(Painter.getBackground());
	updateSoftCommands();
}

/**
 * Shows the bar only while shouldShow is true; it does nothing for screens built without soft
 * commands.
 */
private void updateSoftCommands() {
	if(hasSoftCommands) {
		if (softCommands.shouldShow()) {
			softCommands.getView().setVisibility(VISIBLE);
			softCommands.onRefresh();
		} else {
			softCommands.getView().setVisibility(GONE);
		}
	}
}

@Override
public void onShow() {
	// NOTE for subclass
}

@Override
public void onHide() {
	// NOTE for subclass
}

public final void setTitle(int titleId) {
	titleView.setTitle(titleId);
}

public final void setSubTitle(int titleId) {
	subTitleView.setLabel(titleId);
	// A titleId of -1 hides the subtitle.
	subTitleView.setVisibility(titleId == -1 ? GONE : VISIBLE);
}

protected final void clearSoftCommands() {
	// -1 marks an empty slot, which getSoftCommandRight reports back as -1.
	softCommands.setLeft(null, -1);
	softCommands.setRight(null, -1);
	updateSoftCommands();
}

public final void setLeftCommand(Bitmap bitmap, int value) {
	softCommands.setLeft(bitmap, value);
	updateSoftCommands();
}

public final void setRightCommand(Bitmap bitmap, int value){
	softCommands.setRight(bitmap, value);
	updateSoftCommands();
}

public void setLastSelected(Item component) {
}

protected final int getSoftCommandLeft(){ return softCommands.getLeftValue(); }
private final int getSoftCommandRight(){ return softCommands.getRightValue(); }

protected void onSoftCommandPressed(int commandId) {/* NOTE for subclass */}

protected View getContentView() {
	return new View(this.getContext());
}

public Item getLastSelectedComponent() {
	return null;
}

public final int getTitle(){ return titleView.getTitle(); }

/**
 * Back is routed to the right soft command when it holds a value. Value 5 calls
 * onSoftCommandPressed(5), and -1 falls through to onBackWithoutCommand.
 */
protected final void handleBackKey() {
	final int right = getSoftCommandRight();
	if (right != -1) onSoftCommandPressed(right);
	else onBackWithoutCommand();
}

protected void onBackWithoutCommand(){}

protected final void setScreenSize(int width, int height) {
	cachedScreenWidth = width;
	cachedScreenHeight = height;
}

public final int getScreenWidth() {
	// If UiThreadHelper returns 0, it is asked again on the next call.
	if (cachedScreenWidth == 0) cachedScreenWidth = UiThreadHelper.getInstance().getPortraitWidth();
	return cachedScreenWidth;
}

protected final int getScreenHeight() {
	if (cachedScreenHeight == 0) cachedScreenHeight = UiThreadHelper.getInstance().getPortraitHeight();
	return cachedScreenHeight;
}

protected MenuDelegate getMenuDelegate() {
	return menuDelegate;
}

public final void setMenuDelegate(MenuDelegate menuDelegate) {
	this.menuDelegate = menuDelegate;
}

}
