/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

public class BatteryInfoResult {
	private final String electricBattery;
	private final BatteryChargeStatus chargeStatus;
	private final DeviceUsbStatus usbStatus;

	public BatteryInfoResult(String electricBattery, BatteryChargeStatus chargeStatus, DeviceUsbStatus usbStatus) {
		this.electricBattery = electricBattery;
		this.chargeStatus = chargeStatus;
		this.usbStatus = usbStatus;
	}

	/** Battery level in percent, as decimal text. */
	public String getElectricBattery() {
		return electricBattery;
	}

	public BatteryChargeStatus getChargeStatus() {
		return chargeStatus;
	}

	public DeviceUsbStatus getUsbStatus() {
		return usbStatus;
	}
}
