/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

public class DeviceInfo {
	private final String bootVersion;
	private final String firmwareVer;
	private final String sn;
	private final DeviceType pid;
	private final String deviceStatus;
	private final String csn;

	public DeviceInfo(String bootVersion, String firmwareVer, String sn, DeviceType pid, String deviceStatus, String csn) {
		this.bootVersion = bootVersion;
		this.firmwareVer = firmwareVer;
		this.sn = sn;
		this.pid = pid;
		this.deviceStatus = deviceStatus;
		this.csn = csn;
	}

	public String getBootVersion() {
		return bootVersion;
	}

	public String getFirmwareVer() {
		return firmwareVer;
	}

	public String getSN() {
		return sn;
	}

	public DeviceType getPID() {
		return pid;
	}

	public String getDeviceStatus() {
		return deviceStatus;
	}

	public String getCSN() {
		return csn;
	}
}
