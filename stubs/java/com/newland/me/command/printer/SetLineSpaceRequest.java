/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 6})
public class SetLineSpaceRequest extends CommandRequest {
	@FieldDef(name = "行间距", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int space;

	public SetLineSpaceRequest(int space) {
		this.space = space;
	}
}
