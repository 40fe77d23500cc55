/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.emv;

import com.newland.mtype.Module;

public interface EmvModule extends Module {

	EmvTransController getEmvTransController(EmvControllerListener listener);

	/** TLV data of the last transaction (tag DF78 holds the reversal data). */
	byte[] getLastTradeInfo();

	boolean addAID(AIDConfig config);

	boolean deleteAID(byte[] aid);

	boolean clearAllAID();

	boolean addCAPublicKey(byte[] rid, CAPublicKey key);

	boolean deleteCAPublicKey(byte[] rid, int index);

	/** Clears the keys of one RID, or all keys when rid is null. */
	boolean clearAllCAPublicKey(byte[] rid);
}
