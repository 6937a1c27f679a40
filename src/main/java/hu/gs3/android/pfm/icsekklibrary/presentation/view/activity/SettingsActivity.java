/*
 * Shows a settings screen with two lists built from string resources: one general entry, and two
 * terms entries. Tapping an entry opens a follow-up screen. The SettingsParameter read from the
 * "settings_param" extra is passed on under the same key to whichever screen is opened, so each
 * follow-up activity reads it the same way. The activity is the click listener for both lists and
 * tells them apart by the list view's id.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends ToolbarActivity<SettingsParameter,
                                                        Presenter>
        implements AdapterView.OnItemClickListener {

    private ListView generalListView;
    private ListView termsAndConditionsListView;

    @Override
    protected int getContentView() {
        return R.layout.activity_settings;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.title_activity_settings);
    }

    @Override
    protected SettingsParameter initParameter() {
        // The same "settings_param" key is reused when launching the follow-up screens, so the
        // parameter travels through unchanged.
        return getIntent().getParcelableExtra("settings_param");
    }

    @Override
    protected Presenter initPresenter() {
        return null;
    }

    @Override
    protected boolean isEnableHomeIcon() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        generalListView = (ListView) findViewById(R.id.settings_general_list_view);
        termsAndConditionsListView = (ListView) findViewById(R.id.settings_terms_and_conditions_list_view);

        // Item order is part of the contract with onItemClick, which maps positions to actions:
        // general position 0 is entity connect; terms position 0 is marketing consent and position
        // 1 is terms and conditions. Reordering or inserting entries requires the same change
        // there.
        List<String> generalList = new ArrayList<>();
        generalList.add(getString(R.string.settings_entity_connect));

        List<String> termsAndConditionsList = new ArrayList<>();
        termsAndConditionsList.add(getString(R.string.settings_marketing_consent));
        termsAndConditionsList.add(getString(R.string.settings_term_and_condition));

        generalListView.setAdapter(new ArrayAdapter<>(this, R.layout.activity_settings_list_item, generalList));
        termsAndConditionsListView.setAdapter(new ArrayAdapter<>(this, R.layout.activity_settings_list_item, termsAndConditionsList));

        generalListView.setOnItemClickListener(this);
        termsAndConditionsListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, so the parent's id selects the list and the position
        // selects the entry. For example, a tap on the second terms row gives the terms list id
        // with position 1 and opens the terms screen. Any other combination does nothing.
        int viewId = parent.getId();

        if(viewId == R.id.settings_general_list_view && position == 0)
            entityConnectClick();
        else if(viewId == R.id.settings_terms_and_conditions_list_view) {
            if(position == 0)
                marketingConsentClick();
            else if(position == 1)
                termsAndCondClick();
        }
    }

    /**
     * Each launcher forwards the parameter this screen received, so the opened screen can read the
     * customer data from it.
     */
    private void entityConnectClick() {
        Intent intent = new Intent(this, EntityConnectionActivity.class);
        intent.putExtra("settings_param", getParameter());
        startActivity(intent);
    }

    private void marketingConsentClick() {
        Intent intent = new Intent(this, MarketingConsentSettingsActivity.class);
        intent.putExtra("settings_param", getParameter());
        startActivity(intent);
    }

    private void termsAndCondClick() {
        Intent intent = new Intent(this, TermsAndConditionsSettingsActivity.class);
        intent.putExtra("settings_param", getParameter());
        startActivity(intent);
    }
}
