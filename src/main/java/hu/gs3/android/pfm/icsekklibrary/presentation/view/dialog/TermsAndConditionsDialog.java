/*
 * Alert dialog that shows a terms page in a WebView and reports accept or decline through a
 * callback. newInstance checks and stores the language and document type, and onCreateDialog
 * inflates the layout and wires both buttons to onClick. onStart finds the WebView, hides the
 * progress bar once the page finishes loading, and loads a path chosen by type and language,
 * appended to the stored base URL. Releasing the back key also reports a decline.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;
import hu.gs3.android.pfm.icsekklibrary.data.store.PreferencesProvider;

/**
 * Terms and condition dialog
 */
public class TermsAndConditionsDialog extends DialogFragment implements
        DialogInterface.OnClickListener,
        DialogInterface.OnKeyListener {

    /**
     * Uses the fully qualified class name as the fragment tag.
     */
    public static final String TAG = TermsAndConditionsDialog.class.getName();

    private static final String LANG_PARAM = "lang_param";
    private static final String TYPE_PARAM = "type_param";

    private View contentView;
    private TermsAndConditionsDialogCallback callback;
    /**
     * Package-visible; the WebViewClient hides it once the page finishes loading.
     */
    ContentLoadingProgressBar contentLoadingProgressBar;

    private WebView webView;

    /**
     * Throws IllegalArgumentException for an empty or null language or a null type. A null
     * callback is allowed and leaves the result unreported.
     */
    public static TermsAndConditionsDialog newInstance(String lang,
                                                       TermsAndConditionsType type,
                                                       TermsAndConditionsDialogCallback callback) {
        TermsAndConditionsDialog dialog = new TermsAndConditionsDialog();
        Bundle args = new Bundle();

        if (TextUtils.isEmpty(lang)) {
            throw new IllegalArgumentException("Lang param can not be null!");
        }

        if (type == null) {
            throw new IllegalArgumentException("TermsAndConditionsType param can not be null!");
        }

        args.putString(LANG_PARAM, lang);
        args.putSerializable(TYPE_PARAM, type);

        dialog.setArguments(args);

        // The callback is held only in a field, not in the arguments, so a recreated fragment has
        // none until setCallback is called again.
        if (callback != null) {
            dialog.setCallback(callback);
        }

        return dialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog supplies the container. onStart looks
        // up its children later, so onCreateDialog must run first.
        contentView = inflater.inflate(R.layout.dialog_terms_and_condition, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(contentView);

        builder.setPositiveButton(getString(R.string.entity_management_accept), this);
        builder.setNegativeButton(getString(R.string.entity_management_disclaim), this);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setOnKeyListener(this);

        // The views are looked up on every start, so each start sets a new WebViewClient and
        // reloads the page.
        webView = (WebView) contentView.findViewById(R.id.terms_and_condition_web_view);
        contentLoadingProgressBar = (ContentLoadingProgressBar) contentView.findViewById(R.id.terms_and_condition_content_loading_progress);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                contentLoadingProgressBar.setVisibility(View.GONE);
            }
        });

        final TermsAndConditionsType termsAndConditionsType = (TermsAndConditionsType) getArguments().getSerializable(TYPE_PARAM);
        final String lang = getArguments().getString(LANG_PARAM);
        final String url;
        // MARKETING_CONSENT picks the marketing consent resources, and any other type picks the
        // privacy policy. The language "hu" selects the hu resource and every other value the en
        // one, so "de" gets the en page.
        if (termsAndConditionsType == TermsAndConditionsType.MARKETING_CONSENT) {
            url = lang.equals("hu") ? getString(R.string.marketing_consent_hu_url) : getString(R.string.marketing_consent_en_url);
        } else {
            url = lang.equals("hu") ? getString(R.string.privacy_policy_hu_url) : getString(R.string.privacy_policy_en_url);
        }

        // The page paths are relative to the server's base URL.
        webView.loadUrl(PreferencesProvider.getInstance(getContext()).getBaseUrl() + url);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive and negative buttons produce a result; other button values are
        // ignored.
        if (callback != null) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                resultCallback(true);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                resultCallback(false);
            }
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reports a decline when the back key is released but returns false, so the dialog's
        // default back handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            resultCallback(false);
        }
        return false;
    }

    /**
     * @param callback Callback for the dialog result
     */
    public void setCallback(TermsAndConditionsDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Notify the listener
     *
     * @param accepted The Accepted or Declined flag
     */
    private void resultCallback(boolean accepted) {
        // With no callback set, the result is dropped; onClick checks for one as well.
        if (callback != null) {
            callback.acceptedTermsAndConditions(accepted);
        }
    }

    /**
     * Result callback for handling Terms And Condition choice
     */
    public interface TermsAndConditionsDialogCallback {
        void acceptedTermsAndConditions(boolean accepted);
    }
}
