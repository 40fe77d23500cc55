package com.newland.mtype;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public enum DeviceType {
	ME11, ME15, ME30, ME31
}
