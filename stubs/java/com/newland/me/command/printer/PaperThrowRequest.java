/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.printer.ThrowType;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 4})
public class PaperThrowRequest extends CommandRequest {
	@FieldDef(name = "走纸方式", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int throwType;
	@FieldDef(name = "走纸量", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int value;

	public PaperThrowRequest(ThrowType type, int value) {
		this.throwType = type.ordinal();
		this.value = value;
	}
}
