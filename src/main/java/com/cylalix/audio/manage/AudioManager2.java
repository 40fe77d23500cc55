/*
 * Manages one shared audio-jack device connection. It loads the per-phone configuration list,
 * either from a serialized cache or by building it from the SDK config files. It then reads the
 * device PN in two detection modes and opens an AudioAgent from the matching configuration. All
 * state is static (connection, appContext, mobileConfigs), so every instance shares it. initialize
 * must run first so appContext and mobileConfigs are set. connect and connectAuto release any
 * current connection before opening another, transceive and selfTest work on the installed
 * connection, and updateConfigs replaces the list with parsed XML and persists it.
 */
package com.cylalix.audio.manage;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.cylalix.audio.driver.core.AudioDriver;
import com.cylalix.audio.manage.config.AgentUtil;
import com.cylalix.audio.manage.config.ConfigLoader;
import com.cylalix.audio.manage.config.MobileConfigXmlHandler;
import com.cylalix.audio.manage.config.ObjectFileCache;
import com.cylalix.audio.manage.config.ResourceInitializer;
import com.cylalix.audio.manage.model.MobileConfig;
import com.cylalix.audio.manage.model.SdkBean;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 功能描述：SDK接口实现类
 */
public class AudioManager2<T,V,D> implements AudioController<Boolean,Context,Object>
{
	private static String TAG = "AudioManager";
	private static String CONFIG_FILE = "config.xml";
	/**
	 * Key under which the configuration list is stored in and read back from ObjectFileCache.
	 */
	private static String MOBILE_CONFIGS_KEY = "mobileConfigs";
	/**
	 * 当前连接的设备SDK
	 */
	protected static AudioAgent connection = null;
	/**
	 * APP上下文对象
	 */
	protected static Context appContext = null;
	/**
	 * 备份连接的设备SDK
	 */
	private static AudioAgent backupConnection = null;
	/**
	 * 手机参数列表
	 */
	protected static List<MobileConfig> mobileConfigs = null;
	
	/**
	 * 加载本地手机参数列表
	 * @param context 应用程序上下文
	 * @return 成功返回有效的List,失败返回null
	 */
	private List<MobileConfig> loadMobileConfigs(Context context)
	{
		// Stays null when the loaders yield nothing, and callers treat a null list as "no
		// configuration".
		List<MobileConfig> configs = null;
		// A cached list is returned as stored, without the SDK beans being applied to it again.
		Object mobileConfigsTmp = ObjectFileCache.loadObject(context, MOBILE_CONFIGS_KEY);
		if(mobileConfigsTmp != null)
		{						
			Log.d(TAG,"已从本地库读取参数配置列表");
			configs = (List<MobileConfig>)mobileConfigsTmp;
		}
		else
		{
			Log.d(TAG,"从sdk配置文件加载配置参数列表");
			List<SdkBean> sdkBeans = ConfigLoader.loadSdkBeans(context);			
			configs = ConfigLoader.loadMobileConfigs(context, sdkBeans);
			ConfigLoader.applySdkBeans(context, sdkBeans, configs);
	        // Without a config directory nothing is saved, so every later call rebuilds the list
	        // from the SDK files.
	        if(ObjectFileCache.hasConfigDir(context))
	        {
				ObjectFileCache.saveObject(context, configs, MOBILE_CONFIGS_KEY);
			}
		}						
		return configs;
	}
	
	/**
	 * 生成mobileConfig对象
	 * @param PN 设备PN
	 * @param baudrate 设备波特率
	 * @return 生成的mobileConfig对象
	 */
	private MobileConfig createMobileConfig(String PN,int baudrate)
	{
		// Returns null when the static list has not been loaded, and connectAuto treats that as a
		// failure to create the entry.
		MobileConfig mobileConfig = null;
		if(mobileConfigs != null)
		{
			mobileConfig = new MobileConfig();
			mobileConfig.deviceType = PN;
			// Manufacturer and model come from the running phone, so the entry describes this
			// handset paired with the queried PN.
			mobileConfig.factory = Build.MANUFACTURER;
			mobileConfig.model = Build.MODEL;
			mobileConfig.MinAmplitude = "n";
			mobileConfig.PCMBuffer = "n";
			mobileConfig.SampleRate = "n";
			mobileConfig.ResponseDelayFir = "n";
			mobileConfig.Timeout = "n";
			mobileConfig.PlayDelay = "n";
			mobileConfig.InitTrackArgs = "n";
			mobileConfig._support_3675_only = "n";
			mobileConfig.MaxAmplitude = "n";
			mobileConfig.ResponseDelay = "n";
			mobileConfig.ResponsePreLength = "n";
			mobileConfig.PreLength = "n";
			mobileConfig.EndLength = "n";
			mobileConfig.immediate = "n";
			mobileConfig.setBaudrate(baudrate);			
			mobileConfig.setDefaultSDK(false);
			// The PN is matched case-insensitively and each known PN selects its own driver,
			// config and mobile-config class triple; for example "d100" matches "D100" and gets
			// the V classes. Any other PN falls through to the D classes and is flagged as the
			// default SDK.
			if(PN.equalsIgnoreCase("D20063240"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.VI.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.VI.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.VI.MobileConfig");
			}
			else if(PN.equalsIgnoreCase("A10071623"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.I.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.I.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.I.MobileConfig");
			}
			else if(PN.equalsIgnoreCase("P20071220"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.II.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.II.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.II.MobileConfig");
			}
			else if(PN.equalsIgnoreCase("A100071142"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.III.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.III.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.III.MobileConfig");
			}
			else if(PN.equalsIgnoreCase("D60063314"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.IV.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.IV.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.IV.MobileConfig");
			}
			else if(PN.equalsIgnoreCase("D100"))
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.V.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.V.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.V.MobileConfig");
			}
			else
			{
				mobileConfig.setTargetClass("com.cylalix.audio.driver.D.DovilaSDKInterface");
				mobileConfig.setConfigClass("com.cylalix.audio.config.D.DovilaConfig");
				mobileConfig.setMobileConfigClass("com.cylalix.audio.config.D.MobileConfig");
				mobileConfig.setDefaultSDK(true);
			}
		}
		return mobileConfig;
	}
	
	/**
	 * 获取设备参数信息
	 * @return 字符串数组,包括PN码和波特率
	 */
	private String[] queryDeviceInfo()
	{
		// The query baud rate is set before either detection mode is tried. Mode 3 is tried first
		// and mode 0 second.
		AudioDriver.setQueryBaudrate(3000);
		// On total failure both elements stay null but the array itself is returned, so callers
		// must check element 0.
		String[] deviceInfo = new String[2];
		if(AudioDriver.detect(3))
		{
			Log.e(TAG,"准备进行14700通讯:");
			String pn = AgentUtil.readPn();
			// A blank or null PN in mode 3 falls through to the mode 0 attempt instead of
			// returning.
			if(pn == null || pn.trim().length() == 0)
			{
				Log.d(TAG,"14700查询设备PN失败，准备进行3675波特率查询");
			}
			else
			{
				deviceInfo[0] = pn;
				// The second element records which mode answered, "3" or "0", and connectAuto
				// parses it into the baud rate it stores in a new entry.
				deviceInfo[1] = "3";
				return deviceInfo;
			}
		}		
		if(AudioDriver.detect(0))
		{
			Log.e(TAG,"准备进行3675通讯:");
			String pn = AgentUtil.readPn();
			if(pn == null || pn.trim().length() == 0)
			{
				Log.d(TAG,"3675查询设备PN失败");
			}
			else
			{
				deviceInfo[0] = pn;
				deviceInfo[1] = "0";
			}
		}
		return deviceInfo;
	}

	@Override
	public Boolean initialize(Context context, Object... params)
	{
		// The params are ignored, and true is returned even when no configuration list could be
		// loaded.
		appContext = context;
		mobileConfigs = loadMobileConfigs(appContext);
		if(mobileConfigs != null)
		{
			Log.d(TAG,"总共有" + mobileConfigs.size() + "个配置");
			for(int i = 0;i < mobileConfigs.size();i++)
			Log.d(TAG,"配置" + i + ":" + mobileConfigs.get(i));
		}
		return true;
	}

	@Override
	public synchronized int transceive(byte[] cmd, int cmdLen, byte[] ret, long interval)
	{
		// Returns -11 when no device is connected. The method shares the instance lock with
		// connect and release, so a command does not run while either of them swaps the
		// connection.
		if (connection != null)
			return connection.transmitCommand(cmd, cmdLen, ret, interval);
		else
		{
			Log.d(TAG,"音频未初始化");
			return -11;
		}
	}
	
	
	public List<MobileConfig> parseConfigs(InputStream input)
	{
		List<MobileConfig> mobileConfigs = null;
		try
		{
			// The SAX handler collects MobileConfig objects and its list becomes the result.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			XMLReader xmlReader = factory.newSAXParser().getXMLReader();
			// external entities resolve to nothing
			xmlReader.setEntityResolver(new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			MobileConfigXmlHandler xmlHandler = new MobileConfigXmlHandler();
			xmlReader.setContentHandler(xmlHandler);
			InputSource is = new InputSource(input);
			xmlReader.parse(is);
			mobileConfigs = xmlHandler.getConfigs();
			if (mobileConfigs != null)
			{
				for(int i = 0;i < mobileConfigs.size();i++)
				{
					MobileConfig mc = mobileConfigs.get(i);
					// A config whose device type is null throws here, and the catch turns that
					// into a null result for the whole parse.
					if (mc.getDeviceType().equalsIgnoreCase("D20063240"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.VI.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.VI.DovilaConfig");
						mc.setMobileConfigClass("com.cylalix.audio.config.VI.MobileConfig");
					}
					else if (mc.getDeviceType().equalsIgnoreCase("A10071623"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.I.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.I.DovilaConfig");
						mc.setMobileConfigClass("com.cylalix.audio.config.I.MobileConfig");
					}
					else if (mc.getDeviceType().equalsIgnoreCase("P20071220"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.II.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.II.DovilaConfig");
						mc.setMobileConfigClass("com.cylalix.audio.config.II.MobileConfig");
					}
					else if (mc.getDeviceType().equalsIgnoreCase("A100071142"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.III.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.III.DovilaConfig");
						mc.setMobileConfigClass("com.cylalix.audio.config.III.MobileConfig");
					}
					else if (mc.getDeviceType().equalsIgnoreCase("D60063314"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.IV.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.IV.DovilaConfig");
						mc.setMobileConfigClass("com.cylalix.audio.config.IV.MobileConfig");
					}
					else if (mc.getDeviceType().equalsIgnoreCase("D100"))
					{
						mc.setTargetClass("com.cylalix.audio.driver.V.DovilaSDKInterface");
						mc.setConfigClass("com.cylalix.audio.config.V.DovilaConfig");
						// Entries with an unrecognised device type keep whatever class names the
						// XML handler gave them.
						mc.setMobileConfigClass("com.cylalix.audio.config.V.MobileConfig");
					}
				}
				// add default sdk.
				MobileConfig mc = new MobileConfig();
				mc.setTargetClass("com.cylalix.audio.driver.D.DovilaSDKInterface");
				mc.setConfigClass("com.cylalix.audio.config.D.DovilaConfig");
				mc.setDefaultSDK(true);
				mc.setMobileConfigClass("com.cylalix.audio.config.D.MobileConfig");
				mobileConfigs.add(mc);
			}
		}
		catch (Exception e)
		{
			// Any parser or handler failure yields null rather than a partial list.
			e.printStackTrace();
			mobileConfigs = null;
		}
		return mobileConfigs;
	}

	public boolean prepareResources()
	{
		try
		{
			Log.d(TAG,"准备初始化音频资源");
			// Resources are prepared and the current connection released before the driver is
			// reset. The reset sets no command prefix, a baud rate of 3000 and contact mode, then
			// stops the driver. The result of release is not checked.
			ResourceInitializer.prepare(appContext);
			release();						
			AudioDriver.setCmdPrefix(false);
			AudioDriver.setBaudrate(3000);
			AudioDriver.setContactMode(true);
			AudioDriver.stop();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public synchronized boolean connect(Object deviceInfo)
	{
		Log.d(TAG,"STEP connect");
		// Resources are prepared and any existing connection released before the sequence is sent
		// with no agent.
		ResourceInitializer.prepare(appContext);
		release();
		AgentUtil.sendSequence(null);
		// A null argument, or one equal to the empty string, takes the auto-detection path in
		// doConnect. Anything else is passed on as its string form.
		if (deviceInfo != null && deviceInfo.equals("") == false)
			return doConnect(deviceInfo.toString());
		else
			return doConnect(null);
	}
	
	public boolean hasDeviceConfig(String deviceName)
	{
		try
		{		
			// Without initialize there is no context from which to load the list.
			if (appContext == null)
			{
				Log.d(TAG,"音频未初始化");
				return false;
			}
			// Reloads the list from the cache or the SDK files rather than reading the static
			// list, and leaves the static list unchanged.
			List<MobileConfig> mobileConfigs = loadMobileConfigs(appContext);
			if (mobileConfigs == null || mobileConfigs.size() == 0)
				return false;
			else
			{
				for (int i = 0; i < mobileConfigs.size(); i++)
				{
					MobileConfig mc = mobileConfigs.get(i);
					// A null entry ends the search with false, even when a later entry would
					// match.
					if (mc == null)
					{
						Log.d(TAG,"当前配置项为空");
						return false;
					}
					String deviceType = mc.getDeviceType();					
					if (deviceType != null && deviceType.equalsIgnoreCase(deviceName))
					{
						return true;
					}
				}
				return false;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}

	protected boolean tryToConnect(String pn,int baudrate)
	{
		boolean result = false;
		Log.d(TAG,"STEP tryToConnect");
		// A null or empty PN fails immediately, which is how doConnect's fallback fails when the
		// device reports no PN.
		if (pn == null || pn.equals("") == true)
			return result;		
		AudioAgent tmpConnection = null;
		// With no loaded list the agent stays null and the method returns false.
		if (mobileConfigs != null)
		{
			MobileConfig mobileConfig = ConfigLoader.findConfig(mobileConfigs, pn);			
			if(mobileConfig == null)
			{
				Log.d(TAG,"没有找到本机参数");
				return result;
			}	
			tmpConnection = AgentUtil.openDevice(mobileConfig,baudrate);									
		}		
		if (tmpConnection != null){
			// The new agent becomes the shared connection only when its ACK check succeeds;
			// otherwise the previous value of connection is left as it is.
			result = AgentUtil.checkAck(tmpConnection);
			Log.d(TAG,"连接结果:" + result);
			if (result)
			{				
				connection = tmpConnection;
				AgentUtil.probeDevice(connection);
			}
		}
		return result;
	}
	
	public boolean connectAuto(Object... params)
	{
		try
		{
			// Releases the current connection first, but connection is only replaced once a device
			// has been opened below.
			release();
			String pn = null;
			String[] deviceInfo = null;
			// Without a PN argument the device is queried, and failure to read a non-blank PN ends
			// the call with false.
			if(params == null || params.length < 1)
			{						
				Log.d(TAG,"未指定设备PN,准备尝试发送指令获取设备PN");
				deviceInfo = queryDeviceInfo();
				if(deviceInfo == null || deviceInfo.length != 2 
						|| deviceInfo[0] == null || deviceInfo[0].trim().length() <= 0)
				{							
					Log.d(TAG,"获取设备PN失败，连接失败");
					return false;
				}
				pn = deviceInfo[0];															
			}
			else
			{
				if(params.length < 1)
				{
					Log.d(TAG,"接口调用入参不正确,连接失败");
					return false;
				}
				// A non-String first argument throws here, which the catch turns into a false
				// return.
				pn = (String)params[0];
				Log.d(TAG,"传入的PN:" + pn);
			}
			// The static list is refreshed so the lookup sees entries saved by earlier calls.
			mobileConfigs = loadMobileConfigs(appContext);					
			if (mobileConfigs != null)
			{
				MobileConfig mobileConfig = ConfigLoader.findConfig(mobileConfigs, pn);			
				if(mobileConfig != null)
				{				
					// The driver is stopped before the agent is opened at the fixed baud rate of
					// 3000.
					AudioDriver.stop();													
					AudioAgent tmpConnection = AgentUtil.openDevice(mobileConfig,3000);
					// The connection is installed only after the ACK succeeds, as in tryToConnect.
					if (tmpConnection == null || !AgentUtil.checkAck(tmpConnection))
						return false;
					connection = tmpConnection;
					AgentUtil.probeDevice(tmpConnection);
					return true;
				}
				else
				{					
					// When the PN has no entry, the device is queried unless that already happened
					// above. A queried PN then replaces the one given by the caller.
					Log.d(TAG,"没有找到本机参数");
					if(deviceInfo == null)
					{
						Log.d(TAG,"准备通讯获取设备参数");
						deviceInfo = queryDeviceInfo();
						if(deviceInfo == null || deviceInfo.length != 2 
								|| deviceInfo[0] == null || deviceInfo[0].trim().length() <= 0)
						{							
							Log.d(TAG,"查询设备信息失败");
							return false;
						}
						else
						{
							Log.d(TAG,"查询设备信息成功");
						}
					}
					else
					{
						Log.d(TAG,"准备设置查询PN成功时的参数");
					}
					pn = deviceInfo[0];
					// deviceInfo[1] is "3" or "0", set by queryDeviceInfo, and this value becomes
					// the baud rate stored in a new entry.
					int baudrate = Integer.valueOf(deviceInfo[1]);
					AudioDriver.stop();
					if(pn != null && pn.equals("") == false) //一定会执行
					{
						Log.d(TAG,"准备保存配置");
						// The lookup is repeated with the queried PN, and a new entry is built
						// only if that PN is also missing.
						MobileConfig mc = ConfigLoader.findConfig(mobileConfigs, pn);
						boolean created = (mc == null);
						if(created)
							mc = createMobileConfig(pn,baudrate);
						if(mc != null)
						{
							// A newly created entry is added in memory even when it cannot be persisted,
							// and the device is opened either way.
							if(created)
								mobileConfigs.add(mc);
							if(ObjectFileCache.hasConfigDir(appContext))
							{
								ObjectFileCache.saveObject(appContext, mobileConfigs, MOBILE_CONFIGS_KEY);
								Log.d(TAG,"配置保存成功");
							}
							else
							{
								Log.d(TAG,"配置保存失败");
							}							
							// The agent is opened at 3000 whatever baud rate the entry records. It
							// is installed without the ACK check used on the found-entry path.
							AudioAgent tmpConnection = AgentUtil.openDevice(mc,3000);
							connection = tmpConnection;
							AgentUtil.probeDevice(tmpConnection);
							return true;
						}
						else
						{
							Log.d(TAG,"配置信息生成失败");
							return false;
						}
					}
					else
					{
						return false;
					}
				}
			}			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Reached on any exception, or when no configuration list could be loaded.
		return false;
	}

	@Override
	public synchronized boolean release()
	{
		// With no connection there is nothing to release and the result is true.
		if (connection != null)
		{
			connection.applyDefaults();
			connection.setAutoCheck(true);
			// The connection is cleared after a 10 ms pause only when the agent reinitializes.
			// Otherwise it is kept and false is returned.
			if (connection.initialize(appContext))
			{
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				connection = null;
				return true;
			}
			return false;
		}
		return true;
	}
	
	public boolean updateConfigs(String xmlStr)
	{
		boolean result = false;
		try
		{
			// Requires initialize to have set the context. Otherwise the call returns false
			// without parsing.
			if(appContext == null)
			{
				Log.d(TAG,"音频SDK未初始化");
			}
			else
			{				
				if (mobileConfigs == null || mobileConfigs.size() == 0)
				{
					Log.d(TAG,"当前无配置信息,准备保存网络下载的参数");
				}
				else
				{
					Log.d(TAG,"当前已有配置信息,准备更新成网络下载的参数");
				}
				if(xmlStr != null && xmlStr.trim().length() != 0)
				{
					// The fragment is wrapped in one root element so several sibling config
					// elements parse as a single document; for example "<a/><b/>" becomes
					// "<allConfigs><a/><b/></allConfigs>".
					xmlStr = "<allConfigs>" + xmlStr + "</allConfigs>";
					Log.d(TAG,"准备获取所有参数数据");
					// getBytes uses the platform default charset to encode the string.
					List<MobileConfig> configs = parseConfigs(new ByteArrayInputStream(xmlStr.getBytes()));
					if(configs != null)
					{
						Log.d(TAG,"总共有" + configs.size() + "个配置");
						for(int i = 0;i < configs.size();i++)
						Log.d(TAG,"配置" + i + ":" + configs.get(i));					
						// The in-memory list is replaced as soon as parsing succeeds, even if it
						// cannot be saved. The method returns true only when both parsing and
						// saving succeed.
						mobileConfigs = configs;							
					}
					if(configs != null && ObjectFileCache.hasConfigDir(appContext))
					{
						ObjectFileCache.saveObject(appContext, configs, MOBILE_CONFIGS_KEY);
						result = true;
					}
				}
				else
				{
					Log.d(TAG,"网络下载的参数为空，更新配置失败");
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}
	
	
	
	@Override
	public boolean selfTest()
	{		
		// Requires a connection installed by one of the connect paths.
		if(connection == null)
		{
			Log.d(TAG,"音频未初始化");
			return false; 
		}
		try
		{
			// Amplitude decoding is turned off and timeouts are zeroed before audio is restarted.
			// The pauses give the audio stack time to settle between the steps.
			connection.setEnableAmpDecode(false);
			connection.setMaxAmpDecodeTime(0L);
			connection.setTimeOut(0);			
			Thread.sleep(200);
			/* 重新初始化音频设备 */
			connection.uninitAudio();
			Thread.sleep(500);
			connection.initAudio();
			Thread.sleep(300);			
			/* 发送测试指令 */
			byte[] recvBuf = new byte[300];
			byte[] cmd = new byte[] {
					(byte)0xF0, (byte)0xBF, 0x00, 0x00, 0x00
			};

			// The loop runs exactly once, sending the test command with a 300 ms interval.
			for (int i = 1; i > 0; --i)
			{
				int c = connection.transmitCommand(cmd, cmd.length, recvBuf, 300L);
				// A return value of 2 or more counts as a passing reply.
				if(c >= 2)
					return true;                        
			}
			// The second attempt sends the command without the prefix and waits 1000 ms.
			connection.setCmdPrefix(false);
			int r = connection.transmitCommand(cmd, cmd.length, recvBuf, 1000L);
			if (r >= 2)
			{
				return true;                        
			}
		}		
		catch(Exception ex)
		{   
			ex.printStackTrace();
		}finally
		{
			// The prefix is turned back on in every outcome, including the early successful
			// returns.
			connection.setCmdPrefix(true);
		}        
		return false;
	}

	/**
	 * 内部连接方法
	 * @param PN 设备PN码
	 * @return 连接成功返回true
	 */
	protected boolean doConnect(String PN)
	{
		Log.d(TAG,"STEP doConnect");
		// A null PN means the PN must be discovered from the device itself.
		if (PN == null)
		{
			try
			{
				Log.d(TAG,"STEP 标准库查询");
				AudioDriver.setQueryBaudrate(3000);
				if (AudioDriver.detect(3))
				{
					Log.e(TAG,"STEP 14700:");
					// The PN is read while the driver is in the detected mode, and the driver is
					// stopped before tryToConnect opens an agent at the driver's current baud
					// rate.
					String pn = AgentUtil.readPn();
					AudioDriver.stop();
					if (tryToConnect(pn, AudioDriver.getBaudrate()) == true)
					{
						return true;
					}
					if (pn != null && pn.equals("") == false)
					{						
						// If the ACK-checked connect fails, an entry from matchConfig is used to
						// build an agent directly. That agent is installed without an ACK check.
						MobileConfig mc = ConfigLoader.matchConfig(mobileConfigs, pn);
						if (mc != null)
						{
							AudioAgent tmp = new AudioAgent(mc);
							tmp.initDovilaSdk();
							tmp.initAudio();
							connection = tmp;
							return true;
						}
					}
				}
				
				if (AudioDriver.detect(0))
				{
					Log.e(TAG,"STEP 3675:");
					String pn = AgentUtil.readPn();
					AudioDriver.stop();
					if (tryToConnect(pn, AudioDriver.getBaudrate()) == true)
					{
						return true;
					}
					if (pn != null && pn.equals("") == false)
					{
						MobileConfig mc = ConfigLoader.matchConfig(mobileConfigs, pn);
						if (mc != null)
						{
							AudioAgent tmp = new AudioAgent(mc);
							tmp.initDovilaSdk();
							tmp.initAudio();
							connection = tmp;
							return true;
						}
					}
				}
				
				Log.d(TAG,"STEP 其他库查询");
				AudioDriver.stop();
				Log.d(TAG,"采用其他驱动..");
				// When neither mode reports a device, the first list entry is tried as another
				// driver. This needs at least two entries, and the first must not be the default
				// SDK.
				if (mobileConfigs == null || mobileConfigs.size() < 2)
					return false;
				MobileConfig Zdefault = mobileConfigs.get(0);
				if (Zdefault == null || Zdefault.isDefaultSDK())
					return false;
				AudioAgent tmpZ = AgentUtil.openDevice(Zdefault,3000);
				String pn = AgentUtil.readPnFromDevice(tmpZ);
				Log.d(TAG,"其他驱动查询设备信息:" + pn);
				Log.d(TAG,"当前驱动的设备信息:" + Zdefault.getDeviceType());
				// If the reported PN differs from the first entry's type and is either empty or
				// found in the list, the agent is shut down, kept as backup, and tryToConnect is
				// retried with that PN; an empty PN makes that retry fail. Otherwise the agent is
				// installed; for example an entry of type "D100" whose device reports "D100" is
				// kept directly.
				if (Zdefault.getDeviceType().equals(pn) == false
						&& (pn == null || pn.equals("") == true || ConfigLoader.findConfig(mobileConfigs, pn) != null))
				{
					AgentUtil.sendSequence(tmpZ);
					tmpZ.uninitAudio();
					backupConnection = tmpZ;
					return tryToConnect(pn, 3000);
				}
				connection = tmpZ;
				return true;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			return false;
		}
		else
		{
			// With an explicit PN, resources are prepared and tryToConnect opens the device at
			// 3000.
			ResourceInitializer.prepare(appContext);
			return tryToConnect(PN, 3000);
		}
	}
}
