/*
 * Static helpers that open AudioAgent instances or drive the static AudioDriver directly, apply a
 * MobileConfig's settings to an agent, and read a device's PN. There are two parallel PN paths:
 * readPnFromDevice→queryPn works on an agent, and readPn→queryPnDirect works on AudioDriver. Both
 * re-initialise audio, turn the command prefix off, send the fixed query at most twice, and decode
 * with the shared ReplyDecoder. A reply is accepted only when it ends with status bytes 0x90 0x00,
 * which are stripped before decoding. Finally blocks restore prefix-on and, where they change it,
 * the 3000 timeout, so the next caller starts from those defaults.
 */
package com.cylalix.audio.manage.config;

import android.util.Log;

import com.cylalix.audio.driver.core.AudioDriver;
import com.cylalix.audio.manage.AudioAgent;
import com.cylalix.audio.manage.model.MobileConfig;
import com.cylalix.codec.reply.parser.ReplyDecoder;
import com.cylalix.codec.reply.parser.ReplyTemplate;

public class AgentUtil {
    /**
     * One decoder built from a fixed key array, shared by both PN query paths.
     */
    private static ReplyDecoder cipher = new ReplyDecoder(new byte[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});
    /**
     * Fixed query frame sent unchanged by queryPn and queryPnDirect.
     */
    private static byte[] queryCommand = new byte[]{(byte) 0xFE, 0x01, 0x01, 0x03, 0x0};

    /**
     * 按配置创建并打开设备，非默认SDK时切换波特率并应用配置参数。
     */
    public static AudioAgent openDevice(MobileConfig config, int minAvailableAmplitude) {
        AudioAgent agent = new AudioAgent(config);
        agent.initDovilaSdk();
        agent.initAudio();
        // Default-SDK configs get only SDK and audio initialisation. Others also get baud rate,
        // amplitude, auto-check off and applyConfig, which sets the baud rate again and may
        // override the amplitude: passing 500 with MinAmplitude "300" ends at 300, while "n" keeps
        // 500.
        if (!config.isDefaultSDK()) {
            Log.d("AgentUtil", "\u5207\u6362\u81f3\u6ce2\u7279\u7387" + config.getBaudrate());
            agent.changeBaudrate(config.getBaudrate());
            agent.setMinAvailableAmplitude(minAvailableAmplitude);
            agent.setAutoCheck(false);
            applyConfig(agent, config);
        }
        return agent;
    }

    /**
     * 直接通过驱动读取设备的pn号
     */
    public static String readPn() {
        StringBuffer p = new StringBuffer();
        try {
            // Uninit before init so the query starts from freshly opened driver audio. The 1500
            // timeout applies only to this query and is reset to 3000 in the finally block.
            AudioDriver.uninitAudio();
            AudioDriver.initAudio();
            AudioDriver.setCmdPrefix(false);
            AudioDriver.setTimeOut(1500);
            AudioDriver.setAutoCheck(false);
            queryPnDirect(p, new byte[300]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AudioDriver.setTimeOut(3000);
            AudioDriver.setCmdPrefix(true);
        }
        return p.toString();
    }

    /**
     * Null agent uses the static driver, otherwise the agent. Either way it sends a 300-byte frame
     * then a 100-byte command with a 200 timeout and sets pre and end length to 100. The finally
     * block restores timeout 3000 and prefix on and uninitialises audio, so callers must
     * initialise again before further commands.
     */
    public static void sendSequence(final AudioAgent agent) {
        if (agent == null) {
            try {
                AudioDriver.setAutoCheck(false);
                AudioDriver.initAudio();
                byte[] pn = ResourceInitializer.buildFrameData(300);
                byte[] command = ResourceInitializer.buildCommandData(100);
                byte[] response = new byte[300];
                AudioDriver.setCmdPrefix(false);
                AudioDriver.setTimeOut(200);
                // The responses are neither checked nor read; the shared 300-byte buffer only
                // gives the driver room to write.
                AudioDriver.transmitCommand(pn, pn.length, response);
                AudioDriver.transmitCommand(command, command.length, response);
                AudioDriver.setPreLength(100);
                AudioDriver.setEndLength(100);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                AudioDriver.setTimeOut(3000);
                AudioDriver.setCmdPrefix(true);
                AudioDriver.uninitAudio();
            }
        } else {
            try {
                agent.initAudio();
                byte[] pn = ResourceInitializer.buildFrameData(300);
                byte[] command = ResourceInitializer.buildCommandData(100);
                byte[] response = new byte[300];
                agent.setCmdPrefix(false);
                agent.transmitCommand(pn, pn.length, response, 200);
                agent.transmitCommand(command, command.length, response, 200);
                agent.setPreLength(100);
                agent.setEndLength(100);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                agent.setTimeOut(3000);
                agent.setCmdPrefix(true);
                agent.uninitAudio();
            }
        }
    }

    /**
     * Null agent or config makes this a no-op. Baud rate is always applied. Each other field is
     * applied only when non-null and not "n", and is parsed with Integer.valueOf, so non-numeric
     * text throws NumberFormatException to the caller. MaxAmplitude is passed to
     * setMaxAmpDecodeTime.
     */
    public static void applyConfig(AudioAgent agent, MobileConfig config) {
        if (agent == null || config == null)
            return;
        agent.changeBaudrate(config.getBaudrate());
        if (config.getMinAmplitude() != null && !config.getMinAmplitude().equals("n")) {
            agent.setMinAvailableAmplitude(Integer.valueOf(config.getMinAmplitude()));
        }
        if (config.getSampleRate() != null && !config.getSampleRate().equals("n")) {
            agent.changeSampleRate(Integer.valueOf(config.getSampleRate()));
        }
        if (config.getPlayDelay() != null && !config.getPlayDelay().equals("n")) {
            agent.setPlayDelay(Integer.valueOf(config.getPlayDelay()));
        }
        if (config.getMaxAmplitude() != null && !config.getMaxAmplitude().equals("n")) {
            agent.setMaxAmpDecodeTime(Integer.valueOf(config.getMaxAmplitude()));
        }
        if (config.getPreLength() != null && !config.getPreLength().equals("n")) {
            int preLength = Integer.valueOf(config.getPreLength());
            // Only values above 100 are applied: "80" and "100" leave the agent's pre-length as it
            // was, while "150" sets it.
            if (preLength > 100) {
                agent.setPreLength(preLength);
            }
        }
    }

    /**
     * 发送查询指令读取PN，最多尝试两次
     */
    private static void queryPn(AudioAgent agent, StringBuffer p, byte[] responseBuffer) {
        // Each attempt waits up to 1000. Example: rlen 12 ending 90 00 copies the first 10 bytes
        // for decoding. An empty decode or a first template without data moves to the second
        // attempt, and after two misses p stays empty.
        for (int i = 0; i < 2; i++) {
            int rlen = agent.transmitCommand(queryCommand, queryCommand.length, responseBuffer, 1000);
            if (rlen > 2 && responseBuffer[rlen - 2] == (byte) 0x90 && responseBuffer[rlen - 1] == 0x00) {
                byte[] crypt = new byte[rlen - 2];
                System.arraycopy(responseBuffer, 0, crypt, 0, rlen - 2);
                ReplyTemplate[] replyTemplates = cipher.decode(crypt);
                if (replyTemplates == null || replyTemplates.length == 0) {
                    Log.d("AgentUtil", "\u8bbe\u5907\u7c7b\u578b\u4e0d\u5168\uff01");
                } else if (replyTemplates != null && replyTemplates[0].getData() != null && replyTemplates[0].getData().length > 0) {
                    // Spaces are removed from the first template's bytes before appending, and the
                    // loop stops after the first PN found.
                    String pstr = new String(replyTemplates[0].getData()).replaceAll(" ", "");
                    p.append(pstr);
                    Log.d("AgentUtil", "PN:" + pstr);
                    break;
                }
            }
        }

    }

    private static void queryPnDirect(StringBuffer p, byte[] responseBuffer) {
        for (int i = 0; i < 2; i++) {
            // Passes no timeout; readPn sets the driver timeout to 1500 before calling this.
            int rlen = AudioDriver.transmitCommand(queryCommand, queryCommand.length, responseBuffer);
            if (rlen > 2 && responseBuffer[rlen - 2] == (byte) 0x90 && responseBuffer[rlen - 1] == 0x00) {
                byte[] crypt = new byte[rlen - 2];
                System.arraycopy(responseBuffer, 0, crypt, 0, rlen - 2);
                ReplyTemplate[] replyTemplates = cipher.decode(crypt);
                if (replyTemplates == null || replyTemplates.length == 0) {
                    Log.d("AgentUtil", "\u8bbe\u5907\u7c7b\u578b\u4e0d\u5168\uff01");
                } else if (replyTemplates != null && replyTemplates[0].getData() != null && replyTemplates[0].getData().length > 0) {
                    String pstr = new String(replyTemplates[0].getData()).replaceAll(" ", "");
                    p.append(pstr);
                    Log.d("AgentUtil", "PN:" + pstr);
                    break;
                }
            }
        }

    }


    /**
     * 用短超时探测设备是否仍然可用
     */
    public static boolean probeDevice(AudioAgent connection) {
        if (connection != null) {
            try {
                connection.setCmdPrefix(false);
                connection.setTimeOut(10);
                return connection.applyConfig();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                connection.setCmdPrefix(true);
                connection.setTimeOut(3000);
            }
        }
        return false;
    }

    /**
     * 发送查询应答指令
     */
    public static boolean checkAck(AudioAgent connection) {
        boolean result = false;
        try {
            connection.setCmdPrefix(false);
            for (int i = 0; i < 2; i++) {
                // Attempt 0 sends buildAckCommand(0) and attempt 1 sends buildAckCommand(4). Each
                // reply is printed as hex before its status check.
                byte[] cmd = ResourceInitializer.buildAckCommand(i * 4);
                byte[] response = new byte[300];
                int rlen = connection.transmitCommand(cmd, cmd.length, response, 3000);
                if (response != null) {
                    System.out.println("response\u7ed3\u679c:" + ResourceInitializer.bytesToHexString(response, rlen));
                    // Unlike the PN queries, rlen >= 2 here, so a reply holding only the 0x90 0x00
                    // status bytes already counts as an acknowledgement.
                    if (rlen >= 2 && response[rlen - 2] == (byte) 0x90 && response[rlen - 1] == 0x00) {
                        result = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            connection.setCmdPrefix(true);
        }
        return result;
    }

    /**
     * 重新初始化设备后读取pn号
     */
    public static String readPnFromDevice(AudioAgent agent) {
        StringBuffer p = new StringBuffer();

        try {
            agent.uninitAudio();
            agent.initAudio();
            agent.setCmdPrefix(false);
            queryPn(agent, p, new byte[300]);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            agent.setCmdPrefix(true);
        }
        return p.toString();
    }
}
