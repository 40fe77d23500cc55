/*
 * Reads device and network identifiers: the WLAN MAC address, IMSI, ICCID, per-slot IMEI, local
 * IPv4 address and Wi-Fi BSSID. getMacAddress chooses one of three private MAC readers by API
 * level. The other public methods query TelephonyManager, WifiManager or the network interfaces
 * directly. Several readers catch exceptions and fall back to an empty string or the fixed default
 * MAC string, but getMacFromWifiManager returns null when there is no connection info.
 */
package com.MelleMex.Utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
  Device and network identifiers.
 */
public class DeviceInfo2 {

  /**
    * Initialize on loading for thread safe.
    */
  private static class DeviceInfoHolder {
    private static DeviceInfo2 INSTANCE = new DeviceInfo2();
  }

  /**
    * Get singleton object.
    * @return DeviceInfo
    */
  public static DeviceInfo2 getInstance() {
    return DeviceInfoHolder.INSTANCE;
  }

  /**
   * Read the wlan0 MAC from the network interfaces.
   */
  private String getWlanMacFromInterfaces() {
    try {
      // Only the interface named wlan0, compared without case, is read; if there is none or
      // enumeration throws, control falls through to the default MAC string.
      List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : interfaces) {
        if (nif.getName().equalsIgnoreCase("wlan0")) {
          byte[] macBytes = nif.getHardwareAddress();
          if (macBytes == null) {
            // An interface with no hardware address gives an empty string, not the default MAC
            // string.
            return "";
          }

          StringBuilder res1 = new StringBuilder();
          for (byte b : macBytes) {
            // Each byte becomes two uppercase hex digits and a colon, so {0x0A, 0xFF} builds
            // "0A:FF:"; the trailing colon is removed below, giving "0A:FF".
            res1.append(String.format("%02X:", b));
          }
          if (res1.length() > 0) {
            res1.deleteCharAt(res1.length() - 1);
          }
          return res1.toString();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "02:00:00:00:00:00";
  }
  
  /**
   * read from /sys/class/net/wlan0/address.
   */
  private String readWlanMacFromFile(){
	    BufferedReader br = null;
	    String value = "02:00:00:00:00:00";
	    try {
	        br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
	        // Only the first line of the file is returned; readLine gives null for an empty file,
	        // and any failure to open or read keeps the default MAC string.
	        value = br.readLine();
	    } catch (IOException e){
	        e.printStackTrace();
	    } finally {
	        if (br != null) {
	            try {
	                br.close();
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return value;
	}
  
  private String getMacFromWifiManager(Context context) {
		// Get MAC from the WifiManager.
  	if (context == null) {
  		return "02:00:00:00:00:00";
  	}
		String macAddress = "02:00:00:00:00:00";
		WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return "02:00:00:00:00:00";
		}
		WifiInfo info = null;
		try {
			info = wifi.getConnectionInfo();
		} catch (Exception e) {
		}
		if (info == null) {
			// Missing connection info yields null here, while the earlier failure paths return the
			// default MAC string.
			return null;
		} else {
			macAddress = info.getMacAddress();
			if (Utils.isBlank(macAddress) == false) {
				// Upper-casing uses a fixed locale so the result doesn't depend on the device
				// language.
				macAddress = macAddress.toUpperCase(Locale.ENGLISH);
			}
			return macAddress;
		}
	}
  
  public String getSubscriberId2(Context context) {
		// IMSI
  	String subscriberId = "";
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null from the service is mapped to the empty string below, and any exception also
			// leaves the empty string.
			subscriberId = tm.getSubscriberId();
			if (subscriberId == null) {
				subscriberId = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriberId;
	}
  
  public String getImeiForSlot(Context context, int slotId){
    String imei = "";
    try {
      TelephonyManager telephonyManager = (TelephonyManager) context
              .getSystemService(Context.TELEPHONY_SERVICE);

      Class<?> telephonyClass = telephonyManager.getClass();
      // getImei(int) is looked up and invoked by reflection; if the method is absent or the call
      // throws, the empty string is kept.
      Method methodGetId = telephonyClass.getMethod("getImei", int.class);
      // 知道是imei1还是imei2就传入index返回即可
      imei = (String) methodGetId.invoke(telephonyManager, slotId);

    } catch (Exception e) {
    	e.printStackTrace();
    }
    return imei;
  }
	
	public String getLocalIpAddress() {
  	boolean finded = false;
  	InetAddress ip = null; 
  	try { 
  		// 遍历所有的抽象网络接口
  		for (Enumeration<NetworkInterface> en = NetworkInterface
  				.getNetworkInterfaces(); en.hasMoreElements() && finded == false;) {
  			NetworkInterface index = en.nextElement();
  			// 返回绑定到此网络接口的内存地址的枚举。
  			for (Enumeration<InetAddress> enumIpAddr = index
  					.getInetAddresses(); enumIpAddr.hasMoreElements();) {
  				ip = enumIpAddr.nextElement();
  				// 过滤网络接口。应用程序可能不需要绑定有这些类型地址的套接字（application might not need to bind to those sockets）。
  				if (ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
  						&& ip.getHostAddress().indexOf(":") == -1) {
  					finded = true; // 找到一个就行了。
  					break;
  				}
  			}
  		}
  	} catch (Exception e) {
  		e.printStackTrace();
  	}
  	// ip holds the last address inspected, so it is used only when finded is set.
  	return finded ? ip.getHostAddress() : "";
  }
	
	public String getSimSerialNumber2(Context context) {
		// ICCID
		String simSN = "";
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// A null ICCID becomes the empty string, and any exception also leaves it empty.
			simSN = tm.getSimSerialNumber();
			if (simSN == null) {
				simSN = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return simSN;
	}
  
  public String getMacAddress(Context context) {
		String macAddress = "02:00:00:00:00:00";
    // get MacAddress.
    if (Build.VERSION.SDK_INT < 23) { // 6.0
    	macAddress = getMacFromWifiManager(context);
    } else if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 24) {
    	macAddress = readWlanMacFromFile();
    } else if (Build.VERSION.SDK_INT >= 24) {
    	macAddress = getWlanMacFromInterfaces();
    }
    return macAddress;
	}
  
  /**
	  * Get BSSID of WiFi.
	  */
  public String getBssid(Context context) {
  	WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    // Returns whatever BSSID the current connection info reports, with no fallback value.
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    return wifiInfo.getBSSID();
  }
	
  
}
