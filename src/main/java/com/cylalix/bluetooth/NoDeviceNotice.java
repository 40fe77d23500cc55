/*
 * When run, it shows a fixed display text through the swipe delegate of the BluetoothDeviceManager
 * it holds directly.
 */
package com.cylalix.bluetooth;

class NoDeviceNotice implements Runnable
{
  final BluetoothDeviceManager owner;
  
  NoDeviceNotice(BluetoothDeviceManager owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.swipeDelegate.onDisplayText("当前无设备连接");
  }
  
}
