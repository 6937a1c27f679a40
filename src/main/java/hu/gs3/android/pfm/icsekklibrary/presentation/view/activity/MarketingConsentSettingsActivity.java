/*
 * Shows the marketing consent page in a WebView and hides the loading spinner once the page has
 * finished loading. The page path is chosen by the parameter's language code: "hu" gets the
 * Hungarian page, and any other code gets the English one. The path is then appended to the stored
 * base URL. The screen has no presenter and no home icon.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity;

import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.SettingsParameter;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base.ToolbarActivity;

public class MarketingConsentSettingsActivity extends ToolbarActivity<SettingsParameter, Presenter> {

    private WebView webView;
    ContentLoadingProgressBar contentLoadingProgressBar;

    @Override
    protected int getContentView() {
        return R.layout.activity_marketing_consent;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.settings_marketing_consent);
    }

    @Override
    protected SettingsParameter initParameter() {
        // Read from the "settings_param" extra. onCreate dereferences it for the language code, so
        // the extra must be present.
        return getIntent().getParcelableExtra("settings_param");
    }

    @Override
    protected Presenter initPresenter() {
        // No presenter, because the screen only loads a page.
        return null;
    }

    @Override
    protected boolean isEnableHomeIcon() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        webView = (WebView) findViewById(R.id.marketing_consent_settings_web_view);
        contentLoadingProgressBar = (ContentLoadingProgressBar) findViewById(R.id.marketing_consent_settings_content_loading_progress);
        // The progress bar stays visible until the WebView reports that the page has finished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentLoadingProgressBar.setVisibility(View.GONE);
            }
        });
        final String url;
        // The language code must not be null here, because equals is called on it. A code such as
        // "de" falls through to the English page.
        if (getParameter().getLangCode().equals("hu")) {
            url = getString(R.string.marketing_consent_hu_url);
        } else {
            url = getString(R.string.marketing_consent_en_url);
        }
        // The page paths are relative to the server's base URL.
        webView.loadUrl(PreferencesProvider.getInstance(this).getBaseUrl() + url);
    }
}
