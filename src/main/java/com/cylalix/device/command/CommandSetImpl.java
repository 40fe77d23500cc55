/*
 * Stores device commands by name in a HashMap and lets setCommandFormat rewrite them from a
 * 12-byte format. The format, given as 24 hex characters or 12 raw bytes, supplies four
 * replacement bytes. These replace the second byte of the swipe, PIN, PIN-block, MAC and main-key
 * commands. Eight further bytes go to the static KeyIndexes slots. Because those slots are static,
 * applying a format to one set changes them for every reader of KeyIndexes.
 */
package com.cylalix.device.command;

import com.cylalix.device.facade.KeyIndexes;
import com.cylalix.device.util.BytesToHex;
import com.cylalix.device.util.Logger;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * implementation of CommandSet.
 * 
 */
class CommandSetImpl implements CommandSet {
    private String tag = CommandSetImpl.class.getSimpleName();
    /**
     * Filled by CommandFactory; calling setCommand with a name that already exists overwrites its
     * value.
     */
    protected final Map<String, String> commands = new HashMap<String, String>();

    @Override
    public String getCommand(String commandName) {
        return commands.get(commandName);
    }

    @Override
    public void setCommand(String commandName, String commandValue) {
        commands.put(commandName, commandValue);
    }

    @Override
    public boolean setCommandFormat(Object command) {
        Logger.debug(tag, "setCommandFormat invoked");

        boolean result = applyCommandFormat(command);

        Logger.info(tag, "result:" + result);
        Logger.debug(tag, "setCommandFormat invoked over");

        return result;
    }

    /**
     * Returns false instead of throwing. Null, wrong-length or wrong-type input is rejected before
     * anything changes, but later failures can leave earlier changes in place.
     */
    private boolean applyCommandFormat(Object command) {
        try {
            if (command == null) {
                Logger.warn(tag, "command format is null");
                return false;
            }
            String cmd = null;
            if (command instanceof String) {
                cmd = (String) command;
                if (cmd.trim().length() != 24) {
                    Logger.warn(tag, "length of the input string is not 24");
                    return false;
                }
            } else if (command instanceof byte[]) {
                if (((byte[]) command).length != 12) {
                    Logger.warn(tag, "length of the input bytes is not 12");
                    return false;
                }
                cmd = BytesToHex.toHexString((byte[]) command);
            } else {
                Logger.warn(tag, "input command type is not string or bytes");
                return false;
            }

            // Upper-casing before slicing keeps patched commands in the same letter case as
            // CommandFactory's values, so "ab" is stored as "AB".
            cmd = cmd.toUpperCase(Locale.getDefault());
            String slot1 = cmd.substring(0, 2);
            String slot2 = cmd.substring(2, 4);
            String slot3 = cmd.substring(4, 6);
            String slot4 = cmd.substring(6, 8);

            String swpCmdOld = this.getCommand("SWIPE_CARD");
            String pinCmdOld = this.getCommand("INPUT_PIN");
            String pinAloneCmdOld = this.getCommand("GETPIN_WITHPINBLOCK");
            String CALCULATEMAC = this.getCommand("CALCULATEMAC");
            String UPDATE_MAINKEY = this.getCommand("UPDATE_MAINKEY");

            // Each command is written as soon as it passes its own check. If a later one is
            // missing or shorter than 10 characters, the method returns false with the earlier
            // ones already changed.
            if (null == swpCmdOld) {
                Logger.info(tag, "swipe command not exists,can not set command format");
                return false;
            } else if (swpCmdOld.trim().length() < 10) {
                Logger.info(tag, "current swipe command wrong,can not set command format");
                return false;
            } else {
                // Characters 2 to 4 of each command are replaced. With a format beginning
                // "11223344", SWIPE_CARD F0F000000E becomes F01100000E. INPUT_PIN and
                // GETPIN_WITHPINBLOCK take 22, CALCULATEMAC takes 33 and UPDATE_MAINKEY takes 44.
                String swpCmd = swpCmdOld.substring(0, 2) + slot1 + swpCmdOld.substring(4);
                this.setCommand("SWIPE_CARD", swpCmd);
            }
            if (null == pinCmdOld) {
                Logger.info(tag, "input pin command not exists,can not set commond format");
                return false;
            } else if (pinCmdOld.trim().length() < 10) {
                Logger.info(tag, "current input pin command wrong,can not set command format");
                return false;
            } else {
                String pinCmd = pinCmdOld.substring(0, 2) + slot2 + pinCmdOld.substring(4);
                this.setCommand("INPUT_PIN", pinCmd);
            }
            if (null == pinAloneCmdOld) {
                Logger.info(tag, "input pin command not exists,can not set commond format");
                return false;
            } else if (pinAloneCmdOld.trim().length() < 10) {
                Logger.info(tag, "current input pin command wrong,can not set command format");
                return false;
            } else {
                String pinAloneCmd = pinAloneCmdOld.substring(0, 2) + slot2 + pinAloneCmdOld.substring(4);
                this.setCommand("GETPIN_WITHPINBLOCK", pinAloneCmd);
            }
            if (null == CALCULATEMAC) {
                Logger.info(tag, "current calculate mac command not exists,can not set command format");
                return false;
            } else if (CALCULATEMAC.trim().length() < 10) {
                Logger.info(tag, "current calculate mac command wrong,can not set command format");
                return false;
            } else {
                String smcpinCmd = CALCULATEMAC.substring(0, 2) + slot3 + CALCULATEMAC.substring(4);
                this.setCommand("CALCULATEMAC", smcpinCmd);
            }
            if (null == UPDATE_MAINKEY) {
                Logger.info(tag, "current update main key command not exists,can not set command format");
                return false;
            } else if (UPDATE_MAINKEY.trim().length() < 10) {
                Logger.info(tag, "current update main key command wrong,can not set command format");
                return false;
            } else {
                String mainKey = UPDATE_MAINKEY.substring(0, 2) + slot4
                        + UPDATE_MAINKEY.substring(4);
                this.setCommand("UPDATE_MAINKEY", mainKey);
            }
            // Format bytes 5 to 12 fill slots 1 to 8 in order. Each pair is parsed as hex and
            // narrowed to a byte, so "FF" is stored as -1. A non-hex pair throws, is caught below,
            // and yields false after the commands have already been patched.
            KeyIndexes.setSlot1((byte) Integer.valueOf(cmd.substring(8, 10), 16).intValue());
            KeyIndexes.setSlot2((byte) Integer.valueOf(cmd.substring(10, 12), 16).intValue());
            KeyIndexes.setSlot3((byte) Integer.valueOf(cmd.substring(12, 14), 16).intValue());
            KeyIndexes.setSlot4((byte) Integer.valueOf(cmd.substring(14, 16), 16).intValue());
            KeyIndexes.setSlot5((byte) Integer.valueOf(cmd.substring(16, 18), 16).intValue());
            KeyIndexes.setSlot6((byte) Integer.valueOf(cmd.substring(18, 20), 16).intValue());
            KeyIndexes.setSlot7((byte) Integer.valueOf(cmd.substring(20, 22), 16).intValue());
            KeyIndexes.setSlot8((byte) Integer.valueOf(cmd.substring(22, 24), 16).intValue());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
