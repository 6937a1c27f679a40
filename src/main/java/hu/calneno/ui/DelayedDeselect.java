/*
 * Second step of a menu tap: clears the pressed look of the item chosen through DelayedSelect and
 * redraws its page.
 */
package hu.calneno.ui;

class DelayedDeselect implements Runnable {
    final DelayedSelect select;

    DelayedDeselect(DelayedSelect delayedselect) {
        super();
        select = delayedselect;
    }

    @Override
    public void run() {
        select.item.setPressed(false);
        select.page.invalidate();
    }
}
