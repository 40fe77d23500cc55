/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. The command codes defined here are the stand-in's own. */
package com.newland.me.cardreader;

import com.newland.me.ME3xDevice;
import com.newland.me.cmd.codec.IntCodec;
import com.newland.me.cmd.codec.StringCodec;
import com.newland.me.swiper.request.SwipeRequest;
import com.newland.me.swiper.request.SwipeRequest.SwipeResult;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.cardreader.OpenCardReaderEvent;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult_ME11;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtypex.AbstractDevice;
import com.newland.mtypex.AbstractDeviceModule.EventTranslator;
import com.newland.mtypex.AbstractModule;
import com.newland.mtypex.command.CommandDef;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.command.FieldDef;
import com.newland.mtypex.device.CommandRequest;
import com.newland.mtypex.protocol.Response;

import java.util.concurrent.TimeUnit;

public class CardReaderModule extends AbstractModule implements CardReader {

	public CardReaderModule(AbstractDevice device) {
		super(device);
	}

	@Override
	public String getExModuleType() {
		return null;
	}

	@Override
	public ModuleType getStandardModuleType() {
		return ModuleType.COMMON_CARDREADER;
	}

	@Override
	public boolean isStandardModule() {
		return true;
	}

	@Override
	public void openCardReader(String msg, ModuleType[] types, long timeout, TimeUnit unit,
			DeviceEventListener<OpenCardReaderEvent> listener, boolean forceIC) {
		executeWithListener(new OpenCardReaderRequest(msg, types, (int) unit.toSeconds(timeout), forceIC), timeout, unit,
				listener, new Translator() {
					OpenCardReaderEvent toEvent(Response resp) {
						return new OpenCardReaderEvent(((OpenCardReaderResponse) resp).getOpened(), null);
					}
				});
	}

	@Override
	public void openCardReader_ME11(ModuleType[] types, long timeout, TimeUnit unit, SwiperReadModel[] models,
			String algName, WorkingKey key, byte[] time, byte[] random, String sn,
			DeviceEventListener<OpenCardReaderEvent> listener) {
		executeWithListener(new SwipeRequest(types, (int) unit.toSeconds(timeout), models, algName, key, time, random, sn),
				timeout, unit, listener, new Translator() {
					OpenCardReaderEvent toEvent(Response resp) {
						SwipeResult r = (SwipeResult) resp;
						return new OpenCardReaderEvent(r.getModuleTypes(), new SwipResult_ME11(r.getModuleTypes(),
								r.getAccount(), r.getFirstTrackData(), r.getSecondTrackData(), r.getThirdTrackData(),
								r.getValidDate(), r.getKsn(), r.getExtInfo()));
					}
				});
	}

	@Override
	public void cancelCardRead() {
		execute(new ME3xDevice.CancelRequest());
	}

	/** A cancelled read gives a cancel event and a failed one an event carrying the DeviceRTException. */
	private abstract class Translator implements EventTranslator<OpenCardReaderEvent> {
		public OpenCardReaderEvent translate(Response resp) {
			try {
				resp = handleResponse(resp);
				return resp == null ? new OpenCardReaderEvent() : toEvent(resp);
			} catch (Exception e) {
				return new OpenCardReaderEvent(e);
			}
		}

		abstract OpenCardReaderEvent toEvent(Response resp);
	}

	/** Waits for a card on the readers whose bits are set: 0x01 swiper, 0x02 IC, 0x04 contactless. */
	@CommandDef(code = {17, 1}, response = OpenCardReaderResponse.class)
	public static class OpenCardReaderRequest extends CommandRequest {
		@FieldDef(name = "读卡模式", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int readers;
		@FieldDef(name = "超时时间", index = 1, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int timeout;
		@FieldDef(name = "强制IC卡", index = 2, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int forceIC;
		@FieldDef(name = "显示信息", index = 3, maxLen = 44, codec = StringCodec.class)
		private String message;

		public OpenCardReaderRequest(String message, ModuleType[] types, int timeout, boolean forceIC) {
			for (ModuleType t : types) {
				readers |= t == ModuleType.COMMON_SWIPER ? 0x01 : t == ModuleType.COMMON_ICCARD ? 0x02 : 0x04;
			}
			this.timeout = timeout;
			this.forceIC = forceIC ? 1 : 0;
			this.message = message;
		}
	}

	public static class OpenCardReaderResponse extends CommandResponse {
		@FieldDef(name = "开启的读卡模式", index = 0, maxLen = 1, minLen = 1, codec = IntCodec.class)
		private int opened;

		ModuleType[] getOpened() {
			return new ModuleType[]{(opened & 0x01) != 0 ? ModuleType.COMMON_SWIPER
					: (opened & 0x02) != 0 ? ModuleType.COMMON_ICCARD : ModuleType.COMMON_NCCARD};
		}
	}
}
