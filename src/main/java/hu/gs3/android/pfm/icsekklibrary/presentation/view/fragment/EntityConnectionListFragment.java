/*
 * Lists the tenants and sends a tap to either the disconnect screen or the pending-connection
 * screen, gated by acceptance of the entity-connect terms. Once the view exists, the fragment asks
 * the presenter to initialise the tenant status. The setTenantStatus view callback then builds the
 * adapter that taps index into. If the terms are not yet accepted, a tap opens a terms dialog.
 * Accepting it records the flag, submits the acceptance through the presenter, and only navigates
 * once that result is true. setPresenter must run before onViewCreated.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.EntityConnectionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.EntityConnectionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.adapter.EntityConnectionListAdapter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog.TermsAndConditionsDialog;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.base.BaseFragment;

import java.util.Locale;

/**
 * Connection List Fragment holds a list of tenants
 */
public class EntityConnectionListFragment extends BaseFragment<EntityConnectionView>
    implements AdapterView.OnItemClickListener, EntityConnectionView.ConnectionListView<EntityConnectionPresenter> {

  /**
   * The host activity receives this tag through changeFragment and uses it to pick this screen.
   */
  public final static String FRAGMENT_TAG = EntityConnectionListFragment.class.getSimpleName();

  private ListView                    entityConnectionListView;
  private EntityConnectionListAdapter entityConnectionListAdapter;

  /**
   * Package-private and read from the anonymous callbacks inside onItemClick.
   */
  EntityConnectionPresenter presenter;

  public static EntityConnectionListFragment newInstance(final EntityConnectionView activityView) {
    final EntityConnectionListFragment fragment = new EntityConnectionListFragment();
    fragment.setActivityView(activityView);
    return fragment;
  }

  @Override public void setPresenter(final EntityConnectionPresenter presenter) {
    this.presenter = presenter;
  }

  @Nullable @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_entity_connection_list, container, false);

    entityConnectionListView = (ListView)view.findViewById(R.id.entity_connection_list_view);
    // Taps are handled by onItemClick. Its position indexes the adapter built in setTenantStatus.
    entityConnectionListView.setOnItemClickListener(this);

    return view;
  }

  @Override public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The presenter must already be injected here, because this call is what eventually fills the
    // list.
    presenter.initTenantStatus();
  }

  @Override public void setTenantStatus(final TenantStatus tenantStatus) {
    // Each call replaces the adapter, so a later status redraws the whole list from its tenant
    // list.
    entityConnectionListAdapter = new EntityConnectionListAdapter(getActivity(), tenantStatus.getTenantList());
    entityConnectionListView.setAdapter(entityConnectionListAdapter);
  }

  /**
   * Handler for item clicks. Checks if the entity connect terms are accepted before opening the tenant.
   */
  @Override public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    final Tenant item = entityConnectionListAdapter.getItem(position);

    if (presenter.getTenantStatus().isEntityConnectTermsAccepted()) {
      if (item.isConnected()) {
        getActivityView().changeFragment(EntityConnectionDisconnectFragment.FRAGMENT_TAG, item);
      } else {
        getActivityView().changeFragment(EntityConnectionPendingFragment.FRAGMENT_TAG, item);
      }
    } else {
      // The dialog is requested in the device locale's language code, for example "hu" on a
      // Hungarian device.
      TermsAndConditionsDialog.newInstance(Locale.getDefault().getLanguage(), TermsAndConditionsType.ENTITY_CONNECT, new TermsAndConditionsDialog.TermsAndConditionsDialogCallback() {
    @Override public void acceptedTermsAndConditions(final boolean accepted) {
      presenter.getTenantStatus().setEntityConnectTermsAccepted(accepted);
      if (accepted) {
        // The final item captured from the tap is reused in the result callback, so the same
        // tenant opens after acceptance.
        presenter.acceptTermsAndConditions(TermsAndConditionsType.ENTITY_CONNECT, new EntityConnectionPresenter.AcceptTermsAndConditionsListener() {
          @Override public void onResult(final boolean result) {
            // After a successful acceptance the item opens like an accepted tap; otherwise the local
            // flag is cleared so the dialog is shown again.
            if (!result) {
              presenter.getTenantStatus().setEntityConnectTermsAccepted(false);
              Toast.makeText(getActivity(), getString(R.string.entity_management_disclaim_error), Toast.LENGTH_LONG).show();
            } else if (item.isConnected()) {
              getActivityView().changeFragment(EntityConnectionDisconnectFragment.FRAGMENT_TAG, item);
            } else {
              getActivityView().changeFragment(EntityConnectionPendingFragment.FRAGMENT_TAG, item);
            }
          }
        });
      } else {
        Toast.makeText(getActivity(), getString(R.string.entity_management_disclaim_error), Toast.LENGTH_LONG).show();
      }
    }
    }).show(getActivity().getSupportFragmentManager(), TermsAndConditionsDialog.TAG);
    }
  }
}
