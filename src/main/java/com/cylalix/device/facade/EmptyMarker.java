package com.cylalix.device.facade;

/**
 * a marker class.
 */
class EmptyMarker {
}
