package com.cylalix.device.command;

/**
 * Reader models; CommandFactory builds the command set of each.
 */
public enum DeviceType {
    Empty, TY_71142, TY_71143
}
