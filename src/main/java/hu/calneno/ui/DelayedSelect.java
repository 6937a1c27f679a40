/*
 * First step of a menu tap: reports the item to its ScrollMenuPage, then schedules DelayedDeselect
 * 333 ms later to clear the pressed state.
 */
package hu.calneno.ui;

class DelayedSelect implements Runnable {
    final ScrollMenuPage page;
    final BitmapButton item;

    DelayedSelect(ScrollMenuPage scrollmenupage, BitmapButton bitmapbutton) {
        super();
        page = scrollmenupage;
        item = bitmapbutton;
    }

    @Override
    public void run() {
        page.notifyItemClicked(item);
        page.postDelayed(new DelayedDeselect(this), 333L);
    }
}
