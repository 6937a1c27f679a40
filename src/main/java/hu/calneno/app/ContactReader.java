/*
 * A single shared reader that queries the phone-number rows of the Android contacts provider and
 * turns each row with a non-blank number into a Contact.
 */
package hu.calneno.app;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;
import hu.calneno.util.StringUtils;

import java.util.ArrayList;

public final class ContactReader {

    private static final LogTag LOG = CheckBase.createTag(ContactReader.class, -618239091);

    private static final ContactReader instance = new ContactReader();

    public static final ContactReader getInstance() {
        return instance;
    }

    private ContactReader() {

    }

    public ArrayList<Contact> readContacts(Context context) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();

        // A null projection, selection, selection arguments and sort order ask for every column of
        // every phone row, in the provider's default order.
        Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                null, null, null);
        while (phones.moveToNext()) {
            String phone = phones.
                    getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

            // Rows with a blank number are dropped, so each returned Contact has a phone; a person
            // with two numbers yields two Contacts with the same name.
            if (StringUtils.isBlank(phone)) {
                continue;
            }

            String name = phones.getString(phones.
                    getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contacts.add(new Contact(this, name, phone));
        }

        phones.close();

        return contacts;
    }
}
