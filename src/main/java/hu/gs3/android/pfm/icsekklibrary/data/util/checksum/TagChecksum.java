/*
 * Checksum of a tag list built from each tag's id and name, joined with no separator, so list
 * order changes the result.
 */
package hu.gs3.android.pfm.icsekklibrary.data.util.checksum;

import hu.gs3.android.pfm.icsekklibrary.data.entity.tag.Tag;
import hu.gs3.android.pfm.icsekklibrary.data.util.checksum.base.AbstractChecksum;

public class TagChecksum extends AbstractChecksum<Tag> {

    public TagChecksum(String salt) {
        super(salt);
    }

    @Override
    protected void appendValuesForChecksum(Tag tag, StringBuilder sb) {
        sb.append(tag.getId()).append(tag.getName());
    }
}
