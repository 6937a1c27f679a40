/*
 * Shows the logo of an already connected tenant inside a green-tinted border and lets the user
 * disconnect it. The host must call setTenant and setPresenter after newInstance. onCreateView
 * reads the tenant to pick its logo, and a tap on the disconnect button passes the tenant's enum
 * to the presenter. The fragment holds no other state.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment;

import android.annotation.TargetApi;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.EntityConnectionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.EntityConnectionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base.BaseFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmButton;

/**
 * TargetApi stops lint from flagging setBackground; the runtime SDK check in onCreateView falls
 * back to setBackgroundDrawable on devices older than Jelly Bean.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EntityConnectionDisconnectFragment extends BaseFragment implements View.OnClickListener,
    EntityConnectionView.ConnectionDisconnectView<EntityConnectionPresenter> {

  /**
   * The list fragment passes this tag to changeFragment for tenants whose isConnected() is true.
   */
  public final static String FRAGMENT_TAG = EntityConnectionDisconnectFragment.class.getSimpleName();

  /**
   * The running device's API level, read once per instance and only used to pick the background
   * setter.
   */
  private final int sdkVersion = Build.VERSION.SDK_INT;

  private EntityConnectionPresenter            presenter;
  private PfmButton                            disconnectButton;
  private ImageView                            logoImageView;
  /**
   * It is read in onCreateView and on click, so setTenant must run before the view is created.
   */
  private Tenant                               tenant;

  /**
   * Only the activity view is attached here; the tenant and the presenter arrive later through
   * their setters.
   */
  public static EntityConnectionDisconnectFragment newInstance(final EntityConnectionView activityView) {
    final EntityConnectionDisconnectFragment fragment = new EntityConnectionDisconnectFragment();
    fragment.setActivityView(activityView);
    return fragment;
  }

  @Override public void setPresenter(final EntityConnectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Nullable @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    final View view = inflater.inflate(R.layout.fragment_entity_connection_disconnect, container, false);

    disconnectButton = (PfmButton)view.findViewById(R.id.entity_connection_disconnect_button);
    logoImageView = (ImageView)view.findViewById(R.id.entity_disconnection_image_view);

    // set the Logo of the Selected Tenant
    logoImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), tenant.getTenantEnum().getLogoDrawable()));

    // set the border around the logo
    final Drawable border = ContextCompat.getDrawable(getContext(), R.drawable.entity_connection_logo_border);
    // SRC_ATOP tints only the border's opaque pixels. Green marks a connected tenant here, while
    // the pending screen uses gray.
    border.setColorFilter(ContextCompat.getColor(getContext(), R.color.pfm_green), PorterDuff.Mode.SRC_ATOP);
    // setBackground exists only from API 16, so older devices use the deprecated
    // setBackgroundDrawable.
    if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
      logoImageView.setBackgroundDrawable(border);
    } else {
      logoImageView.setBackground(border);
    }

    disconnectButton.setOnClickListener(this);

    return view;
  }

  @Override public void onClick(final View v) {
    final int id = v.getId();

    // A single listener serves the fragment, so the view id selects the action; other ids are
    // ignored.
    if (id == R.id.entity_connection_disconnect_button) {
      disconnectButtonClick();
    }
  }

  private void disconnectButtonClick() {
    // Only the tenant's enum reaches the presenter, not the Tenant object.
    presenter.disconnectTenant(tenant.getTenantEnum());
  }

  /*
   * Setter methods
   */
  public void setTenant(final Tenant tenant) {
    this.tenant = tenant;
  }
}
