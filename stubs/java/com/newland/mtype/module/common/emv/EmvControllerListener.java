/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {

	void onError(EmvTransController controller, Exception e);

	void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info);

	void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info);

	void onFallback(EmvTransInfo info);

	void onRequestOnline(EmvTransController controller, EmvTransInfo info);

	void onRequestPinEntry(EmvTransController controller, EmvTransInfo info);

	void onEmvFinished(boolean isSuccess, EmvTransInfo info);
}
