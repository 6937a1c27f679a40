/*
 * Category version of the database updater. It maps category models, including their Hungarian and
 * English texts, to Category entities. It checks the table with a salted category checksum over
 * rows sorted by category id.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.updater;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.CategoryFacade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.CategoryChecksum;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.Checksum;

import java.util.Comparator;

public class CategoryDbUpdater extends AbstractDbUpdater<Category, CategoryResponseData.CategoryModel> {

  public CategoryDbUpdater(Context context, String serverChecksum) {
    super(context, serverChecksum);
  }

  @Override
  protected Facade<Category> getFacade() {
    // Returns a new facade on each call, and the base class closes it after use.
    return new CategoryFacade(getContext());
  }

  @Override
  protected Checksum<Category> getChecksum() {
    // The salt is read from the app's string resources, so it must match the salt the server used.
    return new CategoryChecksum(getContext().getString(R.string.salt));
  }

  @Override
  protected Comparator<Category> getComparator() {
    // sort by category id
    return new CategoryComparator();
  }

  @Override
  protected Category convertModelToEntity(CategoryResponseData.CategoryModel model) {
    // The name texts are looked up under the keys "hu" and "en" and cast to String, so a value of
    // any other type would throw ClassCastException.
    return new Category(
        model.getId(),
        model.isIncome(),
        model.getColor(),
        (String) model.getText().get("hu"),
        (String) model.getText().get("en"));
  }

  @Override
  protected Class getEntityClass() {
    return Category.class;
  }

  /**
   * Orders categories by ascending category id using that id's natural ordering.
   */
  private class CategoryComparator implements Comparator<Category> {

    @Override
    public int compare(Category o1, Category o2) {
      return o1.getCategoryId().compareTo(o2.getCategoryId());
    }
  }
}
