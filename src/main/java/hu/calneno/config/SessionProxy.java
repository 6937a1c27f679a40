/*
 * Gives the whole app one fixed SessionInfo instance that forwards every call to a replaceable
 * delegate. Code can hold getInstance() while the real implementation, such as a DeviceInfo built
 * from an Activity, is installed later with setDelegate. No state lives here besides the delegate
 * reference; all values and flags stay in the delegate. setDelegate must be called before any
 * interface method, because each one dereferences the delegate without a null check; hasDelegate
 * lets callers test that first. Installing a new delegate switches all later calls at once, and
 * settings made on the old one are not carried over.
 */
package hu.calneno.config;

import hu.calneno.util.CheckBase;
import hu.calneno.util.LogTag;

public final class SessionProxy implements SessionInfo {
	private static final LogTag LOG = CheckBase.createTag(SessionProxy.class, 1833911388);
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static final SessionProxy INSTANCE = new SessionProxy();
	/**
	 * Null until setDelegate runs; any forwarding method called while it is null throws
	 * NullPointerException.
	 */
	private SessionInfo delegate;

	public static final SessionProxy getInstance() {
		return INSTANCE;
	}

	public void setDelegate(SessionInfo delegate) {
		this.delegate = delegate;
	}

	/**
	 * Lets callers check readiness, since the forwarding methods do not.
	 */
	public boolean hasDelegate() {
		return delegate != null;
	}

	private SessionProxy() {
	}

	@Override
	public String lookupSetting(String key, String defaultValue) {
		// Every method below passes its arguments and result through unchanged, so behaviour,
		// including null returns, is whatever the delegate does.
		return this.delegate.lookupSetting(key, defaultValue);
	}

	@Override
	public boolean isExtraEnabled() {
		return this.delegate.isExtraEnabled();
	}

	@Override
	public String getExtraName() {
		return this.delegate.getExtraName();
	}

	@Override
	public String getExtraCode() {
		return this.delegate.getExtraCode();
	}

	@Override
	public boolean isExtraRequired() {
		return this.delegate.isExtraRequired();
	}

	@Override
	public String getExtraTitle() {
		return this.delegate.getExtraTitle();
	}

	@Override
	public String getExtraText() {
		return this.delegate.getExtraText();
	}

	@Override
	public String getExtraLabel() {
		return this.delegate.getExtraLabel();
	}

	@Override
	public String getExtraValue() {
		return this.delegate.getExtraValue();
	}

	@Override
	public String getExtraKey() {
		return this.delegate.getExtraKey();
	}

	@Override
	public int getExtraCount() {
		return this.delegate.getExtraCount();
	}

	@Override
	public String getExtraPrefix() {
		return this.delegate.getExtraPrefix();
	}

	@Override
	public String getExtraSuffix() {
		return this.delegate.getExtraSuffix();
	}

	@Override
	public String getExtraNote() {
		return this.delegate.getExtraNote();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Setters change the delegate's state, not the proxy's, so the value no longer applies
		// once a different delegate is installed.
		this.delegate.setEnabled(enabled);
	}

	@Override
	public boolean getEnabled() {
		return this.delegate.getEnabled();
	}

	@Override
	public String getVersion() {
		return this.delegate.getVersion();
	}

	@Override
	public String getDeviceId() {
		return this.delegate.getDeviceId();
	}

	@Override
	public String getPhoneNumber() {
		return this.delegate.getPhoneNumber();
	}

	@Override
	public void setEnvironment(String environment) {
		this.delegate.setEnvironment(environment);
	}

	@Override
	public String getEnvironment() {
		return this.delegate.getEnvironment();
	}

	@Override
	public boolean isDev() {
		return this.delegate.isDev();
	}

	@Override
	public boolean isDemo() {
		return this.delegate.isDemo();
	}

	@Override
	public boolean isLive() {
		return this.delegate.isLive();
	}

	@Override
	public boolean isAuthenticated() {
		return this.delegate.isAuthenticated();
	}

	@Override
	public boolean isDnPackage() {
		return this.delegate.isDnPackage();
	}

	@Override
	public String getSafeDeviceId() {
		return this.delegate.getSafeDeviceId();
	}

	@Override
	public String getBuildLabel() {
		return this.delegate.getBuildLabel();
	}

	@Override
	public boolean isTestMode() {
		return this.delegate.isTestMode();
	}

	@Override
	public String getDeviceModel() {
		return this.delegate.getDeviceModel();
	}

	@Override
	public void setTestMode(boolean testMode) {
		this.delegate.setTestMode(testMode);
	}

	@Override
	public void setCustomerCode(String customerCode) {
		this.delegate.setCustomerCode(customerCode);
	}

	@Override
	public String getCustomerCode() {
		return this.delegate.getCustomerCode();
	}

	@Override
	public void setCustomerName(String customerName) {
		this.delegate.setCustomerName(customerName);
	}

	@Override
	public String getCustomerName() {
		return this.delegate.getCustomerName();
	}
}
