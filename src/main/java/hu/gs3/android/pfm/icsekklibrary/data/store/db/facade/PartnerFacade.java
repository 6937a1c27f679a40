/*
 * Facade for Partner entities that ties the generic database operations to the Partner table.
 */
package hu.gs3.android.pfm.icsekklibrary.data.store.db.facade;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.partner.Partner;

public class PartnerFacade extends AbstractFacade<Partner> {

  public PartnerFacade(Context context) {
    super(context, Partner.class);
  }
}
