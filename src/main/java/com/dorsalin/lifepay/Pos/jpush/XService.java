/*
 * Subclass of JPush's common service that adds nothing and relies entirely on inherited behaviour.
 */
package com.dorsalin.lifepay.Pos.jpush;

import cn.jpush.android.service.JCommonService;

public class XService extends JCommonService {

}
