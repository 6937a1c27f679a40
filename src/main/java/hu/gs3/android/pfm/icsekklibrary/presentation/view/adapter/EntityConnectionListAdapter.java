/*
 * Binds a list of tenants to rows that each show a logo image and a checkbox. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the view's tag, and on every bind
 * sets the logo, the border tint and the checkbox from the tenant at that position. setItems swaps
 * the backing list and asks the attached view to redraw. The two border colors are resolved once
 * in the constructor and reused for every row.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;

import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EntityConnectionListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater layoutInflater;
    private List<Tenant> tenantList;
    private final int grayBorderColor;
    private final int greenColor;

    /**
     * Read once per adapter; getView uses it to choose between setBackgroundDrawable and
     * setBackground.
     */
    private final int sdkVersion = Build.VERSION.SDK_INT;

    public EntityConnectionListAdapter(Context context, List<Tenant> tenantList) {
        this.context = context;
        this.tenantList = tenantList;

        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Resolved up front so getView only applies them: green for a connected tenant's border,
        // gray for a tenant that is not connected.
        this.greenColor = ContextCompat.getColor(this.context, R.color.pfm_green);
        this.grayBorderColor = ContextCompat.getColor(this.context, R.color.pfm_gray);
    }

    @Override
    public int getCount() {
        return tenantList.size();
    }

    @Override
    public Tenant getItem(int position) {
        return tenantList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means no recycled row is available, so a new one is inflated and its child
        // views are looked up once; a recycled row brings its holder back through the tag.
        if (view == null) {
            holder = new ViewHolder();

            view = layoutInflater.inflate(R.layout.fragment_entity_connection_list_item, null);

            holder.imageView = (ImageView) view.findViewById(R.id.entity_connection_list_item_image_view);
            holder.checkBox = (AppCompatCheckBox) view.findViewById(R.id.entity_connection_list_item_checkbox);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Tenant tenant = (Tenant) getItem(position);
        // A fresh border drawable is fetched for every bind and then tinted with SRC_ATOP, which
        // keeps the drawable's shape but paints it in the chosen color.
        final Drawable drawable = ContextCompat.getDrawable(this.context, R.drawable.entity_connection_logo_border);

        // Only tenants whose type links somewhere get their checkbox state, logo and border set;
        // other rows have these cleared.
        if (tenant.getTenantEnum().isLinkTo()) {
            if (tenant.isConnected()) {
                drawable.setColorFilter(this.greenColor, PorterDuff.Mode.SRC_ATOP);
            } else {
                drawable.setColorFilter(this.grayBorderColor, PorterDuff.Mode.SRC_ATOP);
            }

            holder.checkBox.setChecked(tenant.isConnected());
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(this.context, tenant.getTenantEnum().getLogoDrawable()));

            // setBackground exists only from Jelly Bean on, so older devices take the
            // setBackgroundDrawable path.
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                holder.imageView.setBackgroundDrawable(drawable);
            } else {
                holder.imageView.setBackground(drawable);
            }
        } else {
            // All three are reset because a recycled row may still show the previous tenant's
            // check, logo and border; resource 0 removes the background.
            holder.checkBox.setChecked(false);
            holder.imageView.setImageDrawable(null);
            holder.imageView.setBackgroundResource(0);
        }

        return view;
    }

    /**
     * The given list is used as-is, not copied; notifyDataSetChanged makes the list view call
     * getCount and getView again.
     */
    public void setItems(List<Tenant> newTenantList) {
        this.tenantList = newTenantList;
        notifyDataSetChanged();
    }

    protected class ViewHolder {
        protected ImageView imageView;
        protected AppCompatCheckBox checkBox;
    }
}
