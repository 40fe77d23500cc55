/* Stand-in for the Newland ME3x reader SDK (vendor jar, not in the tree): only the members the tree calls. */
package com.newland.mtype;

import com.newland.mtype.tlv.TLVPackage;

import java.util.Date;

public interface Device {

	void destroy();

	Object getBundle();

	void setBundle(Object bundle);

	boolean isAlive();

	void reset();

	Module getStandardModule(ModuleType type);

	TLVPackage getDeviceParams(int tag);

	void setDeviceParams(TLVPackage params);

	BatteryInfoResult getBatteryInfo();

	void setDeviceDate(Date date);
}
