/*
 * Builds the card-read command for a reader and describes the fields of its reply. The constructor
 * turns the requested module types into a bit mask and checks that the timeout fits in one byte.
 * It encodes the track read models, looks up the encryption settings by name in a shared static
 * table, and picks the key data. The @PacketField annotations fix each field's position, length
 * and codec in the packet. SwipeResult carries the decoded reply, and getModuleTypes maps its mask
 * back to a module type.
 */
package com.newland.me.swiper.request;

import com.newland.me.swiper.codec.ByteArrayCodec;
import com.newland.me.swiper.codec.ByteCodec;
import com.newland.me.swiper.codec.IntCodec;
import com.newland.me.swiper.codec.StringCodec;
import com.newland.me.swiper.format.account.AccountCodec;
import com.newland.mtype.ModuleType;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.protocol.CommandEntity;
import com.newland.mtypex.protocol.CommandHandler;
import com.newland.mtypex.protocol.PacketField;
import com.newland.mtypex.protocol.ResponseEntity;
import com.newland.mtypex.protocol.SuccessResponse;
import com.newland.mtypex.request.CommandRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描 述: 读卡请求类
 */
@CommandEntity(code = {17,2},response= SwipeRequest.SwipeResult.class)
public class SwipeRequest extends CommandRequest {

	private DeviceLogger logger = DeviceLoggerFactory.getLogger(SwipeRequest.class);
	@PacketField(name="读卡模式", index=0, maxLength=1, minLength=1,codec=ByteCodec.class)
	private byte modelMask=0;
	@PacketField(name="超时时间", index=1, maxLength=1, minLength=1,codec=IntCodec.class)
	private int timeout;
	@PacketField(name="模式", index=2, maxLength=1, minLength=1,codec=ByteCodec.class)
	private byte readModel;
	// This field defaults to 0xff, and the constructor never changes it.
	@PacketField(name="主账号屏蔽掩码", index=3, maxLength=1, minLength=1,codec=ByteCodec.class)
	private byte acctMask= (byte) 0xff;
	@PacketField(name="加密算法标识", index=4, maxLength=1, minLength=1,codec=IntCodec.class)
	private int encryptAlgorithm;
	@PacketField(name="密钥索引", index=5, maxLength=1, minLength=1,codec=IntCodec.class)
	private int keyIndex;
	@PacketField(name="算法模式", index=6, maxLength=1, minLength=1,codec=IntCodec.class)
	private int algorithmType;
	@PacketField(name="系统时间", index=7, maxLength=6, minLength=6,codec=ByteArrayCodec.class)
	private byte[] time;
	@PacketField(name="密钥", index=8, maxLength=24,codec=ByteArrayCodec.class)
	private byte[] keyPayload;
	@PacketField(name="随机数(或金额)", index=9, maxLength=8,codec= ByteArrayCodec.class)
	private byte[] random;
	@PacketField(name="平台流水号", index=10, maxLength=12,codec= StringCodec.class)
	private String flowId;
	// Neither screenShow nor attchInfo is assigned in this class, so both stay null here.
	@PacketField(name="全屏信息", index=11, maxLength=44,codec= StringCodec.class)
	private String screenShow;
	@PacketField(name="附加信息", index=12, maxLength=256,codec= StringCodec.class)
	private String attchInfo;
	
	

	// Maps the name passed as liveKeyName to the encryptAlgorithm code sent at packet index 4.
	// Every entry uses the two-argument constructor, so algorithmType is always sent as 0.
	private static final Map<String, AlgorithmSpec> algorithmMapping = new HashMap();
	// These bits are ORed into modelMask, one for each requested module type.
	private static final int MASK_SWIPER=0x01;
	private static final int MASK_ICCARD=0x02;
	private static final int MASK_NC_ICCARD=0x04;
	// These track bits are ORed into readModel. MASK_IC_SECONDTRACK is never combined with them;
	// encodeReadModels returns it alone.
	private static final int MASK_FIRSTTRACK=0x01;
	private static final int MASK_SECONDTRACK=0x02;
	private static final int MASK_THIRDTRACK=0x04;
	private static final int MASK_IC_SECONDTRACK=0x12;

	static {
		algorithmMapping.put("BY_FULLTRACK_ENCRYPT_MODEL", new AlgorithmSpec(0xFF,
				0x00));
		algorithmMapping.put("BY_FUIOU_MODEL", new AlgorithmSpec(0xFF, 0x00));
		algorithmMapping
				.put("BY_UNIONPAY_MODEL", new AlgorithmSpec(0xFF, 0x01));
		algorithmMapping.put("BY_MINIPAY_MODEL", new AlgorithmSpec(0xFF, 0x02));
		algorithmMapping
				.put("BY_ICARDPAY_MODEL", new AlgorithmSpec(0xFF, 0x03));
		algorithmMapping.put("BY_ALLINPAY_MODEL",
				new AlgorithmSpec(0xFF, 0x04));
		algorithmMapping.put("BY_QDONE_MODEL", new AlgorithmSpec(0xFF, 0x05));
		algorithmMapping.put("BY_99BILL_MODEL", new AlgorithmSpec(0x01, 0x06));
		algorithmMapping.put("BY_CHINAUMS_BOX_MODEL", new AlgorithmSpec(0xFF,
				0x07));
		algorithmMapping.put("BY_LAKALA_KAIDIANBAO_MODEL", new AlgorithmSpec(
				0x02, 0x0A));
		algorithmMapping.put("BY_HANDPAY_MODEL",
				new AlgorithmSpec(0x02, 0x09));
		algorithmMapping.put("BY_EPTOK_MODEL",
				new AlgorithmSpec(0x02, 0x0E));
		algorithmMapping.put("BY_WELVEVIA_MODEL", new AlgorithmSpec(0xff, 0x0f));
	}

	private static class AlgorithmSpec {
		private int readMask;
		private int encryptAlgorithm;
		private int algorithmType=0;

		public AlgorithmSpec(int readMask, int encryptAlgorithm) {
			this.readMask = readMask;
			this.encryptAlgorithm = encryptAlgorithm;
		}

		public AlgorithmSpec(int readMask, int encryptAlgorithm, int algType) {
			this(readMask, encryptAlgorithm);
			algorithmType = algType;
		}
	}

	@Override
	public CommandHandler getCommandHandler() {
		return new com.newland.me.swiper.DefaultCommandHandler();
	}

	public SwipeRequest(ModuleType[] moduleTypes, int timeOut,
			SwiperReadModel[] models, String liveKeyName, WorkingKey pinKey,
			byte[] time, byte[] _random, String sn) {
		// Repeated types set the same bit again, so duplicates do no harm. For example, swiper
		// plus IC card gives 0x03. Any other module type throws before the rest of the request is
		// built.
		for (ModuleType t : moduleTypes) {
			if (t == ModuleType.COMMON_SWIPER) {
				this.modelMask |= MASK_SWIPER;
			} else if (t == ModuleType.COMMON_ICCARD) {
				this.modelMask |= MASK_ICCARD;
			} else if (t == ModuleType.COMMON_NCCARD) {
				this.modelMask |= MASK_NC_ICCARD;
			} else {
				throw new IllegalArgumentException("not supported operation!");
			}
		}
		// The timeout must fit the one-byte field at index 1, so values above 255 are rejected.
		if (timeOut > 255) {
			throw new IllegalArgumentException("not supported timeout!"
					+ timeOut);
		} else {
			this.timeout = timeOut;
		}

		this.readModel = encodeReadModels(models);

		// A name that is not in the table, including null, makes get return null and the
		// constructor throw.
		AlgorithmSpec spec = algorithmMapping.get(liveKeyName);
		if (spec == null) {
			throw new IllegalArgumentException(
					"NOT SUPPORT THIS ALGORITHM!"
							+ liveKeyName);
		}
		this.encryptAlgorithm = spec.encryptAlgorithm;
		this.algorithmType = spec.algorithmType;

		// The key index is sent in both cases. The working-key bytes are sent only when the key is
		// an outside working key; otherwise an empty payload goes in the key field.
		if (pinKey.isUsingOutWK()) {
			this.keyIndex = pinKey.getIndex();
			this.keyPayload = pinKey.getWk();
		} else {
			this.keyIndex = pinKey.getIndex();
			this.keyPayload = new byte[0];
		}
		// The time, random and serial number arrays or strings are stored as given, with no length
		// check here.
		this.time = time;
		this.flowId = sn;
		this.random = _random;
	}

	// ORs one bit per track model. For example, first plus third track gives 0x05, and an empty
	// array gives 0.
	private byte encodeReadModels(SwiperReadModel[] models) {
		int mask=0;
		for(SwiperReadModel m:models){
			// READ_IC_SECOND_TRACK wins at once and returns 0x12, ignoring any models listed
			// before or after it.
			if(m==SwiperReadModel.READ_IC_SECOND_TRACK){
				return MASK_IC_SECONDTRACK;
			}
			switch(m){
			case READ_FIRST_TRACK:
				mask|=MASK_FIRSTTRACK;
				break;
			case READ_SECOND_TRACK:
				mask|=MASK_SECONDTRACK;
				break;
			case READ_THIRD_TRACK:
				mask|=MASK_THIRDTRACK;
				break;
			default:
				// Any model other than the three tracks and the IC second track is rejected.
				throw new IllegalArgumentException("not support read model!");
			}
		}
		
		return (byte)(0xff&mask);
	}

	@ResponseEntity
	public static final class SwipeResult extends SuccessResponse {
		private static final long serialVersionUID = 7980345612313197152L;
		/**
		 * These fields are filled from the reader's reply in index order, using the same
		 * annotation scheme as the request.
		 */
		@PacketField(name="开启的读卡模式",index=0,maxLength=1,minLength=1,codec=ByteCodec.class)
		private byte modelMask;
		@PacketField(name="主账号", index=1, maxLength=10,codec= AccountCodec.class)
		private String account;
		@PacketField(name="1磁道", index=2, maxLength=256,codec= ByteArrayCodec.class)
		private byte[] firstTrackData;
		@PacketField(name="2磁道", index=3, maxLength=256,codec= ByteArrayCodec.class)
		private byte[] secondTrackData;
		@PacketField(name="3磁道", index=4, maxLength=256,codec= ByteArrayCodec.class)
		private byte[] thirdTrackData;
		@PacketField(name="二磁的有效期和服务代码", index=5, maxLength=7,codec= StringCodec.class)
		private String validDate;
		@PacketField(name="ksn",index=6,maxLength=10,codec=ByteArrayCodec.class)
		private byte[] ksn;
		@PacketField(name="附加信息",index=7,maxLength=256,codec=ByteArrayCodec.class)
		private byte[] extInfo;
		
		public String getAccount() {
			return account;
		}
		public String getValidDate() {
			return validDate;
		}
		public byte[] getFirstTrackData() {
			return firstTrackData;
		}
		public byte[] getSecondTrackData() {
			return secondTrackData;
		}
		public byte[] getThirdTrackData() {
			return thirdTrackData;
		}
		public byte[] getKsn() {
			return ksn;
		}
		public byte[] getExtInfo() {
			return extInfo;
		}
		/**
		 * The if/else chain reports at most one type, with swiper first, then IC card, then
		 * contactless. For example, a mask of 0x03 yields only COMMON_SWIPER, and a mask with none
		 * of the three bits yields an empty array.
		 */
		public ModuleType[] getModuleTypes(){
			List<ModuleType> types=new ArrayList<ModuleType>();
			if((modelMask&MASK_SWIPER)!=0){
				types.add(ModuleType.COMMON_SWIPER);
			}else if((modelMask&MASK_ICCARD)!=0){
				types.add(ModuleType.COMMON_ICCARD);
			}else if((modelMask&MASK_NC_ICCARD)!=0){
				types.add(ModuleType.COMMON_NCCARD);
			}
			return types.toArray(new ModuleType[types.size()]);
		}
		
	}
	
	private static final class MaskValues{
		public static final int FULL_MASK=0xff;
		public static final int BIT_ONE=0x01;
		public static final int BIT_TWO=0x02;
	}
}
