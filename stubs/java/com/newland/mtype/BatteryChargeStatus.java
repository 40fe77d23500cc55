/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

public enum BatteryChargeStatus {
	UNCHARGED
}
