/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

public class EmvTransInfo {
	private final String cardNo;
	private final String cardExpirationDate;
	private final byte[] track_2_eqv_data;
	private final String cardSequenceNumber;
	private final byte[] encryp_script;

	public EmvTransInfo(String cardNo, String cardExpirationDate, byte[] track_2_eqv_data,
			String cardSequenceNumber, byte[] encryp_script) {
		this.cardNo = cardNo;
		this.cardExpirationDate = cardExpirationDate;
		this.track_2_eqv_data = track_2_eqv_data;
		this.cardSequenceNumber = cardSequenceNumber;
		this.encryp_script = encryp_script;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardExpirationDate() {
		return cardExpirationDate;
	}

	public byte[] getTrack_2_eqv_data() {
		return track_2_eqv_data;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	/** Length byte, TC, length byte, script results. */
	public byte[] getEncryp_script() {
		return encryp_script;
	}
}
