package com.newland.mtype.module.common.pin;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public enum AccountInputType {
	USE_ACCOUNT
}
