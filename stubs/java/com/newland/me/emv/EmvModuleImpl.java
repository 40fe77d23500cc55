/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes defined here are the stand-in's own. */
package com.newland.me.emv;

import com.newland.me.cmd.codec.ByteArrayCodec;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.me.trans.ReversalRequest;
import com.newland.me.trans.ReversalRequest.ReversalResponse;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.emv.AIDConfig;
import com.newland.mtype.module.common.emv.CAPublicKey;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.emv.SecondIssuanceRequest;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;

import java.math.BigDecimal;

public class EmvModuleImpl extends AbstractModule implements EmvModule {
	public static final int ADD = 1, DELETE = 2, CLEAR = 3;
	/** Result of the card-side EMV flow: go online, or fall back to the stripe. */
	public static final int ONLINE = 0, FALLBACK = 1;

	public EmvModuleImpl(AbstractDevice device) {
		super(device);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_EMV;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public EmvTransController getEmvTransController(EmvControllerListener listener) {
		return new Controller(listener);
	}

	@Override
	public byte[] getLastTradeInfo() {
		return this.<ReversalResponse>execute(new ReversalRequest()).getReverseInfo();
	}

	@Override
	public boolean addAID(AIDConfig config) {
		// Only the AID bytes reach the reader here, and the AIDConfig's other terminal parameters
		// are dropped, whereas the SDK loads the whole AID configuration.
		return param(new ParamRequest(AID, ADD, config.getAid(), 0));
	}

	@Override
	public boolean deleteAID(byte[] aid) {
		return param(new ParamRequest(AID, DELETE, aid, 0));
	}

	@Override
	public boolean clearAllAID() {
		return param(new ParamRequest(AID, CLEAR, new byte[0], 0));
	}

	@Override
	public boolean addCAPublicKey(byte[] rid, CAPublicKey key) {
		// Only the RID and the key index are sent, without the key's modulus or exponent, whereas
		// the SDK loads the whole CA public key.
		return param(new ParamRequest(CAPK, ADD, rid, key.getIndex()));
	}

	@Override
	public boolean deleteCAPublicKey(byte[] rid, int index) {
		return param(new ParamRequest(CAPK, DELETE, rid, index));
	}

	@Override
	public boolean clearAllCAPublicKey(byte[] rid) {
		return param(new ParamRequest(CAPK, CLEAR, rid == null ? new byte[0] : rid, 0));
	}

	private boolean param(ParamRequest request) {
		return this.<ResultResponse>execute(request).result == 0;
	}

	private class Controller implements EmvTransController {
		private final EmvControllerListener listener;
		private EmvTransInfo info;

		Controller(EmvControllerListener listener) {
			this.listener = listener;
		}

		@Override
		public void startEmv(int sceneType, int transType, BigDecimal amount, boolean isOnline) {
			try {
				TransInfoResponse r = EmvModuleImpl.this.<TransInfoResponse>execute(
						new StartEmvRequest(sceneType, transType, amount.toPlainString(), isOnline));
				info = new EmvTransInfo(r.cardNo, r.expiry, r.track2, r.cardSequenceNumber, r.script);
				if (r.result == FALLBACK) {
					listener.onFallback(info);
				} else {
					listener.onRequestOnline(this, info);
				}
			} catch (Exception e) {
				listener.onError(this, e);
			}
		}

		@Override
		public void secondIssuance(SecondIssuanceRequest request) {
			try {
				TransInfoResponse r = EmvModuleImpl.this.<TransInfoResponse>execute(new OnlineResultRequest(
						request.getAuthorisationResponseCode(), request.getIssuerAuthenticationData()));
				listener.onEmvFinished(r.result == 0, new EmvTransInfo(info.getCardNo(), info.getCardExpirationDate(),
						info.getTrack_2_eqv_data(), info.getCardSequenceNumber(), r.script));
			} catch (Exception e) {
				listener.onError(this, e);
			}
		}
	}

	private static final int AID = 1, CAPK = 2;

	/** Adds, deletes or clears an AID (key = the AID) or a CA public key (key = the RID, with its index). */
	@CommandDef(code = {28, 3}, response = ResultResponse.class)
	public static class ParamRequest extends CommandRequest {
		@FieldDef(name = "参数类型", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int kind;
		@FieldDef(name = "操作类型", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int action;
		@FieldDef(name = "AID/RID", index = 2, maxLen = 16, codec = ByteArrayCodec.class)
		private byte[] key;
		@FieldDef(name = "公钥索引", index = 3, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int index;

		public ParamRequest(int kind, int action, byte[] key, int index) {
			this.kind = kind;
			this.action = action;
			this.key = key;
			this.index = index;
		}
	}

	public static class ResultResponse extends CommandResponse {
		@FieldDef(name = "结果", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int result;
	}

	@CommandDef(code = {28, 1}, response = TransInfoResponse.class)
	public static class StartEmvRequest extends CommandRequest {
		@FieldDef(name = "交易场景", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int sceneType;
		@FieldDef(name = "交易类型", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int transType;
		@FieldDef(name = "金额", index = 2, maxLen = 12, codec = StringCodec.class)
		private String amount;
		@FieldDef(name = "联机", index = 3, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int online;

		public StartEmvRequest(int sceneType, int transType, String amount, boolean online) {
			this.sceneType = sceneType;
			this.transType = transType;
			this.amount = amount;
			this.online = online ? 1 : 0;
		}
	}

	/** The host's answer: authorisation response code (8A) and issuer authentication data (91). */
	@CommandDef(code = {28, 2}, response = TransInfoResponse.class)
	public static class OnlineResultRequest extends CommandRequest {
		@FieldDef(name = "授权响应码", index = 0, maxLen = 2, codec = StringCodec.class)
		private String responseCode;
		@FieldDef(name = "发卡行认证数据", index = 1, maxLen = 256, codec = ByteArrayCodec.class)
		private byte[] issuerData;

		public OnlineResultRequest(String responseCode, byte[] issuerData) {
			this.responseCode = responseCode;
			this.issuerData = issuerData;
		}
	}

	public static class TransInfoResponse extends CommandResponse {
		@FieldDef(name = "结果", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int result;
		@FieldDef(name = "主账号", index = 1, maxLen = 19, codec = StringCodec.class)
		private String cardNo;
		@FieldDef(name = "有效期", index = 2, maxLen = 4, codec = StringCodec.class)
		private String expiry;
		@FieldDef(name = "二磁道等效数据", index = 3, maxLen = 37, codec = ByteArrayCodec.class)
		private byte[] track2;
		@FieldDef(name = "卡序列号", index = 4, maxLen = 3, codec = StringCodec.class)
		private String cardSequenceNumber;
		@FieldDef(name = "TC与脚本结果", index = 5, maxLen = 1024, codec = ByteArrayCodec.class)
		private byte[] script;
	}
}
