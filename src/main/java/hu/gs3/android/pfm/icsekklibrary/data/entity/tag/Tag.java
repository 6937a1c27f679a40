/*
 * Tag row that ORMLite stores and that Android can pass between components as a Parcelable. It is
 * written and read field by field in the same order. Lookups compare tags by name only.
 */
package hu.gs3.android.pfm.icsekklibrary.data.entity.tag;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Tag row of pfm.db. A tag typed by the user has no id until the server returns it; two tags are
 * equal when their names are.
 */
@DatabaseTable
public class Tag implements Parcelable {

    /**
     * String primary key; it is null for a tag built from a name alone.
     */
    @DatabaseField(id = true)
    private String id;
    @DatabaseField
    private String name;

    public Tag() {
    }

    public Tag(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Creates a tag the user typed: it has a name and no id.
     */
    public Tag(String name) {
        this.name = name;
    }

    /**
     * Must read in the order that writeToParcel writes: id first, then name.
     */
    protected Tag(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    /**
     * Android uses this to rebuild tags and tag arrays from a Parcel.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel in) {
            return new Tag(in);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Ids are ignored, so a typed tag equals a stored one with the same name.
        return o instanceof Tag && String.valueOf(name).equals(((Tag) o).name);
    }

    @Override
    public int hashCode() {
        return String.valueOf(name).hashCode();
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        // 0, because a tag holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
    }
}
