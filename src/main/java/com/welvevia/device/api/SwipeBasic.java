package com.welvevia.device.api;

/**
 * Enums shared by card reader operations and callbacks.
 */
public interface SwipeBasic {

	// Enums
	enum Operation {
		REMOVE_ALL,
		ADD,
		REMOVE
	}

	enum ShowAmount {
		NO_AMOUNT, SHOW_AMOUNT
	}

	/**
	 * This enum represents transaction type.
	 */
	enum TransactionType {
		/**
		 * Declaration order fixes ordinal(), so reordering changes any mapping based on ordinals.
		 */
		GOODS, // Sale of goods
		SERVICES, // Sale services
		CASHBACK,
		INQUIRY, // check balance
		TRANSFER,// transfer
		PAYMENT
		// Payment
	}

	/**
	 * Each constant holds a key equal to its name and a Chinese description as its value.
	 */
	enum CheckCardResult {
		/**
		 * No card is detected in the last check card process
		 */
		NONE("NONE", "未检测到卡"),

		/**
		 * ICC card is detected
		 */
		ICC("ICC", "检测到IC卡"),

		/**
		 * Not ICC card is detected
		 */
		NOT_ICC("NOT_ICC", "检测到非IC卡"),

		/**
		 * Bad swipe from MSR
		 */
		BAD_SWIPE("BAD_SWIPE", "刷卡失败"),

		/**
		 * MCR is detected
		 */
		MCR("MCR", "检测到磁条卡"),

		/**
		 * Mag head error
		 */
		MAG_HEAD_FAIL("MAG_HEAD_FAIL", "磁头错误"),

		/**
		 * Reader is not responding
		 */
		NO_RESPONSE("NO_RESPONSE", "无应答"),

		/**
		 * OLD_DEVICE
		 */
		OLD_DEVICE("OLD_DEVICE", "一代盒子"),
		/**
		 * PENDING_PROCESS
		 */
		PENDING_PROCESS("PENDING_PROCESS", "有未完成交易需要处理"),

		/**
		 * NFC
		 */
		NFC("NFC", "非接——NFC");

		/**
		 * These fields are mutable through the setters below. Enum constants are single shared
		 * instances, so a setter changes the value for every user.
		 */
		private String key, value;

		private CheckCardResult(String key, String value) {
			this.key = key;
			this.value = value;
		}

		/**
		 * The key is compared by reference first, then with equals. An unmatched key, or a null
		 * key, returns an empty string.
		 */
		public static String getValue(String key) {
			for (CheckCardResult checkCardResult : CheckCardResult.values()) {
				if (checkCardResult.key == key || (key != null && key.equals(checkCardResult.key)))
					return checkCardResult.value;
			}
			return "";
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * The real transaction result
	 */
	enum TransactionResult {
		APPROVED, // Approved
		TERMINATED, // Insert card abort
		DECLINED, // Reject online transaction
		CANCEL, // User cancel transaction
		DEVICE_ERROR// Device error or communication error
	}

	/**
	 * This enum represents pboc option
	 */
	enum PbocOption {
		MSC_PAY, // mag stripe pay
		ONLINE_PAY, // ic card pay
		ONLINE_INQUIRY, // check balance
		ONLINE_CREDIT_FOR_LOAD, // credit for load
		OFFLINE_INQUIRY, // offline inquiry
		ONLINE_CANCEL, // cancel transaction
		GET_TRACK2, // get encrypted track2 data
		PRE_AUTHORIZATION, // PreAuthorization
		PRE_AUTHORIZATION_COMPLETE_REQUEST, // PreAuthorization Complete Request
		PRE_AUTHORIZATION_CANCEL, // PreAuthorization Cancel
		PRE_AUTHORIZATION_COMPLETE_NOTIFIATION, // PreAuthorization Complete
												// Notify
		PRE_AUTHORIZATION_COMPLETE_CANCEL
	}

	/**
	 * The result of computing PIN block.
	 */
	enum PINResult {

		/**
		 * PIN Block has been computed successfully
		 */
		ENTERED,

		/**
		 * Bypass button has been pressed
		 */
		BYPASS,

		/**
		 * Cancel button has been pressed
		 */
		CANCEL,

		/**
		 * Failed to calculate PIN block.
		 */
		UNSUPPORTED
	}

	/**
	 * The encryption type of PIN block
	 */
	enum PINEncryptType {
		/**
		 * The PIN Block is encrypted with the PAN.
		 */
		ENCRYPT_WITH_PAN,

		/**
		 * The PIN Block is encrypted without the PAN.
		 */
		ENCRYPT_WITHOUT_PAN
	}

	/**
	 * The key used to encrypt PIN block
	 */
	enum PINEncryptBy {

		/**
		 * Encrypt by APP key.
		 */
		ENCRYPT_BY_APP_KEY,

		/**
		 * Encrypt by WORK key.
		 */
		ENCRYPT_BY_WORK_KEY
	}

	/**
	 * The specified algorithm for card number compare.
	 */
	enum PINCardNumCompare {
		/**
		 * Do not perform compare.
		 */
		CARD_NUMBER_NO_COMPARE,

		/**
		 * Perform compare.
		 */
		CARD_NUMBER_COMPARE
	}

	/**
	 * The error codes.
	 */
	enum ErrorCode {
		/**
		 * Unknown error
		 */
		UNKNOWN,

		/**
		 * Command is not available.
		 */
		CMD_NOT_AVAILABLE,

		/**
		 * Communication timeout.
		 */
		TIMEOUT,

		/**
		 * Swiper is powered off.
		 */
		DEVICE_POWER_OFF,

		/**
		 * Swiper is busy.
		 */
		DEVICE_BUSY,

		/**
		 * Swiper is reset.
		 */
		DEVICE_RESET,

		/**
		 * Input out of range.
		 */
		INPUT_OUT_OF_RANGE,

		/**
		 * Input invalid format.
		 */
		INPUT_INVALID_FORMAT,

		/**
		 * Input zero values.
		 */
		INPUT_ZERO_VALUES,

		/**
		 * Input invalid.
		 */
		INPUT_INVALID,

		/**
		 * Cashback not supported
		 */
		CASHBACK_NOT_SUPPORTED,

		/**
		 * CRC error.
		 */
		CRC_ERROR,

		/**
		 * Comm error.
		 */
		COMM_ERROR
	}

	/**
	 * Constants for battery status. The battery status during the reader works.
	 */
	enum BatteryStatus {
		/**
		 * Battery low
		 */
		LOW,

		/**
		 * Battery critically low
		 */
		CRITICALLY_LOW,
	}

}
