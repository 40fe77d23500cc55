/*
 * Subclass of JPush's message receiver that adds no behaviour of its own and relies entirely on
 * inherited handling.
 */
package com.dorsalin.lifepay.Pos.jpush;

import cn.jpush.android.service.JPushMessageReceiver;

public class XReceiver extends JPushMessageReceiver{
}
