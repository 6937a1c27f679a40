/*
 * A callback that NumberEditText fires when its text reaches its maximum length, passing the
 * owning PhoneNumberField.
 */
package hu.calneno.ui;

public interface NumberCompleteListener {

void onFull(PhoneNumberField phoneInput);

}
