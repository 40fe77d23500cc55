/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

public class AIDConfig {
	private int appSelectIndicator;
	private int maxTargetPercentageForBiasedRandomSelection;
	private int targetPercentageForRandomSelection;
	private int onLinePinCapability;
	private byte[] appVersionNumberTerminal;
	private byte[] tacDefault;
	private byte[] tacOnLine;
	private byte[] tacDenial;
	private byte[] terminalFloorLimit;
	private byte[] thresholdValueForBiasedRandomSelection;
	private byte[] aid;
	private byte[] defaultDDOL;
	private byte[] ecTransLimit;
	private byte[] nciccOffLineFloorLimit;
	private byte[] nciccTransLimit;
	private byte[] nciccCVMLimit;

	public void setAppSelectIndicator(int appSelectIndicator) {
		this.appSelectIndicator = appSelectIndicator;
	}

	public void setMaxTargetPercentageForBiasedRandomSelection(int maxTargetPercentageForBiasedRandomSelection) {
		this.maxTargetPercentageForBiasedRandomSelection = maxTargetPercentageForBiasedRandomSelection;
	}

	public void setTargetPercentageForRandomSelection(int targetPercentageForRandomSelection) {
		this.targetPercentageForRandomSelection = targetPercentageForRandomSelection;
	}

	public void setOnLinePinCapability(int onLinePinCapability) {
		this.onLinePinCapability = onLinePinCapability;
	}

	public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal) {
		this.appVersionNumberTerminal = appVersionNumberTerminal;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public void setTacOnLine(byte[] tacOnLine) {
		this.tacOnLine = tacOnLine;
	}

	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	public void setTerminalFloorLimit(byte[] terminalFloorLimit) {
		this.terminalFloorLimit = terminalFloorLimit;
	}

	public void setThresholdValueForBiasedRandomSelection(byte[] thresholdValueForBiasedRandomSelection) {
		this.thresholdValueForBiasedRandomSelection = thresholdValueForBiasedRandomSelection;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public void setDefaultDDOL(byte[] defaultDDOL) {
		this.defaultDDOL = defaultDDOL;
	}

	public void setEcTransLimit(byte[] ecTransLimit) {
		this.ecTransLimit = ecTransLimit;
	}

	public void setNciccOffLineFloorLimit(byte[] nciccOffLineFloorLimit) {
		this.nciccOffLineFloorLimit = nciccOffLineFloorLimit;
	}

	public void setNciccTransLimit(byte[] nciccTransLimit) {
		this.nciccTransLimit = nciccTransLimit;
	}

	public void setNciccCVMLimit(byte[] nciccCVMLimit) {
		this.nciccCVMLimit = nciccCVMLimit;
	}

	public byte[] getAid() {
		return aid;
	}
}
