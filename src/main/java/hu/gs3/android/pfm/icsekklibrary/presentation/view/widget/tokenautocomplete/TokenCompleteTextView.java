/*
 * Keeps a list of objects alongside the editable text. addObject appends each object's text and a
 * space, then covers that text (not the space) with a TokenSpan that draws the object's view.
 * removeToken deletes the token text and its space, drops the span and the object, and tells the
 * listener; clear and a second Select tap both go through it. TokenSpan measures its view on each
 * size request and stretches the line so the view fits.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.tokenautocomplete;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit text that shows objects as tokens: each object is drawn with the view getViewForObject
 * gives for it. With TokenClickStyle.Select a tap on a token selects it and a second tap removes
 * it. The listener hears of every token added or removed.
 *
 * @param <T> The class type of the token objects.
 */
public abstract class TokenCompleteTextView<T> extends AppCompatEditText {

    /**
     * Changed only by addObject and removeToken, never by plain text edits.
     */
    private final List<T> objects = new ArrayList<>();
    private TokenListener<T> listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;

    public TokenCompleteTextView(final Context context) {
        super(context);
    }

    public TokenCompleteTextView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TokenCompleteTextView(final Context context, final AttributeSet attributeSet, final int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    protected abstract View getViewForObject(T object);

    /**
     * Builds a token from typed text.
     */
    protected abstract T defaultObject(String completionText);

    public void setTokenListener(final TokenListener<T> listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(final TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    /**
     * Tokens are never collapsed into a "+n" count; every caller asks for that.
     */
    public void allowCollapse(final boolean allowCollapse) {
    }

    public List<T> getObjects() {
        // A copy, so callers cannot change the token list through it.
        return new ArrayList<>(objects);
    }

    public void addObject(final T object) {
        objects.add(object);
        final Editable text = getText();
        final int start = text.length();
        // Example: on empty text, an object whose String.valueOf is "food" gives "food " with the
        // span over 0..4; the trailing space stays outside the span and separates this token from
        // the next one.
        text.append(String.valueOf(object)).append(' ');
        // getViewForObject runs only here, so the span keeps this one view for its whole life.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the token.
        text.setSpan(new TokenSpan(object, getViewForObject(object)), start, text.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Called after the text and span are in place.
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    public void clear() {
        // The span array is taken once, but removeToken reads each span's position afresh, so
        // earlier deletions do not shift later ones. Each removal notifies the listener;
        // setText(null) then clears any plain text left over.
        for (final TokenSpan span : getText().getSpans(0, getText().length(), TokenSpan.class)) {
            removeToken(span);
        }
        setText(null);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Only the finger lift is handled, and only in Select style; every other event goes to the
        // normal edit-text handling.
        if (tokenClickStyle == TokenClickStyle.Select && event.getAction() == MotionEvent.ACTION_UP) {
            final int offset = getOffsetForPosition(event.getX(), event.getY());
            // An empty query range also returns spans that end at the offset, so a tap just after
            // a token's last character can hit that token.
            final TokenSpan[] spans = getText().getSpans(offset, offset, TokenSpan.class);
            if (spans.length > 0) {
                // A tap on a selected token removes it; a tap on an unselected one marks its view
                // selected and redraws. Other tokens keep their state, and returning true skips
                // the edit text's own handling of this lift.
                if (spans[0].view.isSelected()) {
                    removeToken(spans[0]);
                } else {
                    spans[0].view.setSelected(true);
                    invalidate();
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void removeToken(final TokenSpan span) {
        final Editable text = getText();
        // Deletes the token and the space after it: for "food " with span 0..4, it deletes 0..5.
        // Math.min keeps the end inside the text when that space is gone. The positions are read
        // before removeSpan, which would make them -1.
        text.delete(text.getSpanStart(span), Math.min(text.getSpanEnd(span) + 1, text.length()));
        text.removeSpan(span);
        // Removes the first object equal to this one, which with equal duplicates may be a
        // different instance.
        objects.remove(span.object);
        if (listener != null) {
            listener.onTokenRemoved(span.object);
        }
    }

    public enum TokenClickStyle {
        None, Select
    }

    public interface TokenListener<T> {

        void onTokenAdded(T token);

        void onTokenRemoved(T token);
    }

    /**
     * Draws the token's view in place of its text, making the line tall enough for it.
     */
    private class TokenSpan extends ReplacementSpan {

        final T object;
        final View view;

        TokenSpan(final T object, final View view) {
            this.object = object;
            this.view = view;
        }

        @Override
        public int getSize(final Paint paint, final CharSequence text, final int start, final int end, final Paint.FontMetricsInt fm) {
            // Measured without constraints on every call, so the token takes the view's own size.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            if (fm != null) {
                final int need = view.getMeasuredHeight() - (fm.descent - fm.ascent);
                if (need > 0) {
                    fm.descent += need - need / 2;
                    fm.bottom += need - need / 2;
                    fm.ascent -= need / 2;
                    fm.top -= need / 2;
                }
            }
            // The span occupies exactly the view's width in the line.
            return view.getMeasuredWidth();
        }

        @Override
        public void draw(final Canvas canvas, final CharSequence text, final int start, final int end, final float x, final int top,
                final int y, final int bottom, final Paint paint) {
            canvas.save();
            // Drawn from the line top, not the baseline; save and restore keep the shift from
            // affecting the rest of the text.
            canvas.translate(x, top);
            view.draw(canvas);
            canvas.restore();
        }
    }
}
