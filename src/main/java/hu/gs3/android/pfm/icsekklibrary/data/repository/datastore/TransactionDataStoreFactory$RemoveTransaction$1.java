/*
 * Reduces a transaction-remove response to its success flag, so a server-side failure becomes
 * false rather than a stream error.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.remove.TransactionRemoveResponse;

import rx.functions.Func1;

class RemoveTransaction$1 implements Func1<TransactionRemoveResponse, Boolean> {
        @Override
        public Boolean call(TransactionRemoveResponse trRemoveResponse) {
            return trRemoveResponse.isSuccess();
        }
    }
