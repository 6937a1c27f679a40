/*
 * Sorts categories by name, ignoring case, after NFD splits each accented letter into a base
 * letter plus a combining mark. For example, "Álom" then sorts before "bor", whereas the plain
 * lowercase "á" (U+00E1) would come after "b".
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.comparator;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

import java.text.Normalizer;
import java.util.Comparator;

public class CategoryComparator implements Comparator<Category> {

    @Override
    public int compare(Category lhs, Category rhs) {
        String lhsTxt = Normalizer.normalize(lhs.getCategoryName(), Normalizer.Form.NFD);
        String rhsTxt = Normalizer.normalize(rhs.getCategoryName(), Normalizer.Form.NFD);
        return lhsTxt.toLowerCase().compareTo(rhsTxt.toLowerCase());
    }
}
