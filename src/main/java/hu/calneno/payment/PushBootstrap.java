/*
 * Starts push registration with a PushToggleListener, which compares each reported registration id
 * with the stored one.
 */
package hu.calneno.payment;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class PushBootstrap
{
	static final LogTag log = CheckBase.createTag(PushBootstrap.class, 1107598720);

	private PushBootstrap()
	{
	}

	public static void registerPushListener()
	{
		PushManager.getInstance().start(new PushToggleListener());
	}
}
