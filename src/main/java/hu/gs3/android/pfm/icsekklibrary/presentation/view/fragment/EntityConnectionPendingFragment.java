/*
 * Shows a tenant whose connection is still pending, with its logo in a gray-tinted border, and
 * offers three ways to hand over a connection URL: browser, email or clipboard. The tenant must be
 * set before onCreateView, which reads its logo. The presenter must be set before onViewCreated,
 * which asks it for the URL. The result arrives through a listener and is stored in connectionUrl.
 * That field is the only state the three button handlers share. Taps are ignored while it is null
 * or empty.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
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

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class EntityConnectionPendingFragment extends BaseFragment implements View.OnClickListener,
    EntityConnectionView.ConnectionPendingView<EntityConnectionPresenter> {

  public final static String FRAGMENT_TAG = EntityConnectionPendingFragment.class.getSimpleName();

  private final int sdkVersion = Build.VERSION.SDK_INT;

  /**
   * Stays null until the presenter's ConnectTenantListener fires. It is package-private so the
   * anonymous listener can assign it.
   */
  String connectionUrl;

  private EntityConnectionPresenter presenter;
  private PfmButton                                   browserButton;
  private PfmButton                                   mailButton;
  private PfmButton                                   clipboardButton;
  private ImageView                                   logoImageView;
  private Tenant                                      tenant;

  /**
   * The framework needs a public no-argument constructor to re-create the fragment, for example
   * after rotation. The factory below adds the activity view.
   */
  public EntityConnectionPendingFragment() {}

  public static EntityConnectionPendingFragment newInstance(final EntityConnectionView view) {
    final EntityConnectionPendingFragment fragment = new EntityConnectionPendingFragment();
    fragment.setActivityView(view);
    return fragment;
  }

  @Override public void setPresenter(final EntityConnectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_entity_connection_pending, container, false);

    logoImageView = (ImageView)view.findViewById(R.id.entity_pending_image_view);
    browserButton = (PfmButton)view.findViewById(R.id.entity_connection_link_browser_button);
    mailButton = (PfmButton)view.findViewById(R.id.entity_connection_link_mail_button);
    clipboardButton = (PfmButton)view.findViewById(R.id.entity_connection_link_clipboard_button);

    // set the Logo of the Selected Tenant
    logoImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), tenant.getTenantEnum().getLogoDrawable()));

    // set the border around the logo
    final Drawable border = ContextCompat.getDrawable(getContext(), R.drawable.entity_connection_logo_border);
    // Gray, unlike the green used for connected tenants on the disconnect screen.
    border.setColorFilter(ContextCompat.getColor(getContext(), R.color.pfm_gray), PorterDuff.Mode.SRC_ATOP);
    // Same API 16 split as the disconnect screen: setBackgroundDrawable below Jelly Bean,
    // setBackground otherwise.
    if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
      logoImageView.setBackgroundDrawable(border);
    } else {
      logoImageView.setBackground(border);
    }

    // register click handlers
    browserButton.setOnClickListener(this);
    mailButton.setOnClickListener(this);
    // All three buttons share one listener; onClick dispatches on the view id.
    clipboardButton.setOnClickListener(this);

    return view;
  }

  @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    // The URL request starts only after the view exists, so taps made while it is in flight hit
    // the empty-URL guard.
    super.onViewCreated(view, savedInstanceState);

    // Create connection url
    presenter.connectTenant(tenant.getTenantEnum(), new EntityConnectionPresenter.ConnectTenantListener() {
      @Override public void onResult(final String url) {
        // The fragment keeps only the last URL delivered. A second callback overwrites the first.
        EntityConnectionPendingFragment.this.connectionUrl = url;
      }
    });
  }

  @Override public void onClick(final View v) {
    final int id = v.getId();

    // TextUtils.isEmpty is true for both null and "", so no button does anything until a URL has
    // arrived.
    if (!TextUtils.isEmpty(connectionUrl)) {
      if (id == R.id.entity_connection_link_browser_button) {
        browserButtonClick();
      } else if (id == R.id.entity_connection_link_mail_button) {
        mailButtonClick();
      } else if (id == R.id.entity_connection_link_clipboard_button) {
        clipboardButtonClick();
      }
    }
  }

  private void clipboardButtonClick() {
    // CLIPBOARD_SERVICE is a static Context constant, reached here through the instance.
    final ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(getContext().CLIPBOARD_SERVICE);
    // "Url" is the clip's label, shown to the user as its description; the raw URL is the clip's
    // text.
    final ClipData clip = ClipData.newPlainText("Url", connectionUrl);
    clipboard.setPrimaryClip(clip);
  }

  private void mailButtonClick() {
    final Intent intent = new Intent(Intent.ACTION_SENDTO);
    // A bare "mailto:" URI limits matching apps to email clients and leaves the recipient empty.
    intent.setData(Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.entity_management_email_subject));
    intent.putExtra(Intent.EXTRA_TEXT, connectionUrl);
    // Wrapping in a chooser makes the app picker appear on every tap instead of using a remembered
    // default.
    startActivity(Intent.createChooser(intent, getString(R.string.entity_management_email_chooser_title)));
  }

  private void browserButtonClick() {
    final Intent intent = new Intent(Intent.ACTION_VIEW);
    // The URL is parsed as received from the presenter; whichever app handles ACTION_VIEW for its
    // scheme opens it.
    intent.setData(Uri.parse(connectionUrl));
    startActivity(intent);
  }

  /*
   * Setter methods
   */
  public void setTenant(final @NonNull Tenant tenant) {
    // NonNull is only a lint hint; the value is stored as given and first used in onCreateView.
    this.tenant = tenant;
  }
}
