/*
 * Enter-key hook: a true result makes TextInput consume the key and hide the keyboard.
 */
package hu.calneno.ui;

public interface DoneListener {
  boolean onDone();
}
