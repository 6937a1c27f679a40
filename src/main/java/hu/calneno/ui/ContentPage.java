/*
 * Builds a screen whose content is one vertical LinearLayout, created lazily in getContentView and
 * handed once to the onContentAttached hook so subclasses can fill it. Refresh, show and hide
 * events from the base screen are passed on to children that implement Lifecycle. Refresh and show
 * reach only direct children, while hide walks the whole view tree. On show it also sets the IME
 * actions of the edit fields and, if enabled, opens the keyboard on a chosen field. onRefresh,
 * onShow and the field lookups all read contentLayout, so getContentView must have run first.
 */
package hu.calneno.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

/**
 * Alap képernyő.
 *
 */

public class ContentPage extends BaseScreen {

    private static final LogTag logger = CheckBase.createTag(ContentPage.class, -2096638674);
    /**
     * Padding in pixels converted from density-independent units; top and bottom use half of it,
     * and getAvailableWidth subtracts it twice.
     */
    public static final int PADDING =
            (int) Painter.dpToPx(16.66F);
    private LinearLayout contentLayout;
    /**
     * While true, which is the default, onShow opens the soft keyboard on an edit field;
     * subclasses turn this off through setAutoFocusEnabled.
     */
    private boolean autoFocusEnabled = true;

    public ContentPage(int typeTag) {
        super(typeTag, true);
    }

    @Override
    protected final View getContentView() {
        // Built once and then reused, so onContentAttached runs only on the first call and later
        // calls return the same layout.
        if (contentLayout == null) {
            contentLayout = new LinearLayout(getContext());
            contentLayout.setPadding(PADDING, PADDING / 2, PADDING,
                    PADDING / 2);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            onContentAttached(contentLayout);
        }
        return contentLayout;
    }

    /**
     * Görgethető.
     */
    @Override
    public final boolean isScrollable() {
        return true;
    }

    /**
     * Frissít.
     */
    @Override
    public final void onRefresh() {
        super.onRefresh();
        // Only direct children are visited, so a Lifecycle nested inside a child group is not
        // refreshed here, unlike in onHide.
        int childCount = contentLayout.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = contentLayout.getChildAt(childIndex);
            if (childView instanceof Lifecycle) {
                ((Lifecycle) childView).onRefresh();
            }
        }
    }

    /**
     * Mutat.
     */
    @Override
    public void onShow() {
        super.onShow();
        int childCount = contentLayout.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = contentLayout.getChildAt(childIndex);
            if (childView instanceof Lifecycle) {
                ((Lifecycle) childView).onShow();
            }
        }
        // IME actions are set before the keyboard opens, so the focused field already carries its
        // Next or Done action.
        updateSoftCommands();
        if (autoFocusEnabled) {
            // A field explicitly marked for auto-focus wins; the first editable, enabled field
            // whose focus is not consumed is only the fallback.
            EditField autoFocusField = getAutoFocusedTextField();
            if (autoFocusField == null) {
                autoFocusField = getFirstEditableTextField();
            }
            if (autoFocusField != null) {
                autoFocusField.showKeyboard();
            }
        }
    }

    protected void setAutoFocusEnabled(boolean enabled) {
        autoFocusEnabled = enabled;
    }

    /**
     * Elrejt.
     */
    @Override
    public final void onHide() {
        super.onHide();
        stopChildren(contentLayout);
    }

    /**
     * Recurses depth-first, but a view that implements Lifecycle gets onHide and its own children
     * are not searched, because only non-Lifecycle groups are descended.
     */
    private void stopChildren(View view) {
        if (view instanceof Lifecycle) {
            ((Lifecycle) view).onHide();
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                stopChildren(viewGroup.getChildAt(childIndex));
            }
        }
    }

    protected void onContentAttached(LinearLayout linearLayout) {
	}

    /**
     * Returns the first direct EditField child whose canAutoFocus is true, or null when there is
     * none.
     */
    private EditField getAutoFocusedTextField() {
        int childCount = contentLayout.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = contentLayout.getChildAt(childIndex);
            if (childView instanceof EditField) {
                EditField textField = (EditField) childView;
                if (textField.canAutoFocus()) {
                    return textField;
                }
            }
        }
        return null;
    }

    private EditField getFirstEditableTextField() {
        int childCount = contentLayout.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = contentLayout.getChildAt(childIndex);
            if (childView instanceof EditField) {
                EditField textField = (EditField) childView;
                if (textField.isEditable()
                        && textField.isEnabled()
                        && !textField.isFocusConsumed()) {
                    return textField;
                }
            }
        }
        return null;
    }

    /**
     * Clears the flag on the first field found with it, then sets it on editField, which must not
     * be null.
     */
    protected void setAutoFocusedTextField(EditField editField) {
        EditField autoFocusField = getAutoFocusedTextField();
        if (autoFocusField != null) {
            autoFocusField.setAutoFocus(false);
        }
        editField.setAutoFocus(true);
    }

    protected void onChildAdded(View view) {
	}

    protected void onChildRemoved(View view) {
	}

    /**
     * Example: with three EditField children, all three get IME_ACTION_NEXT in the loop, then the
     * third is overwritten with IME_ACTION_DONE; with no fields nothing changes.
     */
    private void updateSoftCommands() {
        int childCount = contentLayout.getChildCount();
        EditField lastEditField = null;
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = contentLayout.getChildAt(childIndex);
            if (childView instanceof EditField) {
                lastEditField = (EditField) childView;
                lastEditField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            }
        }
        if (lastEditField != null) {
            lastEditField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Portrait width less the left and right padding, which is the width left for content inside
     * the layout.
     */
    public static int getAvailableWidth() {
        return UiThreadHelper.getInstance().getPortraitWidth()
                - PADDING * 2;
    }
}
