/*
 * String constants shared across the SDK. They cover parameter keys such as source, entrance id
 * and pay id, payment-type codes 119, 117 and 1000, and payment-method names.
 */
package com.telnetor.sdk.base.common;

/**
 * Holds only static final strings and no state.
 */
public class Common {

	/**
	 * 是否用余额
	 */
	public static final String USE_BALANCE_PAY = "use_balance_pay";

	public static final String WAY_OF_PAY = "way_of_pay";

	/**
	 * 入口来源
	 */
	public static final String SOURCE = "source";

	/**
	 * 入口标签
	 */
	public static final String ENTRANCE_ID = "entranceid";

	/**
	 * 用户授权操作类型
	 */
	public static final String PASSPORT_BUSINESS_CALLBACK_TYPE = "passportBusinessCallBackType";

	/**
	 * 方法名
	 */
	public static final String FUNCTION_NAME = "functionname";

	/**
	 * 拓展信息
	 */
	public static final String BUSINESS_DATA = "businessdata";

	/**
	 * 支付方式:支付宝
	 * 119
	 */
	public static final String ALIPAY_CODE = "119";
	/**
	 * 支付方式:微信
	 * 117
	 */
	public static final String WECHAT_CODE = "117";
	/**
	 * 支付方式:钱包支付
	 */
	public static final String CASH_CODE = "1000";

	/**
	 * 支付宝支付
	 */
	public static final String ALIPAY = "alipay";
	/**
	 * 微信支付
	 */
	public static final String WECHAT = "wechat";
	/**
	 * 钱包支付
	 */
	public static final String CASH = "cash";

	/**
	 * Differs only in case from AnalysisConfig.ERMB_PAY ("ERmbPay"). String comparisons are
	 * case-sensitive, so the two are not interchangeable.
	 */
	public static final String ERMB_PAY = "eRmbPay";


	public static final String PAY_ID = "pay_id";

	public static final String PAY_CHARGE_ID = "pay_charge_id";

	/**
	 * 支付渠道是否可用
	 */
	public static final String PAY_ENABLE = "payenable";

	public static final String PAY_TRANSFER_INFO = "pay_transfer_info";

	public static final String PAY_CHANNEL_INFO = "pay_channel_info";

	public static final String PAY_ERMB_BANK_LIST = "pay_ermb_bank_list";

	/**
	 * 需要支付的金钱数
	 */
	public static final String NEED_TO_PAY_MONEY = "need_to_pay_money";

    public static final String	RECHARGE_EDITABLE = "rechargeeditable";

    /**
     * Key spelling here ranges from all lowercase ("entranceid") to mixed case
     * ("AccountInfoAvailable"). Callers should refer to the constant instead of retyping the text.
     */
    public static final String ACCOUNT_INFORMATION_AVAILABLE = "AccountInformationAvailable";



	public static final String PAY_COUNT_DOWN_AVAILABLE = "pay_count_down_available";

	public static final String PAY_COUNT_DOWN_TIME = "pay_count_down_time";

    /**
     * 订单详情对应的Button
     */
    public static final String ORDER_DETAIL_BUTTON = "order_detail_button";
    /**
     * 订单详情对应的info
     */
    public static final String ORDER_DETAIL_INFO = "order_detail_info";

	/**
	 *  支付结果页是否展示" 查看订单详情"view
	 */
	public static final String PAY_RESULTS_VIEW_AVAILABLE = "pay_results_view_available";

	public static final String SUCCESS_INFO = "success_info";

	public static final String BALANCE_TYPE = "balance_type";

	public static final String ORDER = "order";

    public static final String TYPE = "type";

	/**
	 * Lookups that use these keys must match them exactly, since every value is a plain
	 * case-sensitive string.
	 */
	public static final String ACCOUNT_INFO = "account_info";
}
