/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes are the stand-in's own. */
package com.newland.me.command.printer;

import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

@CommandDef(code = {32, 1}, response = GetStatusRequest.GetStatusResponse.class)
public class GetStatusRequest extends CommandRequest {

	public static class GetStatusResponse extends CommandResponse {
		@FieldDef(name = "打印机状态", index = 0, maxLen = 16, codec = StringCodec.class)
		private String status;

		public PrinterStatus getPrinterStatus() {
			return PrinterStatus.valueOf(status);
		}
	}
}
