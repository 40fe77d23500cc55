/*
 * Serializable holder for one Bluetooth scan result: the device name, the address, the signal
 * strength stored as a String, and the raw scan record bytes. It can be built empty and filled
 * through its setters, or built with all four fields at once. No accessor checks its input.
 */
package com.zalretec.lib.model;

import java.io.Serializable;

/**
 * 蓝牙自定义实体
 *
 */
public class DcBlueDevice implements Serializable {
/**
 * A fixed value keeps serialized instances readable after class changes that stay compatible.
 */
private static final long serialVersionUID = -8395384722813322207L;

//设备名称
private String deviceName;
//地址
private String address;
//强度
private String mRssi;
//基本信息如ibeacon等信息通过UUID，主值，微值确定设备
private byte[] scanRecord;



/**
 * 无参构造函数
 */
public DcBlueDevice() {
  super();
}
/**
 * 有参数构造函数
 * @param deviceName
 * @param address
 * @param mRssi
 * @param scanRecord
 */
public DcBlueDevice(String deviceName,String address,String mRssi,byte[] scanRecord) {
  super();
  this.deviceName=deviceName;
  this.address=address;
  this.mRssi=mRssi;
  // Stores the caller's array reference, so later changes to that array show up here.
  this.scanRecord=scanRecord;
}

public String getDeviceName() {
  return deviceName;
}
public void setDeviceName(String deviceName) {
  this.deviceName = deviceName;
}
public String getmRssi() {
  return mRssi;
}
public void setmRssi(String mRssi) {
  this.mRssi = mRssi;
}

public String getAddress() {
  return address;
}

public void setAddress(String address) {
  this.address = address;
}

/**
 * Returns the stored array itself, so a caller that changes it changes this object.
 */
public byte[] getScanRecord() {
  return scanRecord;
}


public void setScanRecord(byte[] scanRecord) {
  this.scanRecord = scanRecord;
}

}
