/*
 * Combines a transaction-detail response with the customer's category list into one
 * TransactionDetail entity. It is the zip function of GetTransactionDetail, so it runs once both
 * the detail request and the category lookup have emitted, pairing their values in order. Fields
 * are copied one to one, the value date is parsed from its string form, tags are rebuilt from the
 * response's tag models, and the category is looked up by id in the supplied list.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.detail.TransactionDetailResponseData$MobileTransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.TransactionDetail;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import rx.exceptions.Exceptions;
import rx.functions.Func2;

class GetTransactionDetail$1 implements Func2<TransactionDetailResponse, List<Category>,TransactionDetail> {
        @Override
        public TransactionDetail call(TransactionDetailResponse transactionDetailResponse, List<Category> categories) {
            try {
                TransactionDetailResponseData$MobileTransactionDetail mobileTransactionDetail = transactionDetailResponse.getData().getMobileTransactionDetail();

                TransactionDetail transactionDetail = new TransactionDetail();
                transactionDetail.setAmount(mobileTransactionDetail.getAmount());
                transactionDetail.setCategorizationId(mobileTransactionDetail.getCategorizationId());
                transactionDetail.setCategoryRootId(mobileTransactionDetail.getCategoryRootId());
                transactionDetail.setTenant(mobileTransactionDetail.getTenant());
                transactionDetail.setTransactionId(mobileTransactionDetail.getTransactionId());
                transactionDetail.setTransactionType(mobileTransactionDetail.getTransactionType());
                // A malformed value date gets no default here; the ParseException goes to the
                // catch below. By contrast, the list mapper puts in the current date and keeps
                // going.
                transactionDetail.setValueDate(DateFormatter.parseDate(mobileTransactionDetail.getValueDate()));
                transactionDetail.setPartnerName(mobileTransactionDetail.getPartnerName());
                // The manual flag is derived from the id text, and the id must be non-null. An id
                // such as "MANUAL-42" gives true and "1234" gives false. The check is case
                // sensitive, so "manual-42" gives false.
                transactionDetail.setManual(transactionDetail.getTransactionId().contains("MANUAL"));

                List<Tag> tagList = new ArrayList<>();
                for (TagResponseData.TagModel tagModel : mobileTransactionDetail.getTags()){
                    Tag tag = new Tag(tagModel.getId(), tagModel.getText());
                    tagList.add(tag);
                }

                transactionDetail.setTagList(tagList);

                // Linear scan for the first category whose id equals the response's category id.
                // If nothing matches, or the list is empty, the category stays unset.
                for (Category category : categories){
                    if (category.getCategoryId().equals(mobileTransactionDetail.getCategoryId())){
                        transactionDetail.setCategory(category);
                        break;
                    }
                }

                // The last-modify date is stored as received, unlike the value date, which is
                // parsed.
                transactionDetail.setLastModifyDate(mobileTransactionDetail.getLastModified());

                return transactionDetail;
            } catch (ParseException e) {
                // thrown, the zip ends the stream with this error
                throw Exceptions.propagate(e);
            }
        }
    }
