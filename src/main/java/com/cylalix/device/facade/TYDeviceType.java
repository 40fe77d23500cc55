package com.cylalix.device.facade;

/**
 * How the reader is attached: through the audio jack or over Bluetooth. PaymentDeviceFacade picks
 * the PIN command path by it.
 */
public enum TYDeviceType {
    AUDIO_DEVICE, BT_DEVICE
}
