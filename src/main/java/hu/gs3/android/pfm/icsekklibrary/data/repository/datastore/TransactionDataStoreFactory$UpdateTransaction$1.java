/*
 * Maps a transaction-update response to a pair of success flag and the transaction's last-modified
 * string, and on success applies the returned tag list. Unlike ManualTransactionResponseMapper, it
 * passes the tag list to TagDbUpdater even when empty. A successful write then updates
 * TagCacheUpdater and stores the server's tag last-modify date; a failed write clears that date.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.util.Pair;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.update.TransactionUpdateResponse;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.data.store.cache.updater.TagCacheUpdater;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.updater.TagDbUpdater;

import java.util.List;

import rx.functions.Func1;

class UpdateTransaction$1 implements Func1<TransactionUpdateResponse, Pair<Boolean,String>> {

        /**
         * Used only to reach the factory's context for tag storage.
         */
        final UpdateTransaction updateTransaction;

        UpdateTransaction$1(UpdateTransaction updateTransaction) {
            this.updateTransaction = updateTransaction;
        }

        @Override
        public Pair<Boolean,String> call(TransactionUpdateResponse transactionUpdateResponse) {
            Pair<Boolean,String> updateResponse;

            if (transactionUpdateResponse.isSuccess()){
                String checksum = transactionUpdateResponse.getData().getMobileTagListResponse().getChecksum();
                List<TagResponseData.TagModel> tags = transactionUpdateResponse.getData().getMobileTagListResponse().getTagList();

                // The cache and the stored date change only after the TagDbUpdater write reports
                // true, and the cache is updated first.
                if (new TagDbUpdater(updateTransaction.factory.getContext(), checksum).update(tags)){
                    TagCacheUpdater tagCacheUpdater = new TagCacheUpdater();
                    tagCacheUpdater.update(tags);

                    CustomerDataStore.getInstance(updateTransaction.factory.getContext()).setTagsLastModifyDate(
                            transactionUpdateResponse.getData().getMobileTagListResponse().getLastModifyDate());
                }else{
                    CustomerDataStore.getInstance(updateTransaction.factory.getContext()).setTagsLastModifyDate("");
                }

                updateResponse = new Pair<>(true, transactionUpdateResponse.getData().getLastModified());

            }else{
                // The data object is read even on failure, so the response must carry data when
                // isSuccess is false.
                updateResponse = new Pair<>(false, transactionUpdateResponse.getData().getLastModified());
            }
            return updateResponse;
        }
    }
