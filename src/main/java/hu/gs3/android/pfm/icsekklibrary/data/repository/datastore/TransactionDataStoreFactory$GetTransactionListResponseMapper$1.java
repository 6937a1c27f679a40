/*
 * Maps a successful transaction-list response into a Transactions entity once the customer's
 * categories and tags are available. It is the zip function built by
 * GetTransactionListResponseMapper, which hands the response to the constructor; categories and
 * tags arrive as call arguments. Each transaction model becomes a Transaction with copied fields,
 * a parsed value date, rebuilt tags and a category matched by id. Running sums of all amounts,
 * income amounts and expense amounts are kept along the way.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.tag.TagResponseData;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponse;
import hu.gs3.android.pfm.icsekklibrary.data.api.model.transaction.list.TransactionListResponseData$TransactionModel;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.Category;
import hu.gs3.android.pfm.icsekklibrary.data.entity.category.CategoryRootEnum;
import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transaction;
import hu.gs3.android.pfm.icsekklibrary.data.entity.transaction.Transactions;
import hu.gs3.android.pfm.icsekklibrary.util.DateFormatter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.functions.Func2;

class GetTransactionListResponseMapper$1 implements Func2<List<Category>, List<Tag>, Transactions> {

            /**
             * call needs the response's data and transaction list to be non-null.
             * GetTransactionListResponseMapper checks the list before it creates this object.
             */
            final TransactionListResponse transactionListResponse;

            GetTransactionListResponseMapper$1(TransactionListResponse transactionListResponse) {
                this.transactionListResponse = transactionListResponse;
            }

            @Override
            public Transactions call(List<Category> categories, List<Tag> tags) {

                Transactions transactions = new Transactions();

                List<Transaction> transactionList = new ArrayList<>();

                // Example: an amount of 10000 under the income root id and -4000 under the expense
                // root id give totalAmount 6000, totalIncome 10000 and totalExpense -4000. A
                // transaction under any other root id counts only toward totalAmount.
                long totalAmount = 0;
                long totalIncome = 0;
                long totalExpense = 0;
                for (TransactionListResponseData$TransactionModel transactionModel : transactionListResponse.getData().getTransactionList()) {

                    Transaction transaction = new Transaction();
                    transaction.setAmount(transactionModel.getAmount());
                    transaction.setCategorizationId(transactionModel.getCategorizationId());
                    transaction.setCategoryRootId(transactionModel.getCategoryRootId());
                    transaction.setTenant(transactionModel.getTenant());
                    transaction.setTransactionId(transactionModel.getTransactionId());
                    transaction.setTransactionType(transactionModel.getTransactionType());
                    // A value date that fails to parse is replaced with the current time and
                    // logged, so one bad row does not fail the whole list. In the detail mapper,
                    // the same error ends the stream.
                    try{
                        transaction.setValueDate(DateFormatter.parseDate(transactionModel.getValueDate()));
                    }catch (ParseException e){
                        transaction.setValueDate(new Date());
                        TransactionDataStoreFactory.logger.error("Transaction value date set actual date, because: ");
                        TransactionDataStoreFactory.logger.error("Transaction list mapper parse exception",e);
                    }
                    transaction.setPartnerName(transactionModel.getPartnerName());

                    List<Tag> trTags = new ArrayList<>();
                    for (TagResponseData.TagModel tagModel : transactionModel.getTags()) {
                        Tag tag = new Tag(tagModel.getId(), tagModel.getText());
                        trTags.add(tag);
                    }
                    transaction.setTagList(trTags);

                    // The first category with an equal id wins. With no match, the transaction
                    // keeps no category.
                    for (Category category : categories){
                        if (category.getCategoryId().equals(transactionModel.getCategoryId())){
                            transaction.setCategory(category);
                            break;
                        }
                    }

                    transactionList.add(transaction);

                    totalAmount += transaction.getAmount();

                    // Income and expense totals are chosen by the category root id, not by the
                    // sign of the amount or by the matched category.
                    if (transaction.getCategoryRootId() == CategoryRootEnum.INCOME.getId()){
                        totalIncome += transaction.getAmount();
                    }

                    if (transaction.getCategoryRootId() == CategoryRootEnum.EXPENSE.getId()){
                        totalExpense += transaction.getAmount();
                    }

                }

                transactions.setTransactionList(transactionList);
                transactions.setTotalAmount(totalAmount);
                transactions.setTotalExpense(totalExpense);
                transactions.setTotalIncome(totalIncome);

                return transactions;
            }
        }
