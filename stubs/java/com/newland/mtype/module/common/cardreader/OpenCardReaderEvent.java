/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.event.AbstractProcessDeviceEvent;
import com.newland.mtype.module.common.swiper.SwipResult_ME11;

public class OpenCardReaderEvent extends AbstractProcessDeviceEvent {
	private final ModuleType[] openedCardReaders;
	private final SwipResult_ME11 swipResult;

	/** A card came to these readers; the ME11 also hands over the swipe it read, or null. */
	public OpenCardReaderEvent(ModuleType[] openedCardReaders, SwipResult_ME11 swipResult) {
		super(false, null);
		this.openedCardReaders = openedCardReaders;
		this.swipResult = swipResult;
	}

	/** The user cancelled. */
	public OpenCardReaderEvent() {
		super(true, null);
		this.openedCardReaders = new ModuleType[0];
		this.swipResult = null;
	}

	public OpenCardReaderEvent(Exception e) {
		super(false, e);
		this.openedCardReaders = null;
		this.swipResult = null;
	}

	public ModuleType[] getOpenedCardReaders() {
		return openedCardReaders;
	}

	public SwipResult_ME11 getSwipResult_ME11() {
		return swipResult;
	}
}
