/*
 * Base platform view built on the context held by UiThreadHelper, with empty Lifecycle hooks and
 * no selection by default.
 */
package hu.calneno.ui;

import hu.calneno.app.UiThreadHelper;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public class ComponentView extends android.view.View implements Lifecycle {
	
	private static final LogTag log = CheckBase.createTag(ComponentView.class,-2096168177);
	
	/**
	 * Precondition: UiThreadHelper.getInstance().getContext() must be non-null
	 */
	public ComponentView() {
		super(UiThreadHelper.getInstance().getContext());
	}
	
	/**
	 * False here; ItemView returns its item's isOpaque instead.
	 */
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onShow() {
		
	}
	
	@Override
	public void onHide() {
		
	}
	
}
