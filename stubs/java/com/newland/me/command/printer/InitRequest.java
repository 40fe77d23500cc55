/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 2})
public class InitRequest extends CommandRequest {

	public InitRequest() {
	}
}
