/*
 * Collects device and build facts once, at construction, from an Activity: package name, version
 * name, telephony identifiers, model and OS release. It also keeps mutable session state: enabled,
 * environment, test mode, customer code and name. The environment starts as the last segment of
 * the package name and can be replaced with setEnvironment; isDev, isDemo and isLive compare it
 * against fixed strings. getVersion and getBuildLabel depend on the test-mode flag, which is set
 * later. isAuthenticated asks the Database singleton on every call instead of caching. The
 * settings lookup and the extra-field accessors return fixed null, false or zero values.
 */
package hu.calneno.config;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import hu.calneno.session.Database;
import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class DeviceInfo implements SessionInfo
{
	/**
	 * These strings equal the values that isDev, isDemo and isLive compare the environment
	 * against.
	 */
	private static final String ENV_DEMO = "demo";
	private static final String ENV_LIVE = "live";
	private static final String ENV_DEV = "dev";
	private static final LogTag LOG = CheckBase.createTag(DeviceInfo.class, -1438900775);
	private boolean enabled = true;
	private final boolean fromKnownPackage;
	private final String versionName;
	private final String deviceId;
	private final String safeDeviceId;
	private final String phoneNumber;
	private final String deviceModel;
	private final boolean fromDnPackage;
	private String environment;
	private boolean testMode;
	/**
	 * These defaults stand until setCustomerCode or setCustomerName is called; test mode starts
	 * false and enabled starts true.
	 */
	private String customerCode = "DC";
	private String customerName = "";

	public DeviceInfo(Activity activity) {
		this.fromKnownPackage = isKnownPackage(activity);
		this.versionName = readVersionName(activity);
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService("phone");
		this.deviceId = telephonyManager.getDeviceId();
		// getDeviceId may return null; this copy turns null into an empty string, so callers of
		// getSafeDeviceId need no null check.
		this.safeDeviceId = (this.deviceId == null ? "" : this.deviceId);
		this.phoneNumber = telephonyManager.getLine1Number();
		this.deviceModel = (Build.MODEL + " " + Build.VERSION.RELEASE);
		// This is an exact match, while isKnownPackage accepts any name starting with the same
		// text. So a package such as hu.dn.dc.x counts as known but not as this package.
		this.fromDnPackage = activity.getPackageName().equals("hu.dn.dc");
		this.environment = environmentFromPackage(activity);
	}

	private boolean isKnownPackage(Activity activity) {
		String packageName = activity.getPackageName();
		return (packageName.startsWith("hu.dijnet")) || (packageName.startsWith("hu.dn.dc"));
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public boolean getEnabled() {
		return this.enabled;
	}

	private String readVersionName(Activity activity) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(
					activity.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the package lookup throws, the stack trace is printed and the version falls back to
		// "0.0.0".
		return packageInfo == null ? "0.0.0" : packageInfo.versionName;
	}

	@Override
	public String getVersion() {
		// The real version name is returned unless the package matches neither recognised prefix
		// and test mode is on; in that case the fixed "16.7.25" is reported.
		return (this.fromKnownPackage) || (!(isTestMode())) ? this.versionName : "16.7.25";
	}

	@Override
	public String getDeviceId() {
		return this.deviceId;
	}

	@Override
	public String getSafeDeviceId() {
		return this.safeDeviceId;
	}

	@Override
	public String getPhoneNumber() {
		return this.phoneNumber;
	}

	@Override
	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	// The environment is the last part of the package name.
	private static final String environmentFromPackage(Context context) {
		// A name ending in ".dc" yields "dc", which maps to "demo", and one ending in ".dev" stays
		// "dev". With no dot, lastIndexOf returns -1 and the whole name is used.
		String packageName = context.getPackageName();
		int dotIndex = packageName.lastIndexOf('.');
		String environment = packageName.substring(dotIndex + 1, packageName.length());
		if ("digicsekk".equals(environment)) {
			environment = "live";
		} else if ("dc".equals(environment)) {
			environment = "demo";
		}
		return environment;
	}

	@Override
	public String getEnvironment() {
		return this.environment;
	}

	@Override
	public String getBuildLabel() {
		return this.testMode ? "A3" : "A1";
	}

	@Override
	public boolean isDev() {
		// The stored environment is the receiver of equals, so these checks throw
		// NullPointerException after setEnvironment(null).
		return this.environment.equals("dev");
	}

	@Override
	public boolean isDemo() {
		return this.environment.equals("demo");
	}

	@Override
	public boolean isLive() {
		return this.environment.equals("live");
	}

	@Override
	public boolean isAuthenticated() {
		// This is read from the settings on every call, so a registration made after construction
		// is seen at once.
		return Database.getInstance().getSettings().isRegistered();
	}

	@Override
	public boolean isDnPackage() {
		return this.fromDnPackage;
	}

	@Override
	public String lookupSetting(String key, String defaultValue) {
		// Returns null for every key; the default value is not used.
		return null;
	}

	@Override
	public boolean isTestMode() {
		return this.testMode;
	}

	@Override
	public String getDeviceModel() {
		return this.deviceModel;
	}

	@Override
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}

	@Override
	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	@Override
	public String getCustomerCode() {
		return this.customerCode;
	}

	@Override
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	@Override
	public String getCustomerName() {
		return this.customerName;
	}

	@Override
	public boolean isExtraEnabled() {
		return false;
	}

	@Override
	public String getExtraName() {
		return null;
	}

	@Override
	public String getExtraCode() {
		return null;
	}

	@Override
	public boolean isExtraRequired() {
		return false;
	}

	@Override
	public String getExtraTitle() {
		return null;
	}

	@Override
	public String getExtraText() {
		return null;
	}

	@Override
	public String getExtraLabel() {
		return null;
	}

	@Override
	public String getExtraValue() {
		return null;
	}

	@Override
	public String getExtraKey() {
		return null;
	}

	@Override
	public int getExtraCount() {
		return 0;
	}

	@Override
	public String getExtraPrefix() {
		return null;
	}

	@Override
	public String getExtraSuffix() {
		return null;
	}

	@Override
	public String getExtraNote() {
		return null;
	}

}
