/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 3})
public class SetFontTypeRequest extends CommandRequest {
	@FieldDef(name = "字符类型", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int literalType;
	@FieldDef(name = "设置范围", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int scope;
	@FieldDef(name = "字体", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int fontType;

	public SetFontTypeRequest(LiteralType literalType, FontSettingScope scope, FontType fontType) {
		this.literalType = literalType.ordinal();
		this.scope = scope.ordinal();
		this.fontType = fontType.ordinal();
	}
}
