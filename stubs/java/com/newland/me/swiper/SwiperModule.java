/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes defined here are the stand-in's own. */
package com.newland.me.swiper;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.Account;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

public class SwiperModule extends AbstractModule implements Swiper {

	public SwiperModule(AbstractDevice device) {
		super(device);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_SWIPER;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algName) {
		ReadResultResponse r = this.<ReadResultResponse>execute(new ReadResultRequest(key.getIndex(), algName));
		return r == null ? null : new SwipResult(new Account(r.account, ""), models, r.firstTrack, r.secondTrack,
				r.thirdTrack, null, r.validDate, r.serviceCode, r.ksn, r.extInfo);
	}

	/** Reads the tracks of the card just swiped, encrypted with the key in slot keyIndex. */
	@CommandDef(code = {17, 3}, response = ReadResultResponse.class)
	public static class ReadResultRequest extends CommandRequest {
		@FieldDef(name = "密钥索引", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int keyIndex;
		@FieldDef(name = "加密算法", index = 1, maxLen = 32, codec = StringCodec.class)
		private String algName;

		public ReadResultRequest(int keyIndex, String algName) {
			this.keyIndex = keyIndex;
			this.algName = algName;
		}
	}

	public static class ReadResultResponse extends CommandResponse {
		@FieldDef(name = "主账号", index = 0, maxLen = 19, codec = StringCodec.class)
		private String account;
		@FieldDef(name = "1磁道", index = 1, maxLen = 256, codec = ByteArrayCodec.class)
		private byte[] firstTrack;
		@FieldDef(name = "2磁道", index = 2, maxLen = 256, codec = ByteArrayCodec.class)
		private byte[] secondTrack;
		@FieldDef(name = "3磁道", index = 3, maxLen = 256, codec = ByteArrayCodec.class)
		private byte[] thirdTrack;
		@FieldDef(name = "有效期", index = 4, maxLen = 4, codec = StringCodec.class)
		private String validDate;
		@FieldDef(name = "服务代码", index = 5, maxLen = 3, codec = StringCodec.class)
		private String serviceCode;
		@FieldDef(name = "ksn", index = 6, maxLen = 10, codec = ByteArrayCodec.class)
		private byte[] ksn;
		@FieldDef(name = "附加信息", index = 7, maxLen = 256, codec = ByteArrayCodec.class)
		private byte[] extInfo;
	}
}
