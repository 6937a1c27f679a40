/*
 * Supplies the tag-specific pieces to the shared cache updater: the cache name "tag", how a tag
 * model becomes a Tag entity, and which fields are copied when an existing cached tag is
 * refreshed.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.cache.updater;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

public class TagCacheUpdater extends AbstractCacheUpdater<Tag, TagResponseData.TagModel> {

  @Override
  protected String getCacheName() {
    return "tag";
  }

  @Override
  protected Tag convertModelToEntity(TagResponseData.TagModel model) {
    return new Tag(model.getId(), model.getText());
  }

  @Override
  protected void updateEntity(Tag destination, Tag source) {
    // Only the name is copied onto the existing entity, so its id and identity stay unchanged.
    destination.setName(source.getName());
  }

  @Override
  protected Class getEntityClass() {
    return Tag.class;
  }
}
