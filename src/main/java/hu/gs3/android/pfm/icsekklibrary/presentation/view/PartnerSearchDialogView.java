/*
 * View contract for the partner search dialog, receiving partner items.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

import java.util.List;

public interface PartnerSearchDialogView {

    void setPartnerItems(List<Partner> partners);

}
