/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.Module;
import com.newland.mtype.ModuleType;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwiperReadModel;

import java.util.concurrent.TimeUnit;

public interface CardReader extends Module {

	/** Waits for a card on the given readers; the listener gets the reader the card came to. */
	void openCardReader(String msg, ModuleType[] types, long timeout, TimeUnit unit,
			DeviceEventListener<OpenCardReaderEvent> listener, boolean forceIC);

	/** ME11: waits for a card and reads a swiped card's tracks in the same command. */
	void openCardReader_ME11(ModuleType[] types, long timeout, TimeUnit unit, SwiperReadModel[] models,
			String algName, WorkingKey key, byte[] time, byte[] random, String sn,
			DeviceEventListener<OpenCardReaderEvent> listener);

	void cancelCardRead();
}
