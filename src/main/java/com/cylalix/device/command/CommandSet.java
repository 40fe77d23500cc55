package com.cylalix.device.command;

/**
 * define a command set.
 */
public interface CommandSet {

    /**
     * set command with the command name and command value.
     * 
     * @param commandName
     *            name of the command
     * @param commandValue
     *            value of the command
     */
    void setCommand(String commandName, String commandValue);

    /**
     * get the command in the commandSet with the specified name.
     * 
     * @param commandName
     *            name of the command
     * @return command value if exists;otherwise null.
     */
    String getCommand(String commandName);

    /**
     * 检查设置的命令格式是否合法，并且返回设置结果.
     * 
     * @param command
     *            指定的命令格式（12 Bytes或24位16进制字符）
     * @return true 成功 false 失败
     */
    boolean setCommandFormat(Object command);
}
