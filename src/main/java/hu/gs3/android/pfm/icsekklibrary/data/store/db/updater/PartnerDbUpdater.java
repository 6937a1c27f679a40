/*
 * Partner version of the database updater. It maps partner models to Partner entities made from
 * the id, the name and the category id. It checks the table with a salted partner checksum over
 * rows sorted by partner id.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.updater;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.R;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.PartnerFacade;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.PartnerChecksum;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.Checksum;

import java.util.Comparator;

public class PartnerDbUpdater extends AbstractDbUpdater<Partner, PartnerResponseData.PartnerModel> {

  public PartnerDbUpdater(Context context, String serverChecksum) {
    super(context, serverChecksum);
  }

  @Override
  protected Facade<Partner> getFacade() {
    // Returns a new facade on each call, and the base class closes it after use.
    return new PartnerFacade(getContext());
  }

  @Override
  protected Checksum<Partner> getChecksum() {
    // The salt comes from the same string resource as the other updaters' salt.
    return new PartnerChecksum(getContext().getString(R.string.salt));
  }

  @Override
  protected Comparator<Partner> getComparator() {
    // sort by partner id
    return new PartnerComparator();
  }

  @Override
  protected Partner convertModelToEntity(PartnerResponseData.PartnerModel model) {
    // The category id is stored on the partner, and with foreign keys enabled it may be checked
    // against the Category table.
    return new Partner(model.getId(), model.getPartnerName(), model.getCategoryId());
  }

  @Override
  protected Class getEntityClass() {
    return Partner.class;
  }

  /**
   * Orders partners by ascending partner id using that id's natural ordering.
   */
  private class PartnerComparator implements Comparator<Partner> {

    @Override
    public int compare(Partner o1, Partner o2) {
      return o1.getPartnerId().compareTo(o2.getPartnerId());
    }
  }
}
