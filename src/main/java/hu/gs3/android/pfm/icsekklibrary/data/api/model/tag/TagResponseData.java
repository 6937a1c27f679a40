/*
 * Read-only tag list payload with the tags, a last-modify date string and a checksum string.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.tag;

import hu.gs3.android.pfm.icsekklibrary.data.api.model.base.BaseModel;

import java.util.List;

public class TagResponseData {

    private List<TagModel> tagList;

    private String lastModifyDate;

    private String checksum;

    public List<TagModel> getTagList() {
        return tagList;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * Unlike PartnerModel, a tag's id is a String rather than an int; as a non-static inner class
     * it requires an enclosing TagResponseData instance.
     */
    public class TagModel extends BaseModel {

        private String id;

        private String text;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

    }

}
