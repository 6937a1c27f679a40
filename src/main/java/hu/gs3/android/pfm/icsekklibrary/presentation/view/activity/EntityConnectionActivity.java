/*
 * Hosts three fragments (connection list, pending connection, disconnect) in one container,
 * switching between them when the presenter or fragments call changeFragment. initPresenter
 * creates the fragments and passes them to EntityConnectionPresenterImpl, so the presenter and the
 * activity share the same instances. onCreate then shows the list fragment as the root screen.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.Tenant;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.EntityConnectionPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.EntityConnectionPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.EntityConnectionView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionDisconnectFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionListFragment;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.fragment.EntityConnectionPendingFragment;

public class EntityConnectionActivity extends ToolbarActivity<SettingsParameter, EntityConnectionPresenter> implements EntityConnectionView {

  private EntityConnectionListFragment entityConnectionListFragment;
  private EntityConnectionPendingFragment entityConnectionPendingFragment;
  private EntityConnectionDisconnectFragment entityConnectionDisconnectFragment;

  @Override
  protected int getContentView() {
    return R.layout.activity_entity_connection;
  }

  /**
   * Turns off the base class's home icon for this screen.
   */
  @Override
  protected boolean isEnableHomeIcon() {
    return false;
  }

  @Override
  protected String getToolbarTitle() {
    return this.getString(R.string.title_activity_entity_connection);
  }

  @Override
  protected SettingsParameter initParameter() {
    // Reads the SettingsParameter passed under "settings_param"; initPresenter takes the customer
    // id from it.
    return this.getIntent().getParcelableExtra("settings_param");
  }

  @Override
  protected EntityConnectionPresenter initPresenter() {
    // The fragment fields are set only here, so changeFragment depends on initPresenter having
    // run.
    this.entityConnectionListFragment = EntityConnectionListFragment.newInstance(this);
    this.entityConnectionPendingFragment = EntityConnectionPendingFragment.newInstance(this);
    this.entityConnectionDisconnectFragment = new EntityConnectionDisconnectFragment();

    return new EntityConnectionPresenterImpl(
      this.getApplicationContext(),
      this.getParameter().getCustomerId(),
      this,
      this.entityConnectionListFragment,
      this.entityConnectionPendingFragment,
      this.entityConnectionDisconnectFragment
    );
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.changeFragment(EntityConnectionListFragment.FRAGMENT_TAG, null);
  }

  @Override
  public void changeFragment(String tag, Object object) {
    // The list fragment is the root. The whole back stack is popped first, and the replace is not
    // added to the back stack, so back from the list leaves the activity.
    if (tag.equals(EntityConnectionListFragment.FRAGMENT_TAG)) {
      this.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      this.getSupportFragmentManager().beginTransaction().replace(
        R.id.entity_connection_fragment_container,
        this.entityConnectionListFragment
      ).commit();
    } else if (tag.equals(EntityConnectionPendingFragment.FRAGMENT_TAG)) {
      // The object must be a Tenant for this tag. The replace is pushed onto the back stack, so
      // back returns to the previous fragment.
      this.entityConnectionPendingFragment.setTenant((Tenant) object);

      this.getSupportFragmentManager().beginTransaction().replace(
        R.id.entity_connection_fragment_container,
        this.entityConnectionPendingFragment
      ).addToBackStack(null).commit();
    } else if (tag.equals(EntityConnectionDisconnectFragment.FRAGMENT_TAG)) {
      // Same as the pending case: the Tenant goes to the fragment before it is shown, and back
      // returns to the previous fragment. A tag matching none of the three does nothing.
      this.entityConnectionDisconnectFragment.setTenant((Tenant) object);

      this.getSupportFragmentManager().beginTransaction().replace(
        R.id.entity_connection_fragment_container,
        this.entityConnectionDisconnectFragment
      ).addToBackStack(null).commit();
    }
  }
}
