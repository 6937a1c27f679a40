/*
 * Reads the backgroundTintSupport color state list from a widget's XML attributes, resolved
 * against the current theme. It returns null when the attribute is absent or the styleable cannot
 * be found. PfmButton and PfmImageButton call it from their constructors.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import hu.gs3.android.pfm.icsekklibrary.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper for reading PFM widget styled attributes.
 */
public class WidgetUtil {

  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(WidgetUtil.class);

  public static ColorStateList getSupportBackgroundTintList(final Context context, final AttributeSet attributeSet) {
    ColorStateList result = null;
    TypedArray typedArray = null;

    try {
      // Zero for both the default style attribute and the default style resource means values come
      // only from the attribute set and the theme.
      typedArray = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.PfmWidgetSupport, 0, 0);

      result = typedArray.getColorStateList(R.styleable.PfmWidgetSupport_backgroundTintSupport);
      if (result != null) {
        // The finally block still recycles the typed array on this early return.
        return result;
      }
    } catch (final Resources.NotFoundException e) {
      // A missing resource is logged and the exception is not rethrown, so callers just get null.
      logger.warn("PfmWidgetSupport styled attributes not found!");
    } finally {
      if (typedArray != null) {
        typedArray.recycle();
      }
    }

    return result;
  }
}
