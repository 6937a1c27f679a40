/*
 * Orders tags ignoring case after NFD normalisation, so an accented first letter compares by its
 * base letter. The comparison is plain UTF-16 code-unit order, not a locale collation.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.comparator;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.text.Normalizer;
import java.util.Comparator;

public class TagComparator implements Comparator<Tag> {

    @Override
    public int compare(Tag lhs, Tag rhs) {
        String lhsTxt = Normalizer.normalize(lhs.toString(), Normalizer.Form.NFD);
        String rhsTxt = Normalizer.normalize(rhs.getName(), Normalizer.Form.NFD);

        return lhsTxt.toLowerCase().compareTo(rhsTxt.toLowerCase());
    }
}
