/*
 * When run, it calls onCardReaderChecked(false). CheckDeviceThread posts it whenever run() reaches
 * its end without returning earlier, including after an exception.
 */
package com.cylalix.bluetooth;

class CheckDeviceFinalNotice implements Runnable
{
  final CheckDeviceThread owner;

  CheckDeviceFinalNotice(CheckDeviceThread owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    this.owner.owner.swipeDelegate.onCardReaderChecked(false);
  }
}
