/*
 * Lets the user read a policy page in a web view and accept or decline terms for one customer.
 * onCreate binds the views, starts loading the page picked by the parameter's language code, and
 * then asks the presenter to initialise. The presenter calls back setTenantStatus, and after an
 * accept or decline it calls acceptedTermsAndConditions or declinedTermsAndConditions. Each of
 * these sets the enabled state of the checkbox and the two buttons. The accept button follows the
 * checkbox, and button clicks are forwarded to the presenter.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tenant.TenantStatus;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;
import hu.gs3.android.pfm.icsekklibrary.domain.presenter.TermsAndConditionsSettingsPresenterImpl;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TermsAndConditionsSettingsPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TermsAndConditionsSettingsView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.widget.PfmButton;

public class TermsAndConditionsSettingsActivity extends ToolbarActivity<SettingsParameter, TermsAndConditionsSettingsPresenter>
        implements View.OnClickListener,
                    CompoundButton.OnCheckedChangeListener,
                    TermsAndConditionsSettingsView {

    private WebView webView;
    ContentLoadingProgressBar contentLoadingProgressBar;

    private AppCompatCheckBox acceptCheckBox;

    private PfmButton acceptButton;
    private PfmButton declineButton;

    @Override
    protected int getContentView() {
        return R.layout.activity_terms_and_conditions;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.settings_terms_and_condition);
    }

    @Override
    protected SettingsParameter initParameter() {
        return getIntent().getParcelableExtra("settings_param");
    }

    @Override
    protected TermsAndConditionsSettingsPresenter initPresenter() {
        // getParameter() must already hold a non-null parameter here, because its customer id is
        // read for the presenter.
        return new TermsAndConditionsSettingsPresenterImpl(getApplicationContext(), getParameter().getCustomerId(), this);
    }

    @Override
    protected boolean isEnableHomeIcon() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.terms_and_conditions_settings_web_view);
        contentLoadingProgressBar = (ContentLoadingProgressBar) findViewById(R.id.terms_and_conditions_settings_content_loading_progress);
        acceptCheckBox = (AppCompatCheckBox) findViewById(R.id.terms_and_conditions_settings_accept_check_box);
        acceptButton = (PfmButton) findViewById(R.id.terms_and_conditions_settings_accept_button);
        declineButton = (PfmButton) findViewById(R.id.terms_and_conditions_settings_decline_button);
        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        // The progress bar is hidden only when a page finishes loading; until then it keeps its
        // layout visibility.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentLoadingProgressBar.setVisibility(View.GONE);
            }
        });

        // Any language code other than "hu" falls back to the English page; for example, "de"
        // loads the English URL. The code must not be null, because equals is called on it.
        String url = getParameter().getLangCode().equals("hu") ? getString(R.string.privacy_policy_hu_url)
                                                               : getString(R.string.privacy_policy_en_url);

        // The page paths are relative to the server's base URL.
        webView.loadUrl(PreferencesProvider.getInstance(this).getBaseUrl() + url);

        // This runs last so that the presenter's callbacks find every view already bound.
        getPresenter().initView();
    }

    @Override
    public void setTenantStatus(TenantStatus tenantStatus) {
        // Already accepted terms leave the checkbox ticked and disabled. The listener is attached
        // only after setChecked, so this initial state does not reach onCheckedChanged and enable
        // the accept button.
        acceptCheckBox.setEnabled(!tenantStatus.isEntityConnectTermsAccepted());
        acceptCheckBox.setChecked(tenantStatus.isEntityConnectTermsAccepted());
        acceptCheckBox.setOnCheckedChangeListener(this);

        // Decline is enabled here only when the customer has exactly one tenant and the terms are
        // accepted; otherwise its enabled state is left untouched.
        if(CustomerDataStore.getInstance(this).getTenants().size()==1 && tenantStatus.isEntityConnectTermsAccepted())
            declineButton.setEnabled(true);
    }

    @Override
    public void acceptedTermsAndConditions() {
        // After an accept, the checkbox stays ticked but locked, and only decline remains usable.
        acceptCheckBox.setEnabled(false);
        acceptButton.setEnabled(false);
        declineButton.setEnabled(true);
    }

    @Override
    public void declinedTermsAndConditions() {
        // The box is unlocked and unticked, and both buttons end disabled, so the user has to tick
        // again before accept is possible.
        acceptCheckBox.setEnabled(true);
        acceptCheckBox.setChecked(false);
        acceptButton.setEnabled(false);
        declineButton.setEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the accept checkbox drives the accept button: ticking enables it and unticking
        // disables it.
        if(buttonView.getId() == R.id.terms_and_conditions_settings_accept_check_box)
            acceptButton.setEnabled(isChecked);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        if(viewId == R.id.terms_and_conditions_settings_accept_button)
            getPresenter().acceptTermsAndConditions();
        else if(viewId == R.id.terms_and_conditions_settings_decline_button)
            getPresenter().declineTermsAndConditions();
    }
}
