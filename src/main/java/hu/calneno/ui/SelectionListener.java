package hu.calneno.ui;

/**
 * Választás visszajelző.
 *
 */

public interface SelectionListener {
    /**
     * Választás esemény kezelő.
     */
    public abstract void onSelected(int i);
}
