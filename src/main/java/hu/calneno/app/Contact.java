/*
 * Holds one contact's display name and phone number, together with the ContactReader that created
 * it; describe joins name and number on two lines.
 */
package hu.calneno.app;

public final class Contact {

    final ContactReader reader;
    private final String name;
    private final String phone;

    //@formatter:off
    protected Contact(
            ContactReader reader_,
            String name_,
            String phone_) {
        reader = reader_;
        name = name_;
        phone = phone_;
    }

    public String describe() {
        return name + "\n" + phone;
    }

    public String getPhone() {
        return phone;
    }
}
