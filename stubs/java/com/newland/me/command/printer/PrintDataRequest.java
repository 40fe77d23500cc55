/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.module.common.printer.PrintContext;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 8}, response = PrintDataRequest.PrintDataResponse.class)
public class PrintDataRequest extends CommandRequest {
	/** 0x4A script, 0x4D bitmap rows, 0x5A GBK text. */
	@FieldDef(name = "打印类型", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
	private int command;
	@FieldDef(name = "打印数据", index = 1, maxLen = 2048, codec = ByteArrayCodec.class)
	private byte[] data;

	public PrintDataRequest(byte command, PrintContext context, byte[] data) {
		this.command = command;
		this.data = data;
	}

	public static class PrintDataResponse extends CommandResponse {
		@FieldDef(name = "打印结果", index = 0, maxLen = 16, codec = StringCodec.class)
		private String result;

		public PrinterResult getResult() {
			return PrinterResult.valueOf(result);
		}
	}
}
