/*
 * Renders each autocomplete suggestion of an EditField as a vertical stack of text lines, with the
 * first line in bold and a one-pixel grey divider below. Because the item text is split on
 * newlines, one entry can show a heading and detail lines in the drop-down.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import hu.calneno.util.StringUtils;

@SuppressWarnings("rawtypes")
class DropDownAdapter extends ArrayAdapter<String> {
  final EditField owner;

  DropDownAdapter(EditField owner, Context context, int textViewResourceId, List objects) {
    super(context, textViewResourceId, objects);
    this.owner = owner;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Used only when the base row is not a TextView; it is looked up in owner.dropDownItems at the
    // same position as the adapter's own list.
    String item = owner.dropDownItems.get(position);
    // Passing null for convertView builds a fresh base row each time. Only its text is read back;
    // the row itself is discarded in favour of the layout built below.
    View view = super.getView(position, null, parent);
    String text = item;
    if (view instanceof TextView) {
      text = ((TextView) view).getText().toString();
    }
    String[] lines = StringUtils.split(text, "\n", true);
    LinearLayout layout = new LinearLayout(getContext());
    layout.setPadding((int) Painter.dpToPx(3.33f), 0, 0, 0);
    layout.setOrientation(LinearLayout.VERTICAL);
    for (int i = 0; i < lines.length; i++) {
      TextView tv = new TextView(getContext());
      tv.setTextColor(Color.BLACK);
      if (i == 0) {
        tv.setTypeface(Typeface.DEFAULT_BOLD);
      }
      tv.setText(lines[i]);
      layout.addView(tv);
    }

    // The divider spans the row width at one pixel high, separating entries from each other.
    View line = new View(getContext());
    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
    line.setBackgroundColor(0xff555555);

    layout.addView(line);
    return layout;
  }

}
