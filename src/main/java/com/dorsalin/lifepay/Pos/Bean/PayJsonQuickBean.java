/*
 * Holds the details of a no-card quick payment: the paying card, the signed slip image, the
 * merchant, the phone and the payment terminal. All three classes have setters and no getters, so
 * their values are read by reflection when the object is turned into JSON, and the field names act
 * as keys. A caller fills a DeviceInfoBean and a PaymentTerminalInfoBean separately and attaches
 * them with setDeviceInfo and setPaymentTerminalInfo. Any part that is never set stays null.
 */
package com.dorsalin.lifepay.Pos.Bean;

/**
 * pay_detail_json of a no-card quick payment (PAY_NEW_NO_CARD).
 */
public class PayJsonQuickBean {
    private String payCardNo;
    private String signBillImage;
    private String merchantId;
    private DeviceInfoBean deviceInfo;
    private PaymentTerminalInfoBean paymentTerminalInfo;

    public void setPayCardNo(String payCardNo) {
        this.payCardNo = payCardNo;
    }

    public void setSignBillImage(String signBillImage) {
        this.signBillImage = signBillImage;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setPaymentTerminalInfo(PaymentTerminalInfoBean paymentTerminalInfo) {
        this.paymentTerminalInfo = paymentTerminalInfo;
    }

    /**
     * The phone the trade is made on.
     */
    public static class DeviceInfoBean {
        private String imei;
        private String imsi;
        private String iccid;
        private String ip;
        private String mac;
        private String wifimac;
        /**
         * gps is a single string, unlike MoneyMemberCardBinQueryBean.position, which keeps lng and
         * lat apart.
         */
        private String gps;

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setImsi(String imsi) {
            this.imsi = imsi;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setWifimac(String wifimac) {
            this.wifimac = wifimac;
        }

        public void setGps(String gps) {
            this.gps = gps;
        }
    }

    public static class PaymentTerminalInfoBean {
        private String paymentTerminalType;
        private String paymentTerminalNo;

        public void setPaymentTerminalType(String paymentTerminalType) {
            this.paymentTerminalType = paymentTerminalType;
        }

        public void setPaymentTerminalNo(String paymentTerminalNo) {
            this.paymentTerminalNo = paymentTerminalNo;
        }
    }
}
