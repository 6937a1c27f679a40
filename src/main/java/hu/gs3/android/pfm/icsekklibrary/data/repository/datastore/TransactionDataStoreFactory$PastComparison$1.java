/*
 * Maps a past-comparison response to a TransactionPastComparison, taking the average and the
 * big-difference flag from the data on success. A failed response produces no error. It yields an
 * average of 0.0 and false, so a failure can't be told from a real zero average by the value
 * alone.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.past.PastComparisonResponse;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionPastComparison;

import rx.functions.Func1;

class PastComparison$1 implements Func1<PastComparisonResponse,TransactionPastComparison> {
        @Override
        public TransactionPastComparison call(PastComparisonResponse pastComparisonResponse) {
            TransactionDataStoreFactory.logger.debug("Past comparison response success: {}", pastComparisonResponse.isSuccess());

            TransactionPastComparison transactionPastComparison;

            if(pastComparisonResponse.isSuccess()){
                TransactionDataStoreFactory.logger.debug("Past comparison response average: {}", pastComparisonResponse.getData().getAverage());
                transactionPastComparison = new TransactionPastComparison(pastComparisonResponse.getData().getAverage(),
                        pastComparisonResponse.getData().isBigDifferenceInAmount());
            }else{
                transactionPastComparison = new TransactionPastComparison(0.0, false);
            }

            return transactionPastComparison;
        }
    }
