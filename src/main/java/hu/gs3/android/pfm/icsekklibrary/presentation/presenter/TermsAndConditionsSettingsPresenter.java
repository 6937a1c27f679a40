/*
 * Declares presenter calls for accepting or declining terms and conditions.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

public interface TermsAndConditionsSettingsPresenter extends Presenter {

    void acceptTermsAndConditions();

    void declineTermsAndConditions();

}
