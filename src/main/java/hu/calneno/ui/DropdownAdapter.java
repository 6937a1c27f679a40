/*
 * Adapter for the drop-down list of a DropdownTextField that reuses ArrayAdapter's rows, forces
 * their text to black and sizes each row from the owning field.
 */
package hu.calneno.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class DropdownAdapter<T> extends ArrayAdapter<T> {
    final DropdownTextField owner;

    DropdownAdapter(DropdownTextField dropdownTextField, Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        owner = dropdownTextField;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        // Assumes the row already has layout parameters; each row is the field's height less about
        // 3 dp, so the list rows match the field itself.
        row.getLayoutParams().height = owner.getHeight() - (int) Painter.dpToPx(3F);
        if (row instanceof TextView) {
            ((TextView) row).setTextColor(Color.BLACK);
        }
        return row;
    }
}
