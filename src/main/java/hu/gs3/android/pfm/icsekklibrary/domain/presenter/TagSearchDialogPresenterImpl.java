/*
 * Loads tag lists for a customer and hands each received list to the view. initView fetches tags
 * filtered against the list given at construction, while getTags fetches the customer's full tag
 * list; both paths end in view.setTagItems. Failures are only logged, message first and then one
 * line per stack frame, and the view gets no error or progress feedback.
 */
package hu.gs3.android.pfm.icsekklibrary.domain.presenter;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.repository.TagRepositoryImpl;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TagRepository;
import hu.gs3.android.pfm.icsekklibrary.presentation.presenter.TagSearchDialogPresenter;
import hu.gs3.android.pfm.icsekklibrary.presentation.view.TagSearchDialogView;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class TagSearchDialogPresenterImpl extends BasePresenter implements TagSearchDialogPresenter {
    final static Logger logger = LoggerFactory.getLogger(TagSearchDialogPresenterImpl.class);

    private final TagRepository tagRepository;
    final TagSearchDialogView view;
    /**
     * Held as the same list passed to the constructor and sent to the repository as the filter
     * input on every initView call.
     */
    private final ArrayList<Tag> currentTagList;

    public TagSearchDialogPresenterImpl(Context context
            , String customerId
            , ArrayList<Tag> currentTagList
            , TagSearchDialogView view) {
        super(context, customerId);
        this.currentTagList = currentTagList;
        this.view = view;
        this.tagRepository = new TagRepositoryImpl(context);
    }

    @Override
    public void initView() {
        // Starts loading as soon as the view initialises, without any progress dialog.
        getFilteredTags();
    }

    private void getFilteredTags() {
        addSubscription(tagRepository.getFilteredTags(getCustomerId(), currentTagList)
                .subscribe(new Subscriber<List<Tag>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("Get filtered tags error: {}", e.getMessage());
                        // Logs each stack frame as file, method and line, since only the message
                        // goes into the first log line.
                        for (StackTraceElement ste : e.getStackTrace()) {
                            logger.error("Stack trace: {}, {}, {}",
                                    ste.getFileName(),
                                    ste.getMethodName(),
                                    ste.getLineNumber());
                        }
                    }

                    @Override
                    public void onNext(List<Tag> tagList) {
                        // Each emission replaces the view's items; nothing is cached in the
                        // presenter.
                        view.setTagItems(tagList);
                    }
                }));
    }

    @Override
    public void getTags() {
        addSubscription(tagRepository.getTags(getCustomerId())
                .subscribe(new Subscriber<List<Tag>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        logger.error("Get tags error: {}", e.getMessage());
                        for (StackTraceElement ste : e.getStackTrace()) {
                            logger.error("Stack trace: {}, {}, {}",
                                    ste.getFileName(),
                                    ste.getMethodName(),
                                    ste.getLineNumber());
                        }
                    }

                    @Override
                    public void onNext(List<Tag> tagList) {
                        // Same sink as the filtered query, so whichever result arrives last is
                        // what the view shows.
                        view.setTagItems(tagList);
                    }
                }));
    }
}
