/*
 * Tag version of the database updater. It maps tag models to Tag entities made from the id and
 * text. It checks the table with a salted tag checksum over rows sorted by id.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.updater;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.TagFacade;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.TagChecksum;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.Checksum;

import java.util.Comparator;

public class TagDbUpdater extends AbstractDbUpdater<Tag, TagResponseData.TagModel> {

  public TagDbUpdater(Context context, String serverChecksum) {
    super(context, serverChecksum);
  }

  @Override
  protected Facade<Tag> getFacade() {
    // Returns a new facade on each call, and the base class closes it after use.
    return new TagFacade(getContext());
  }

  @Override
  protected Checksum<Tag> getChecksum() {
    // The salt comes from the same string resource that the category and partner updaters use.
    return new TagChecksum(getContext().getString(R.string.salt));
  }

  @Override
  protected Comparator<Tag> getComparator() {
    // key: id
    return new TagComparator();
  }

  @Override
  protected Tag convertModelToEntity(TagResponseData.TagModel model) {
    // Uses the same model-to-entity mapping as the tag cache updater.
    return new Tag(model.getId(), model.getText());
  }

  @Override
  protected Class getEntityClass() {
    return Tag.class;
  }

  /**
   * Orders tags by ascending id using that id's natural ordering.
   */
  private class TagComparator implements Comparator<Tag> {

    @Override
    public int compare(Tag o1, Tag o2) {
      return o1.getId().compareTo(o2.getId());
    }
  }
}
