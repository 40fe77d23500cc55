/*
 * Stand-in for the Newland ME3x reader SDK's device (vendor jar, not in the tree): the ME11/ME15/ME30/ME31 over one
 * Connection, its modules and the device-level commands. The command codes of the commands defined here are this
 * stand-in's own.
 */
package com.newland.me;

import com.newland.me.cardreader.CardReaderModule;
import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.me.emv.EmvModuleImpl;
import com.newland.me.iccard.ICCardModuleImpl;
import com.newland.me.pin2.PinInputModule;
import com.newland.me.printer.PrinterModule;
import com.newland.me.security.SecurityModuleImpl;
import com.newland.me.swiper.SwiperModule;
import com.newland.mtype.BatteryChargeStatus;
import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.DeviceUsbStatus;
import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.connection.Connection;
import com.newland.mtypex.device.CommandRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

public class ME3xDevice extends AbstractDevice {
	private final Map<ModuleType, Module> modules = new EnumMap<ModuleType, Module>(ModuleType.class);

	public ME3xDevice(Connection connection) {
		super(connection);
	}

	@Override
	public synchronized Module getStandardModule(ModuleType type) {
		Module module = modules.get(type);
		if (module == null) {
			switch (type) {
			case COMMON_CARDREADER:
				module = new CardReaderModule(this);
				break;
			case COMMON_SWIPER:
				module = new SwiperModule(this);
				break;
			case COMMON_ICCARD:
				module = new ICCardModuleImpl(this);
				break;
			case COMMON_EMV:
				module = new EmvModuleImpl(this);
				break;
			case COMMON_PININPUT:
				module = new PinInputModule(this);
				break;
			case COMMON_PRINTER:
				module = new PrinterModule(this);
				break;
			case COMMON_SECURITY:
				module = new SecurityModuleImpl(this);
				break;
			default:
				return null;
			}
			modules.put(type, module);
		}
		return module;
	}

	@Override
	public TLVPackage getDeviceParams(int tag) {
		TLVPackage params = ISOUtils.newTlvPackage();
		params.unpack(((DeviceParamsResponse) execute(new GetDeviceParamsRequest(tag))).params);
		return params;
	}

	@Override
	public void setDeviceParams(TLVPackage params) {
		execute(new SetDeviceParamsRequest(params.pack()));
	}

	@Override
	public BatteryInfoResult getBatteryInfo() {
		BatteryInfoResponse resp = (BatteryInfoResponse) execute(new BatteryInfoRequest());
		return new BatteryInfoResult(resp.electricBattery, BatteryChargeStatus.valueOf(resp.chargeStatus),
				DeviceUsbStatus.valueOf(resp.usbStatus));
	}

	@Override
	public void setDeviceDate(Date date) {
		execute(new SetDateRequest(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date)));
	}

	/** Ends whatever the reader is doing and brings it back to idle. */
	@Override
	public void reset() {
		execute(new ResetRequest());
	}

	/** Cancels the command the reader is running (a waiting card read or PIN input). */
	public void cancelCurrentExecute() {
		execute(new CancelRequest());
	}

	@CommandDef(code = {1, 1})
	public static class ResetRequest extends CommandRequest {
	}

	@CommandDef(code = {1, 2})
	public static class CancelRequest extends CommandRequest {
	}

	@CommandDef(code = {1, 4}, response = BatteryInfoResponse.class)
	public static class BatteryInfoRequest extends CommandRequest {
	}

	public static class BatteryInfoResponse extends CommandResponse {
		@FieldDef(name = "电量", index = 0, maxLen = 3, codec = StringCodec.class)
		private String electricBattery;
		@FieldDef(name = "充电状态", index = 1, maxLen = 16, codec = StringCodec.class)
		private String chargeStatus;
		@FieldDef(name = "USB状态", index = 2, maxLen = 16, codec = StringCodec.class)
		private String usbStatus;
	}

	@CommandDef(code = {1, 5}, response = DeviceParamsResponse.class)
	public static class GetDeviceParamsRequest extends CommandRequest {
		@FieldDef(name = "标签", index = 0, maxLen = 4, codec = IntCodec.class)
		private int tag;

		public GetDeviceParamsRequest(int tag) {
			this.tag = tag;
		}
	}

	public static class DeviceParamsResponse extends CommandResponse {
		@FieldDef(name = "参数TLV", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
		private byte[] params;
	}

	@CommandDef(code = {1, 6})
	public static class SetDeviceParamsRequest extends CommandRequest {
		@FieldDef(name = "参数TLV", index = 0, maxLen = 1024, codec = ByteArrayCodec.class)
		private byte[] params;

		public SetDeviceParamsRequest(byte[] params) {
			this.params = params;
		}
	}

	@CommandDef(code = {1, 7})
	public static class SetDateRequest extends CommandRequest {
		@FieldDef(name = "时间", index = 0, maxLen = 14, codec = StringCodec.class)
		private String dateTime;

		public SetDateRequest(String dateTime) {
			this.dateTime = dateTime;
		}
	}
}
