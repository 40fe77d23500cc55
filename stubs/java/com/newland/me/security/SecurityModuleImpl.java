/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes defined here are the stand-in's own. */
package com.newland.me.security;

import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.security.SecurityModule;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

public class SecurityModuleImpl extends AbstractModule implements SecurityModule {

	public SecurityModuleImpl(AbstractDevice device) {
		super(device);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SECURITY;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		DeviceInfoResponse r = this.<DeviceInfoResponse>execute(new DeviceInfoRequest());
		return new DeviceInfo(r.bootVersion, r.firmwareVer, r.sn, DeviceType.valueOf(r.pid), r.deviceStatus, r.csn);
	}

	@CommandDef(code = {1, 3}, response = DeviceInfoResponse.class)
	public static class DeviceInfoRequest extends CommandRequest {
	}

	public static class DeviceInfoResponse extends CommandResponse {
		@FieldDef(name = "boot版本", index = 0, maxLen = 32, codec = StringCodec.class)
		private String bootVersion;
		@FieldDef(name = "固件版本", index = 1, maxLen = 32, codec = StringCodec.class)
		private String firmwareVer;
		@FieldDef(name = "序列号", index = 2, maxLen = 32, codec = StringCodec.class)
		private String sn;
		@FieldDef(name = "产品型号", index = 3, maxLen = 8, codec = StringCodec.class)
		private String pid;
		@FieldDef(name = "设备状态", index = 4, maxLen = 8, codec = StringCodec.class)
		private String deviceStatus;
		@FieldDef(name = "客户序列号", index = 5, maxLen = 32, codec = StringCodec.class)
		private String csn;
	}
}
