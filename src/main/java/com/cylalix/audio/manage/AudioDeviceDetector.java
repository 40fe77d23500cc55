/*
 * Connects to an audio-port device and leaves the resulting AudioAgent in the inherited connection
 * field, which the rest of the manager then uses. When no PN is given, doConnect tries a loaded
 * config for device type "A10071623", then one for "A100071142", and otherwise falls back to two
 * AudioDriver detection modes. Success means a non-empty PN was read back. When a PN is given, it
 * raises music volume to the maximum and hands off to the inherited tryToConnect. findConfig is
 * the lookup shared by these paths over the inherited mobileConfigs list.
 */
package com.cylalix.audio.manage;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.cylalix.audio.driver.core.AudioDriver;
import com.cylalix.audio.manage.config.AgentUtil;
import com.cylalix.audio.manage.config.ConfigLoader;
import com.cylalix.audio.manage.model.MobileConfig;

public class AudioDeviceDetector extends AudioManager2<Boolean,Context,Object> {
    private static String TAG = "AudioManager_ICBC";

    /**
     * In the auto-detect path any exception is printed and swallowed, so a failure anywhere falls
     * through to the final false rather than reaching the caller.
     */
    @Override
    protected boolean doConnect(String pn){
        if (pn == null) {//没有指定一体机型号，自动识别
            Log.d(TAG, "<><><><><><><><><><>1 deviceInfo:" + pn);
            try {
                // With no loaded configs, neither config lookup nor driver detection is tried, so
                // auto-detection fails at once.
                if (mobileConfigs == null || mobileConfigs.size() <= 0) {
                    return false;
                }
                //1.尝试用71623配置打开
                MobileConfig config = findConfig("A10071623");
                // Both configs are looked up up front. config1 serves either as the fallback when
                // the first type has no config, or to re-initialise when the device reports the
                // second PN.
                MobileConfig config1 = findConfig("A100071142");
                if (config != null) {
                    Log.e(TAG, "<><><><><><><><><><>71623:");
                    AudioAgent agent = new AudioAgent(config);
                    AgentUtil.applyConfig(agent, config);
                    String _pn = AgentUtil.readPnFromDevice(agent);
                    Log.e(TAG, "pn:" + _pn);
                    // The connection is assigned before the PN is checked, so even an empty or
                    // unexpected PN leaves this agent stored as the connection.
                    this.connection = agent;
                    // Example: a reply of "A10071623" keeps this agent and probes it with the
                    // short-timeout check. "A100071142" swaps to a second agent only if config1
                    // exists. The probe's boolean result is not used in either case.
                    if(_pn.equals("A10071623")){
                        AgentUtil.probeDevice(agent);
                    } else if(_pn.equals("A100071142")){
                        if (config1 != null) {
                            // 读到的是71142设备，改用71142配置重新初始化
                            agent.uninitAudio();
                            AudioAgent agent2 = new AudioAgent(config1);
                            agent2.initAudio();
                            AgentUtil.probeDevice(agent2);
                            this.connection = agent2;
                        }
                    }
                    // Any non-empty PN counts as success, including one that matches neither type;
                    // in that case the agent built from the first config stays as the connection.
                    if (!_pn.equals("")) {
                        return true;
                    }
                } else if (config1 != null) {
                    Log.e(TAG, "<><><><><><><><><><>71142:");
                    AudioAgent agent = new AudioAgent(config1);
                    AgentUtil.applyConfig(agent, config1);
                    String _pn = AgentUtil.readPnFromDevice(agent);
                    Log.e(TAG, "pn:" + _pn);
                    this.connection = agent;
                    if (!_pn.equals("")) {
                        return true;
                    }
                } else {//没有对应配置，直接通过驱动检测设备
                    Log.e(TAG, "<><><><><><><><><><>default:");
                    // Timeout and auto-check are set once here and apply to both detection
                    // attempts that follow.
                    AudioDriver.setDetectTimeOut(3000);
                    AudioDriver.setAutoCheck(false);
                    //2.检测14700
                    if (AudioDriver.detectDevice(3)) {
                        Log.e(TAG, "<><><><><><><><><><>14700:");
                        // readPn returns the text of a StringBuffer, so an unanswered query gives
                        // an empty string, and the emptiness check below decides success.
                        String _pn = AgentUtil.readPn();
                        if (_pn != null) {
                            MobileConfig _config = ConfigLoader.findConfigByPn(mobileConfigs, _pn);
                            this.connection = new AudioAgent(_config);
                            try {
                                // A failure to disable amplitude decoding is only printed;
                                // detection still counts as successful if a PN was read.
                                this.connection.setEnableAmpDecode(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!_pn.equals("")) {
                                return true;
                            }
                        }
                    }
                    //3.检测3675
                    if (AudioDriver.detectDevice(0)) {
                        Log.e(TAG, "<><><><><><><><><><>3675:");
                        String _pn = AgentUtil.readPn();
                        if (_pn != null) {
                            MobileConfig _config = ConfigLoader.findConfigByPn(mobileConfigs, _pn);
                            this.connection = new AudioAgent(_config);
                            try {
                                this.connection.setEnableAmpDecode(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!_pn.equals("")) {
                                return true;
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "<><><><><><><><><><>else deviceInfo:" + pn);
            // A caller-supplied PN skips all detection and sets STREAM_MUSIC to its maximum with
            // flags 0, so no volume UI is shown.
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            // 获取最大音量
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);

            return tryToConnect(pn, 3000);
        }
        // Reached when every auto-detect attempt yields no non-empty PN or an exception was
        // thrown.
        return false;
    }

    /**
     * Returns the first match in list order. Entries with a null deviceType or flagged as default
     * SDK are skipped, and null is returned when the list is null or nothing matches.
     */
    protected MobileConfig findConfig(String deviceType){
        if(mobileConfigs!=null) {
            for (int i = 0; i < mobileConfigs.size(); i++) {
                MobileConfig config = mobileConfigs.get(i);
                if (config.getDeviceType() != null&&config.getDeviceType().equals(deviceType) && !config.isDefaultSDK()) {
                    return config;
                }
            }
        }
        return null;
    }
}
