/*
 * View contract for the tag search dialog, receiving tag items.
 */
package hu.gs3.android.pfm.icsekklibrary.presentation.view;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;

import java.util.List;

public interface TagSearchDialogView {

    void setTagItems(List<Tag> tags);

}
