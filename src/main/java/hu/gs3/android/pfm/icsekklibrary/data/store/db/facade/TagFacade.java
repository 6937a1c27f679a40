/*
 * Facade for Tag entities that ties the generic database operations to the Tag table.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.facade;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

public class TagFacade extends AbstractFacade<Tag> {

  public TagFacade(Context context) {
    super(context, Tag.class);
  }
}
