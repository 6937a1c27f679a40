/*
 * Removes from a tag list every tag equal to one in a fixed list given at construction.
 */
package hu.gs3.android.pfm.icsekklibrary.data.repository.datastore;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

class TagDataStoreFactory$TagContainsFilter implements Func1<List<Tag>, List<Tag>> {
    final TagDataStoreFactory factory;
    private final ArrayList<Tag> currentTagList;

    public TagDataStoreFactory$TagContainsFilter(TagDataStoreFactory factory, ArrayList currentTagList) {
        this.factory = factory;
        this.currentTagList = currentTagList;
    }

    @Override
    public List<Tag> call(List<Tag> tagList) {
        // Works on a copy so the incoming list is unchanged; for [A, B, C] with current [B] the
        // result is [A, C].
        List<Tag> tmp = new ArrayList<>(tagList);
        tmp.removeAll(this.currentTagList);
        return tmp;
    }
}
