package hu.calneno.payment;

/**
 * SegmentBar calls this only when a different segment is touched.
 */
public interface SegmentListener {

	/**
	 * Informs the listener that a selection has been made.
	 * @param index the index of the selected element starting from zero from the left
	 */
	void onSegmentSelected(int index);
	
}
