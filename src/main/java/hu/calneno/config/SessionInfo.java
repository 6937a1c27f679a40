/*
 * Declares the session and device facts the app reads: version, device and phone identifiers,
 * environment checks, authentication, test mode, customer code and name, and a group of
 * extra-field accessors. DeviceInfo implements it from an Activity. SessionProxy implements it by
 * forwarding to whichever implementation was installed.
 */
package hu.calneno.config;

public interface SessionInfo {

	public void setEnabled(boolean enabled);

	public boolean getEnabled();

	public String getVersion();

	public String getDeviceId();

	public String getSafeDeviceId();

	public String getPhoneNumber();

	public void setEnvironment(String environment);

	public String getEnvironment();

	public String getBuildLabel();

	public boolean isDev();

	public boolean isDemo();

	public boolean isLive();

	public boolean isAuthenticated();

	public boolean isDnPackage();

	/**
	 * DeviceInfo ignores the default value here and returns null.
	 */
	public String lookupSetting(String key, String defaultValue);

	public boolean isExtraEnabled();

	public String getExtraName();

	public String getExtraCode();

	public boolean isExtraRequired();

	public String getExtraTitle();

	public String getExtraText();

	public String getExtraLabel();

	public String getExtraValue();

	public String getExtraKey();

	public int getExtraCount();

	public String getExtraPrefix();

	public String getExtraSuffix();

	public String getExtraNote();

	public boolean isTestMode();

	public String getDeviceModel();

	public void setTestMode(boolean testMode);

	public void setCustomerCode(String customerCode);

	public String getCustomerCode();

	public void setCustomerName(String customerName);

	public String getCustomerName();
}
