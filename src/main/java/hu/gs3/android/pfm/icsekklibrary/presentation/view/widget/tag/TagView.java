/*
 * Token text view for Tag objects. Each tag is drawn with a tag_layout view showing its name, and
 * typed completion text becomes a tag of that name. When enablePerformClick is on, which is the
 * default, focus entering the view calls performClick; setEnablePerformClick(false) stops that.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete.BaseTokenView;

/**
 * Tag tokens. Gaining focus counts as a tap unless that is switched off.
 */
public class TagView extends BaseTokenView<Tag> {

    private boolean enablePerformClick = true;

    public TagView(final Context context) {
        super(context);
    }

    public TagView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TagView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public void setEnablePerformClick(final boolean enablePerformClick) {
        this.enablePerformClick = enablePerformClick;
    }

    @Override
    public void onFocusChanged(final boolean focused, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Runs after the superclass has handled the focus change, and only when focus is gained,
        // not when it is lost.
        if (focused && enablePerformClick) {
            performClick();
        }
    }

    @Override
    protected View getViewForObject(final Tag tag) {
        // Inflated with the parent for layout params but not attached to it. The result also
        // replaces the shared view field each time.
        view = inflater.inflate(R.layout.tag_layout, (ViewGroup) getParent(), false);
        ((TextView) view.findViewById(R.id.tag_name_text_view)).setText(tag.getName());
        return view;
    }

    @Override
    protected Tag defaultObject(final String completionText) {
        // The text is used as given, without trimming.
        return new Tag(completionText);
    }
}
