/*
 * Checksum of a category list built from each category's id, getLangHu and getLangEn values and
 * colour, joined with no separator, so list order and each of these fields change the result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.checksum;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.AbstractChecksum;

public class CategoryChecksum extends AbstractChecksum<Category> {

    public CategoryChecksum(String salt) {
        super(salt);
    }

    @Override
    protected void appendValuesForChecksum(Category category, StringBuilder sb) {
        sb.append(category.getCategoryId()).append(category.getLangHu()).append(category.getLangEn()).append(category.getColor());
    }
}
