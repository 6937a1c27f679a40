/*
 * Emits the tag list stored as JSON under the "tag" cache key and then completes; when the key
 * holds nothing it emits an empty list.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

class TagDataStoreFactory$TagListFromCache implements Observable.OnSubscribe<List<Tag>> {
    final TagDataStoreFactory factory;

    TagDataStoreFactory$TagListFromCache(TagDataStoreFactory factory) {
        this.factory = factory;
    }

    @Override
    public void call(Subscriber<? super List<Tag>> subscriber) {
        String cache = (String) factory.getCache().get("tag");
        TagDataStoreFactory.logger.debug("Tag list load in cache");
        if (cache != null) {
            // The list is fixed-size and backed by the parsed array.
            List<Tag> users = Arrays.asList(factory.getGson().fromJson(cache, Tag[].class));
            subscriber.onNext(users);
        } else {
            subscriber.onNext(new ArrayList<>());
        }
        subscriber.onCompleted();
    }
}
