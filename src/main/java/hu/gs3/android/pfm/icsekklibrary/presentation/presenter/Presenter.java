/*
 * Lifecycle pair that the other presenter interfaces inherit: view setup and teardown.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.presenter;

/**
 * Base presenter
 */
public interface Presenter {

    void initView();

    void onDestroy();

}
