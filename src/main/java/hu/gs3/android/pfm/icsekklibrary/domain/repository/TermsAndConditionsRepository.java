package hu.gs3.android.pfm.icsekklibrary.domain.repository;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.termsandconditions.TermsAndConditionsType;

import rx.Observable;

/**
 * The {@code TermsAndConditionsRepository} repository interface provides functionality to accept or decline {@link
 * TermsAndConditionsType} rules.
 */
public interface TermsAndConditionsRepository {

    /**
     * Accept one of the Data Privacy Rule.
     *
     * @param customerId  the customers identifier
     * @param type        the {@link TermsAndConditionsType} of the data privacy rule
     * @param dataPrivacy the decision whether the data privacy rule was accepted  (true | false)
     * @return {@link Observable} object containing {@link java.lang.Boolean} value as response.
     */
    Observable<Boolean> acceptTermsAndConditions(final String customerId, final TermsAndConditionsType type, final boolean dataPrivacy);
}
