/*
 * Checksum of a partner list built from each partner's id, name and category id, joined with no
 * separator, so list order and each field change the result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.checksum;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.AbstractChecksum;

public class PartnerChecksum extends AbstractChecksum<Partner> {

    public PartnerChecksum(String salt) {
        super(salt);
    }

    @Override
    protected void appendValuesForChecksum(Partner partner, StringBuilder sb) {
        sb.append(partner.getPartnerId()).append(partner.getPartnerName()).append(partner.getCategoryId());
    }
}
