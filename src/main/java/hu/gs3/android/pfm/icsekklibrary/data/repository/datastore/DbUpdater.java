/*
 * Takes the tag, category and partner responses fetched after a login and writes each non-empty
 * list into the local database. Each list has its own updater, which is seeded with the checksum
 * from its response. When an update succeeds, the stored last-modify date for that kind is
 * advanced. When it fails, the date is cleared to an empty string, the logged flag is switched off
 * and that updater's store is cleared. The next login call therefore sends a fresh login request
 * with an empty date for that kind. An empty list only records the server's last-modify date.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.category.CategoryResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.partner.PartnerResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponse;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.updater.CategoryDbUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.updater.PartnerDbUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.updater.TagDbUpdater;

import rx.functions.Func3;

/**
 * Its parameter order (tag, category, partner) must match the order of the observables passed to
 * Observable.zip in LoginResponseProcessing.
 */
class DbUpdater implements Func3<TagResponse, CategoryResponse, PartnerResponse, Void> {

    /**
     * Used only to reach the context and the shared logger.
     */
    final DataStoreFactory dataStoreFactory;

    DbUpdater(DataStoreFactory dataStoreFactory) {
        this.dataStoreFactory= dataStoreFactory;
    }

    /**
     * The three kinds are processed independently, in the order tags, partners, categories. A
     * failure in one kind does not skip the others.
     */
    @Override
    public Void call(TagResponse tagResponse, CategoryResponse categoryResponse, PartnerResponse partnerResponse) {
        DataStoreFactory.logger.debug("Tag response size: {}", tagResponse.getData().getTagList().size());
        // For an empty tag list, no updater is created and no checksum is checked.
        if(!tagResponse.getData().getTagList().isEmpty()) {
            TagDbUpdater tagDbUpdater= new TagDbUpdater(dataStoreFactory.getContext(), tagResponse.getData().getChecksum());
            if (tagDbUpdater.update(tagResponse.getData().getTagList())) {
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setTagsLastModifyDate(tagResponse.getData().getLastModifyDate());
            } else {
                // Clearing the date and the logged flag together forces a new login whose request
                // carries an empty tag date.
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setTagsLastModifyDate("");
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setLogged(false);
                tagDbUpdater.clearStore();
            }
        } else {
            // For an empty list, the server's date is still stored, so the next request sends the
            // newer date.
            CustomerDataStore.getInstance(dataStoreFactory.getContext()).setTagsLastModifyDate(tagResponse.getData().getLastModifyDate());
        }

        DataStoreFactory.logger.debug("Partner response size: {}", partnerResponse.getData().getPartnerList().size());
        // Follows the same success, failure and empty rules as tags, but for partners.
        if(!partnerResponse.getData().getPartnerList().isEmpty()) {
            PartnerDbUpdater partnerDbUpdater= new PartnerDbUpdater(dataStoreFactory.getContext(), partnerResponse.getData().getChecksum());
            if (partnerDbUpdater.update(partnerResponse.getData().getPartnerList())) {
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setPartnerLastModifyDate(partnerResponse.getData().getLastModifyDate());
            } else {
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setPartnerLastModifyDate("");
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setLogged(false);
                partnerDbUpdater.clearStore();
            }
        } else {
            CustomerDataStore.getInstance(dataStoreFactory.getContext()).setPartnerLastModifyDate(partnerResponse.getData().getLastModifyDate());
        }

        DataStoreFactory.logger.debug("Category response size: {}", categoryResponse.getData().getCategoryList().size());
        // Follows the same success, failure and empty rules as tags, but for categories.
        if(!categoryResponse.getData().getCategoryList().isEmpty()) {
            CategoryDbUpdater categoryDbUpdater= new CategoryDbUpdater(dataStoreFactory.getContext(), categoryResponse.getData().getChecksum());
            if (categoryDbUpdater.update(categoryResponse.getData().getCategoryList())) {
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setCategoriesLastModifyDate(categoryResponse.getData().getLastModifyDate());
            } else {
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setCategoriesLastModifyDate("");
                CustomerDataStore.getInstance(dataStoreFactory.getContext()).setLogged(false);
                categoryDbUpdater.clearStore();
            }
        } else {
            CustomerDataStore.getInstance(dataStoreFactory.getContext()).setCategoriesLastModifyDate(categoryResponse.getData().getLastModifyDate());
        }

        // The Void return means zip emits a single null for each combined triple of responses.
        return null;
    }
}
