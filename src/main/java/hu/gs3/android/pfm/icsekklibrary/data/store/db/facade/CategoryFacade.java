/*
 * Facade for Category entities that ties the generic database operations to the Category table.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.facade;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;

public class CategoryFacade extends AbstractFacade<Category> {

  public CategoryFacade(Context context) {
    super(context, Category.class);
  }
}
