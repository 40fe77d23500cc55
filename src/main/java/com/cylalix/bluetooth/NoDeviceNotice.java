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
    this.owner.swipeDelegate.onMessage("当前无设备连接");
  }
  
}
