/*
 * Serializable record of one POS terminal and its Bluetooth link: terminal id and MAC, merchant
 * number, device type, Bluetooth name and address, device_ksn, device_csn and the bound account.
 * Every value except device_csn enters through the single constructor, and each can later be
 * replaced through its setter; none is checked. toString gives a readable dump of the record.
 */
package com.dorsalin.lifepay.Pos.Bean;

import java.io.Serializable;

public class PosDataInfoBean implements Serializable {
    /**
     * Fixed so that instances serialized earlier still read back after compatible edits to the
     * class; changing this number makes those stored forms fail with InvalidClassException.
     */
    private static final long serialVersionUID = -4768326846756455133L;

    private String term_id;//本地pos设备id
    private String term_mac;//本地pos设备mac
    private String merchant_no;//本地pos商户编号

    /**
     * Typed as the raw java.lang.Enum, so any enum constant fits and callers must cast to the
     * concrete type they expect; enums are serializable, so this field does not block
     * serialization.
     */
    private Enum DeviceType;//蓝牙设备类型
    private String bluetooth_name;//蓝牙设备名称
    private String bluetooth_address;//蓝牙mac
    private String device_ksn;//pos机身编号
    private String device_csn;//加密芯片id
    private String bind_account;//绑定的手机号

    public String getDevice_csn() {
        return device_csn;
    }

    public void setDevice_csn(String device_csn) {
        this.device_csn = device_csn;
    }

    /**
     * Declaring this constructor removes the implicit no-argument one; device_csn is not a
     * parameter and stays null until setDevice_csn is called.
     */
    public PosDataInfoBean(String term_id, String term_mac, String merchant_no, Enum deviceType, String bluetooth_name, String bluetooth_address, String device_ksn, String bind_account) {
        this.term_id = term_id;
        this.term_mac = term_mac;
        this.merchant_no = merchant_no;
        DeviceType = deviceType;
        this.bluetooth_name = bluetooth_name;
        this.bluetooth_address = bluetooth_address;
        this.device_ksn = device_ksn;
        this.bind_account = bind_account;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getTerm_mac() {
        return term_mac;
    }

    public void setTerm_mac(String term_mac) {
        this.term_mac = term_mac;
    }


    public Enum getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(Enum deviceType) {
        DeviceType = deviceType;
    }

    public String getBluetooth_name() {
        return bluetooth_name;
    }

    public void setBluetooth_name(String bluetooth_name) {
        this.bluetooth_name = bluetooth_name;
    }

    public String getBluetooth_address() {
        return bluetooth_address;
    }

    public void setBluetooth_address(String bluetooth_address) {
        this.bluetooth_address = bluetooth_address;
    }

    public String getDevice_ksn() {
        return device_ksn;
    }

    public void setDevice_ksn(String device_ksn) {
        this.device_ksn = device_ksn;
    }

    public String getMerchant_no() {
        return merchant_no;
    }

    public void setMerchant_no(String merchant_no) {
        this.merchant_no = merchant_no;
    }

    public String getBind_account() {
        return bind_account;
    }

    public void setBind_account(String bind_account) {
        this.bind_account = bind_account;
    }

    /**
     * Prints every field except device_csn, in an order different from the declarations, with
     * merchant_no near the end.
     */
    @Override
    public String toString() {
        return "PosDataInfoBean{" +
                "term_id='" + term_id + '\'' +
                ", term_mac='" + term_mac + '\'' +
                ", DeviceType=" + DeviceType +
                ", bluetooth_name='" + bluetooth_name + '\'' +
                ", bluetooth_address='" + bluetooth_address + '\'' +
                ", device_ksn='" + device_ksn + '\'' +
                ", merchant_no='" + merchant_no + '\'' +
                ", bind_account='" + bind_account + '\'' +
                '}';
    }
}
