package com.telnetor.sdk.logic.recharge;

import com.telnetor.sdk.logic.pay.PayActivity;

/** Recharge of the balance: the cashier page with the order as the recharge (type "recharge"). */
public class RechargeActivity extends PayActivity {
}
