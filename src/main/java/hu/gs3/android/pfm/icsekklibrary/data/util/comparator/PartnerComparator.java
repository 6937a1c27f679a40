/*
 * Sorts partners by name, ignoring case, after NFD splits each accented letter into a base letter
 * plus a combining mark. For example, "Ábel" then sorts before "Bence" instead of after it.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.comparator;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

import java.text.Normalizer;
import java.util.Comparator;

public class PartnerComparator implements Comparator<Partner> {

    @Override
    public int compare(Partner lhs, Partner rhs) {
        String lhsTxt = Normalizer.normalize(lhs.getPartnerName(), Normalizer.Form.NFD);
        String rhsTxt = Normalizer.normalize(rhs.getPartnerName(), Normalizer.Form.NFD);
        return lhsTxt.toLowerCase().compareTo(rhsTxt.toLowerCase());
    }
}
