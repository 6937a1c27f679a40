/*
 * Terms types a request can name; Gson writes each constant by its name.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions;

public enum TermsAndConditionsType {
    ENTITY_CONNECT, MARKETING_CONSENT
}
