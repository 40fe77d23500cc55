package com.welvevia.device.api;

/**
 * Declares no members of its own and only inherits the SwipeBasic enums.
 */
public interface SwipeOperations extends SwipeBasic {

}
