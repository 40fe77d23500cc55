package com.newland.mtypex.command;

import com.newland.mtypex.protocol.SuccessResponse;

/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
public abstract class CommandResponse extends SuccessResponse {
}
