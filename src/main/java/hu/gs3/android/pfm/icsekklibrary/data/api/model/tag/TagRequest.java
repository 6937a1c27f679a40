/*
 * Wrapper that holds a TagRequestData payload under data; the field is unset until setData is
 * called.
 */
package hu.gs3.android.pfm.icsekklibrary.data.api.model.tag;

public class TagRequest {

    private TagRequestData data;

    public void setData(TagRequestData data) {
        this.data = data;
    }

    public TagRequestData getData() {
        return data;
    }

}
