/*
 * Base activity that builds the per-screen setup from subclass hooks. onCreate gets the parameter
 * and presenter, switches the app locale to the parameter's language, inflates the content view
 * and sets up the toolbar title and home button, in that order. It also shows progress and error
 * dialogs for the view interface. onDestroy releases the presenter, restores the language saved at
 * creation and dismisses any dialog still showing.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view.activity.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.entity.paramter.Parameter;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.Presenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.BaseView;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.DialogHelper;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ErrorResolver;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.util.ProgressDialog;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Activity to create toolbar on an activity. This class contains the implemented onCreate method to get the
 * parameter and for the custom toolbar initialization.
 * </p>
 */
public abstract class ToolbarActivity<P extends Parameter, E extends Presenter> extends AppCompatActivity
        implements BaseView, DialogHelper.DialogCloseListener
{

    private static final Logger logger = LoggerFactory.getLogger(ToolbarActivity.class);

    protected Toolbar toolbar;
    protected TextView toolbarTitleTextView;
    private P parameter;
    private E presenter;
    protected MaterialDialog errorDialog;
    protected MaterialDialog progressDialog;
    /**
     * Device language captured in onCreate before the switch, and given back to setLocale in
     * onDestroy.
     */
    private String defaultLang;

    /**
     * The locale is set before setContentView, so the inflated layout and the title resolve
     * strings in the parameter's language. The parameter must exist before the debug log, which
     * reads its customer id and language code.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        parameter = initParameter();
        presenter = initPresenter();
        logger.debug("On create customer id: {}, lang: {}", parameter.getCustomerId(), parameter.getLangCode());
        defaultLang = Locale.getDefault().getLanguage();
        setLocale(parameter.getLangCode());
        setContentView(getContentView());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitleTextView = (TextView) findViewById(R.id.toolbar_title);

        toolbarTitleTextView.setText(getToolbarTitle());

        if (isEnableHomeIcon()) {

            // When enabled, the navigation icon only finishes this activity.
            toolbar.setNavigationIcon(R.drawable.home_icon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                }
            });
        }
    }

    @Override
    public void showProgressDialog(String text) {

        progressDialog = ProgressDialog.show(this, text);
    }

    @Override
    public void hideProgressDialog() {

        ProgressDialog.hide(progressDialog);
    }

    /**
     * This activity is passed as the close listener, so closing the error dialog leads to onClose
     * and ends the activity.
     */
    @Override
    public void showErrorDialog(ErrorResolver errorResolver) {

        errorDialog = DialogHelper.showDismissDialog(this, getString(R.string.error_occurred),
                errorResolver.resolveErrorMessage(), this);
    }

    @Override
    public void showErrorDialog(int titleResoureId, int contentResoureId) {

        errorDialog = DialogHelper.showDismissDialog(this, getString(titleResoureId),
                getString(contentResoureId), this);
    }

    /**
     * Clears the error dialog's dismiss listener before dismissing it, so the dismissal during
     * teardown fires no listener callback. Both dialog fields are nulled afterwards, and
     * super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {

        if (presenter != null) {
            presenter.onDestroy();
        }
        setLocale(defaultLang);
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.setOnDismissListener(null);
            errorDialog.dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        errorDialog = null;
        progressDialog = null;

        super.onDestroy();
    }

    /**
     * Called when the error dialog is closed; an error therefore ends the screen.
     */
    @Override
    public void onClose() {

        finish();
    }

    /**
     * Subclasses return false to build the toolbar without the home icon and its finish action.
     */
    protected boolean isEnableHomeIcon()
    {
        return true;
    }

    public E getPresenter()
    {
        return presenter;
    }

    protected P getParameter() {

        return parameter;
    }

    /**
     * Changes both the JVM default locale and the base context's resource configuration. The new
     * Configuration carries only the locale.
     */
    private void setLocale(String lang) {

        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
    }

    // abstract functions

    /**
     * Child classes must be define this function. The returned string will be the toolbar title.
     *
     * @return toolbar title
     */
    protected abstract String getToolbarTitle();

    /**
     * Called at the start of onCreate. FilterActivity.partnerClick also calls it directly.
     */
    protected abstract P initParameter();
    /**
     * Layout resource id inflated in onCreate. It must contain the toolbar and toolbar_title
     * views.
     */
    protected abstract int getContentView();
    /**
     * Called once in onCreate. The presenter it returns is released in onDestroy.
     */
    protected abstract E initPresenter();
}

//EOF
