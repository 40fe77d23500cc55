package com.dorsalin.lifepay.Pos.UI.Activity.DebitAndCredit.CreditCardSign;

import com.dorsalin.lifepay.Pos.base.PosActivity;

/**
 * CreditCardDataBindActivity reopens this screen after a bind started from "fromBindPage". It adds
 * nothing to PosActivity.
 */
public class CreditCardManagementActivity extends PosActivity{
}
