/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.pin;

public class WorkingKey {
	private final int index;
	private final byte[] wk;

	/** A key already loaded in the device's slot index. */
	public WorkingKey(int index) {
		this(index, null);
	}

	/** A key sent along with the command, encrypted under the main key in slot index. */
	public WorkingKey(int index, byte[] wk) {
		this.index = index;
		this.wk = wk;
	}

	public boolean isUsingOutWK() {
		return wk != null;
	}

	public int getIndex() {
		return index;
	}

	public byte[] getWk() {
		return wk;
	}
}
