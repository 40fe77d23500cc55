/*
 * Builds a map from command names to ten-character hex command strings for a device type. Empty
 * gets no model-specific entries. TY_71142 gets the full list of query, update, key, PIN, print
 * and transaction commands, while TY_71143 gets only its own swipe, power and PIN commands. Each
 * of the three types then receives the same six version, PN and KSN queries, so callers find those
 * names in every set.
 */
package com.cylalix.device.command;

/**
 * implement of CommandFactory.
 */
public class CommandFactory {

    /**
     * create a command set.
     * 
     * @param type
     *            the type of the device.
     * @return the command set created with the specified type.
     */
    public static CommandSet create(DeviceType type) {
        CommandSet commandSet = null;
        if (type == DeviceType.Empty) {
            commandSet = new CommandSetImpl();
        } else if (type == DeviceType.TY_71142) {
            commandSet = new CommandSetImpl();
            commandSet.setCommand("DISCONN_DEVICE", "F0CD000000");
            commandSet.setCommand("SET_DEVICENAME", "F0CE000000");
            commandSet.setCommand("SET_DEVICEMAC", "F0CE010006");
            commandSet.setCommand("QUERY_BATCHNUM_FLOWNUM", "F0A400FF00");
            commandSet.setCommand("QUERY_WORKKEYS_UPDATED", "F0FF000000");
            commandSet.setCommand("QUERY_MAINKEY_UPDATED", "F0FF000100");
            commandSet.setCommand("QUERY_DEVICESN", "FE01010600");
            commandSet.setCommand("QUERY_DEVICECSN", "F0B0000000");
            commandSet.setCommand("QUERY_DEVICESUBAPPPARAMS", "F08A010000");
            commandSet.setCommand("QUERY_MERNUM_TERNUM", "F0B0010000");
            commandSet.setCommand("QUERY_USERDEFINEDINFO", "F0EC000000");

            commandSet.setCommand("UPDATE_AID", "F0A3000000");
            commandSet.setCommand("UPDATE_RID", "F0A3010000");
            commandSet.setCommand("UPDATE_TERMERNUM", "F0F8000017");
            commandSet.setCommand("UPDATE_BATCHFLOWNUM", "F0A401FF06");
            commandSet.setCommand("UPDATE_USERDEFINEDINFO", "F0EC000100");
            commandSet.setCommand("UPDATE_DEVICESUBAPPPARAMS", "F08A000097");
            commandSet.setCommand("UPDATE_MAINKEY", "F0EB000014");
            commandSet.setCommand("UPDATE_TRANSKEY", "F0ED000010");
            commandSet.setCommand("UPDATE_TDK", "F0A5020014");
            commandSet.setCommand("UPDATE_PIK", "F0A5030014");
            commandSet.setCommand("UPDATE_MAK", "F0A5040014");

            commandSet.setCommand("CALCULATEMAC", "F0A6000000");

            commandSet.setCommand("TRADE_RESPONSE", "F0D300000E");
            commandSet.setCommand("SWIPE_CARD", "F0F000000E");
            commandSet.setCommand("QUERY_POWER", "F0A0000000");
            commandSet.setCommand("INPUT_PIN", "F0F1000000");
            commandSet.setCommand("GETPIN_WITHPINBLOCK", "F0F100FF00");
            commandSet.setCommand("INPUT_AUDIOPIN", "F0F5000108");
            commandSet.setCommand("CONFIRM_TRANSACTION", "F0D4000000");
            commandSet.setCommand("PRINT_SALES_SLIP", "F032000000");
            commandSet.setCommand("GET_AMOUNT_OF_UNPRINTED", "F036000000");
            commandSet.setCommand("REPRINT_SALES_SLIP", "F032000100");
            commandSet.setCommand("PRINT_CHARACTERIZED_SALES_SLIP", "F033000000");
            commandSet.setCommand("GET_PRINTER_PARAMS", "F034010000");
            commandSet.setCommand("SET_PRINTER_PARAMS", "F034000000");
            commandSet.setCommand("RESET_PRINTER_PARAMS", "F034000000");
            commandSet.setCommand("GET_DEVICE_INFO", "FE01010A00");
        } else if (type == DeviceType.TY_71143) {
            commandSet = new CommandSetImpl();
            commandSet.setCommand("SWIPE_CARD", "F0E1000000");
            commandSet.setCommand("QUERY_POWER", "F0E2000000");
            commandSet.setCommand("INPUT_PIN", "F0E3000000");
        }
        // None of the branches sets these six names, so they are added rather than replacing
        // anything. A null or unmatched type leaves commandSet null, and the first call here
        // throws NullPointerException.
        commandSet.setCommand("QUERY_DEVICEPN", "FE01010300");
        commandSet.setCommand("QUERY_DEVICEVERSION", "FE01010400");
        commandSet.setCommand("QUERY_HARDWAREVERSION", "FE01010500");
        commandSet.setCommand("GET_KSN_INFO", "F06C000000");
        commandSet.setCommand("QUERY_DEVICEKSN", "FE01010900");
        commandSet.setCommand("QUERY_DEVICESUBVERSION", "F000010100");

        return commandSet;
    }

}
