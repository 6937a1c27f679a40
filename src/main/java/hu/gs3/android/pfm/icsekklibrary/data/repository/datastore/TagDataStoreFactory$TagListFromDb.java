/*
 * Reads all tags from the database after login and sorts them with TagComparator. It replaces the
 * "tag" cache entry with the sorted list as JSON, which the cache reader later returns.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.Facade;
import hu.gs3.android.pfm.icsekklibrary.data.store.db.facade.TagFacade;
import hu.gs3.android.pfm.icsekklibrary.data.util.comparator.TagComparator;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.functions.Func1;

class TagDataStoreFactory$TagListFromDb implements Func1<Void, List<Tag>> {
    final TagDataStoreFactory factory;

    TagDataStoreFactory$TagListFromDb(TagDataStoreFactory factory) {
        this.factory = factory;
    }

    @Override
    public List<Tag> call(Void Void) {
        List tagList;
        Facade<Tag> tagFacade = new TagFacade(factory.getContext());

        try {
            TagDataStoreFactory.logger.debug("Tag list from db");
            tagList = tagFacade.findAll();
            Collections.sort(tagList, new TagComparator());
            TagDataStoreFactory.logger.debug("Tag list remove from cache");
            // Reached only when findAll succeeded, so a database error leaves any earlier cache
            // entry untouched.
            factory.getCache().remove("tag");
            TagDataStoreFactory.logger.debug("Tag list save in cache");
            factory.getCache().put("tag", factory.getGson().toJson(tagList));
        } catch (SQLException e) {
            // On SQLException subscribers get an empty list, not an error.
            tagList = new ArrayList<>();
            TagDataStoreFactory.logger.error("Find all tag from db error: {}", e.getMessage());
        } finally {
            // Closes the connection on both the success and the error path.
            tagFacade.closeConnection();
        }

        return tagList;
    }
}
