/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public interface EmvTransController {

	/** Runs the EMV flow on the inserted card; results come through the EmvControllerListener. */
	void startEmv(int sceneType, int transType, BigDecimal amount, boolean isOnline);

	/** Hands the host's answer to the card; ends with EmvControllerListener.onEmvFinished. */
	void secondIssuance(SecondIssuanceRequest request);
}
