/*
 * Serves a customer's tag list, and a filtered tag list built from tags the caller already holds,
 * by passing each request to a TagDataStoreFactory created from the same Context. Each call wraps
 * the factory's Observable in the same way. A login error clears the stored logged-in flag and
 * reissues the same call. The work then runs on the IO scheduler and results arrive on the Android
 * main thread.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.exception.RXErrorHandler;
import hu.gs3.android.pfm.icsekklibrary.data.repository.datastore.TagDataStoreFactory;
import hu.gs3.android.pfm.icsekklibrary.data.store.CustomerDataStore;
import hu.gs3.android.pfm.icsekklibrary.domain.repository.TagRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TagRepositoryImpl extends BaseRepository implements TagRepository
{
    /**
     * Built once in the constructor and shared by both methods; every tag request reaches the data
     * layer through it.
     */
    private final TagDataStoreFactory tagDataStoreFactory;

    public TagRepositoryImpl(Context context)
    {
        super(context);
        tagDataStoreFactory = new TagDataStoreFactory(context);
    }

    @Override
    public Observable<List<Tag>> getTags(final String customerId)
    {
        // On failure the stream is replaced by what RXErrorHandler returns; the anonymous callback
        // below supplies that stream when a login error is reported.
        return tagDataStoreFactory.getTags(customerId).onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<List<Tag>>()
                {

                    @Override
                    public Observable<List<Tag>> loginError()
                    {
                        // The flag is cleared before the retry Observable is built, so the new
                        // request starts from a logged-out state.
                        CustomerDataStore.getInstance(getContext()).setLogged(false);

                        // Calls the public method again rather than the factory, so the retry gets
                        // a fresh error handler and the same schedulers; a second login error goes
                        // through this path again.
                        return getTags(customerId);
                    }
                }
        )).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<List<Tag>> getFilteredTags(final String customerId, final ArrayList<Tag> currentTagList)
    {
        return tagDataStoreFactory.getFilteredTags(customerId, currentTagList)
                                  .onErrorResumeNext(new RXErrorHandler<>(new RXErrorHandler.LoginError<List<Tag>>()
                                          {
                                              @Override
                                              public Observable<List<Tag>> loginError()
                                              {
                                                  CustomerDataStore.getInstance(getContext()).setLogged(false);

                                                  // Passes the same currentTagList back, so the retry
                                                  // filters against the caller's original list.
                                                  return getFilteredTags(customerId, currentTagList);
                                              }
                                          }
                                  ))
                                  .subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread());
    }
}
