/*
 * Supplies the tag list from the cache when a "tag" entry exists and from the database otherwise.
 * It also derives a filtered list that drops the tags the caller already has.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import android.content.Context;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

/**
 * Algoritmus megvalósítása, hogy mi történjen címke adatokat visszaadó módszer hívása esetén.
 */
public class TagDataStoreFactory extends DataStoreFactory {
    /**
     * Shared with the cache and database helper classes, which log through it.
     */
    static final Logger logger = LoggerFactory.getLogger(TagDataStoreFactory.class);

    public TagDataStoreFactory(Context context) {
        super(context);
    }

    /**
     * isCached is checked when getTags is called, not when the Observable is subscribed, so the
     * source is fixed at that moment.
     */
    public Observable<List<Tag>> getTags(String customerId) {
        return getCache().isCached("tag") ?
                Observable.create(new TagDataStoreFactory$TagListFromCache(this)) :
                login(customerId)
                        .map(new TagDataStoreFactory$TagListFromDb(this));
    }

    /**
     * Azokat a címkéket adja vissza, melyek NEM szerepelnek az aktuális listában.
     */
    public Observable<List<Tag>> getFilteredTags(String customerId,
                                                 ArrayList<Tag> currentTagList) {
        return getTags(customerId)
                .map(new TagDataStoreFactory$TagContainsFilter(this, currentTagList));
    }
}
