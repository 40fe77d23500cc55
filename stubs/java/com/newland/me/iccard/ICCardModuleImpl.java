/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes defined here are the stand-in's own. */
package com.newland.me.iccard;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.iccard.ICCardModule;
import com.newland.mtype.module.common.iccard.ICCardSlot;
import com.newland.mtype.module.common.iccard.ICCardType;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

import java.util.concurrent.TimeUnit;

public class ICCardModuleImpl extends AbstractModule implements ICCardModule {

	public ICCardModuleImpl(AbstractDevice device) {
		super(device);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_ICCARD;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public byte[] powerOn(ICCardSlot slot, ICCardType type) {
		return this.<IccDataResponse>execute(new IccRequest(POWER_ON, slot, type, new byte[0])).data;
	}

	@Override
	public void powerOff(ICCardSlot slot, ICCardType type) {
		execute(new IccRequest(POWER_OFF, slot, type, new byte[0]));
	}

	@Override
	public byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit) {
		return this.<IccDataResponse>executeWithTimeout(new IccRequest(CALL, slot, type, apdu), timeout, unit).data;
	}

	public static final int POWER_ON = 1, POWER_OFF = 2, CALL = 3;

	/** One IC-card slot operation: power on (answers the ATR), power off, or an APDU (answers the card's reply). */
	@CommandDef(code = {20, 1}, response = IccDataResponse.class)
	public static class IccRequest extends CommandRequest {
		@FieldDef(name = "操作", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int action;
		@FieldDef(name = "卡座", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int slot;
		@FieldDef(name = "卡类型", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int type;
		@FieldDef(name = "APDU", index = 3, maxLen = 1024, codec = ByteArrayCodec.class)
		private byte[] apdu;

		public IccRequest(int action, ICCardSlot slot, ICCardType type, byte[] apdu) {
			this.action = action;
			this.slot = slot.ordinal();
			this.type = type.ordinal();
			this.apdu = apdu;
		}
	}

	public static class IccDataResponse extends CommandResponse {
		@FieldDef(name = "数据", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
		private byte[] data;
	}
}
