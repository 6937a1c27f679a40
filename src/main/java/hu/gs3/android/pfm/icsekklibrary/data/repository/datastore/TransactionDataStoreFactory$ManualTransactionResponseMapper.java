/*
 * Maps the create-manual-transaction response to a success flag and, on success, applies the tag
 * list the server returns. When that list is non-empty it is written through TagDbUpdater. If the
 * write succeeds, the stored tag last-modify date takes the server's value and TagCacheUpdater
 * gets the same list; if it fails, the stored date is cleared to an empty string.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.manual.ManualTransactionResponse;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.cache.updater.TagCacheUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.updater.TagDbUpdater;

import rx.functions.Func1;

class ManualTransactionResponseMapper implements Func1<ManualTransactionResponse, Boolean> {

        final TransactionDataStoreFactory factory;

        ManualTransactionResponseMapper(TransactionDataStoreFactory factory) {
            this.factory = factory;
        }

        @Override
        public Boolean call(ManualTransactionResponse manualTransactionResponse) {

            if (manualTransactionResponse.isSuccess()){

                // On success the data, its tag-list response and the tag list must be non-null.
                // The size is logged before the emptiness check.
                TransactionDataStoreFactory.logger.debug("Tag response size: {}", manualTransactionResponse.getData().getMobileTagListResponse().getTagList().size());

                // An empty tag list leaves the tags and the stored date untouched.
                if (!manualTransactionResponse.getData().getMobileTagListResponse().getTagList().isEmpty()) {
                    if (!new TagDbUpdater(factory.getContext(), manualTransactionResponse.getData().getMobileTagListResponse().getChecksum())
                            .update(manualTransactionResponse.getData().getMobileTagListResponse().getTagList())) {

                        // After clearing, the next CreateManualTransaction request sends an empty
                        // tag last-modify date.
                        CustomerDataStore.getInstance(factory.getContext()).setTagsLastModifyDate("");

                    } else { // Success update tags
                        CustomerDataStore.getInstance(factory.getContext()).setTagsLastModifyDate(manualTransactionResponse.getData().getMobileTagListResponse().getLastModifyDate());
                        TagCacheUpdater tagCacheUpdater = new TagCacheUpdater();
                        tagCacheUpdater.update(manualTransactionResponse.getData().getMobileTagListResponse().getTagList());
                    }
                }
            }

            // A failed response yields false rather than an error, and tag data is left alone.
            return manualTransactionResponse.isSuccess();
        }
    }
