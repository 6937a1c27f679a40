/*
 * Feeds a list view whose rows each show up to two legend entries, each a tinted bullet plus a
 * label, taken from the two halves of a Pair. setLegendItems replaces the pairs and triggers a
 * redraw. getView reuses rows through a ViewHolder kept in the view's tag, then fills or hides
 * each half. When a click listener has been set, tapping either half reports that half's
 * LegendItem to it, so the caller learns which legend entry was chosen.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.model.LegendItem;

import java.util.ArrayList;
import java.util.List;

public class LegendListViewAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater layoutInflater;

    /**
     * Read in getView when rows are bound, so it must be set before binding for the halves to get
     * click handlers.
     */
    LegendItemOnClickListener listener;

    /**
     * Starts empty so getCount returns 0 until setLegendItems is called.
     */
    private List<Pair<LegendItem, LegendItem>> legendItems = new ArrayList<>();

    /**
     * Instantiates a new LegendListViewAdapter.
     * @param context the context
     */
    public LegendListViewAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.legendItems.size();
    }

    @Override
    public Pair<LegendItem, LegendItem> getItem(int position) {
        return this.legendItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, final View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Holds the recycled row if there is one, otherwise the newly inflated row, and is what
        // gets returned.
        View newView = view;

        if (newView == null) {
            holder = new ViewHolder();

            newView = layoutInflater.inflate(R.layout.legend_list_item, null);

            holder.item1 = (LinearLayout) newView.findViewById(R.id.legend_item_1);
            holder.item1Bullet = (ImageView) newView.findViewById(R.id.legend_item_1_bullet_view);
            holder.item1TextView = (TextView) newView.findViewById(R.id.legend_item_1_text_view);
            holder.item2 = (LinearLayout) newView.findViewById(R.id.legend_item_2);
            holder.item2Bullet = (ImageView) newView.findViewById(R.id.legend_item_2_bullet_view);
            holder.item2TextView = (TextView) newView.findViewById(R.id.legend_item_2_text_view);
            // Each row gets its own two bullet drawable objects, created once with the row and
            // re-tinted on every bind.
            holder.legendBullet1 = ContextCompat.getDrawable(context, R.drawable.legend_bullet);
            holder.legendBullet2 = ContextCompat.getDrawable(context, R.drawable.legend_bullet);

            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }

        Pair<LegendItem, LegendItem> item = this.legendItems.get(position);

        // A null half means no entry for that slot; for example, a pair with only first set shows
        // one entry. GONE takes the empty slot out of the layout instead of leaving a gap.
        if (item.first != null) {
            // SRC_ATOP paints the bullet shape in the item's color, and the same drawable is set
            // as the image right after.
            holder.legendBullet1.setColorFilter(item.first.getColor(), PorterDuff.Mode.SRC_ATOP);

            holder.item1Bullet.setImageDrawable(holder.legendBullet1);
            holder.item1TextView.setText(item.first.getLabel());
            holder.item1.setVisibility(View.VISIBLE);
        } else {
            holder.item1.setVisibility(View.GONE);
        }

        if (item.second != null) {
            holder.legendBullet2.setColorFilter(item.second.getColor(), PorterDuff.Mode.SRC_ATOP);

            holder.item2Bullet.setImageDrawable(holder.legendBullet2);
            holder.item2TextView.setText(item.second.getLabel());
            holder.item2.setVisibility(View.VISIBLE);
        } else {
            holder.item2.setVisibility(View.GONE);
        }

        // The listeners capture position and look the pair up only at click time, so they report
        // whatever pair sits at that position then. The first slot reports item.first and the
        // second reports item.second.
        if (listener != null) {
            holder.item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.legendOnClick(getItem(position).first);
                }
            });

            holder.item2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.legendOnClick(getItem(position).second);
                }
            });
        }

        return newView;
    }

    /**
     * Sets legend on click listener.
     *
     * @param listener the listener
     */
    public void setLegendItemOnClickListener(LegendItemOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refreshes the ListView with the new data.
     *
     * @param legendItems the legend items
     */
    public void setLegendItems(List<Pair<LegendItem, LegendItem>> legendItems) {
        // The list itself is kept, not copied, so later changes the caller makes to it show up on
        // the next redraw.
        this.legendItems = legendItems;
        notifyDataSetChanged();
    }

    /**
     * The legend item click listener.
     */
    public interface LegendItemOnClickListener {
        /**
         * Called when a legend item is clicked.
         *
         * @param legendItem the legend item
         */
        void legendOnClick(LegendItem legendItem);
    }

    /**
     * Created once per inflated row and stored as its tag, so findViewById and drawable loading
     * are not repeated on each bind.
     */
    private static class ViewHolder {
        public LinearLayout item1;
        public ImageView item1Bullet;
        public TextView item1TextView;
        public LinearLayout item2;
        public ImageView item2Bullet;
        public TextView item2TextView;

        public Drawable legendBullet1;
        public Drawable legendBullet2;
    }
}
