/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype.module.common.iccard;

import com.newland.mtype.Module;

import java.util.concurrent.TimeUnit;

public interface ICCardModule extends Module {

	/** Powers the card up and returns its ATR. */
	byte[] powerOn(ICCardSlot slot, ICCardType type);

	void powerOff(ICCardSlot slot, ICCardType type);

	/** Sends one APDU and returns the card's answer. */
	byte[] call(ICCardSlot slot, ICCardType type, byte[] apdu, long timeout, TimeUnit unit);
}
