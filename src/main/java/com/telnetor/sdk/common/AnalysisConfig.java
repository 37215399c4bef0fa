/*
 * Holds the constant action names, event codes and status codes used for analytics reporting.
 * getStatisData builds one report: it collects order parameters, device details and the caller's
 * event fields into a fastjson object. It then serialises that object and returns it passed
 * through Des3.encode. The only shared state it reads is whether AppContext currently holds a
 * context.
 */
package com.telnetor.sdk.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.utils.AppContext;
import com.telnetor.sdk.utils.Des3;
import com.telnetor.sdk.utils.DeviceUtils2;

public class AnalysisConfig {
	
	public static final String ACTION_NEW_CARD ="newCard";
	public static final String ACTION_TRANSFER_PAY ="transferPay";//打款字段
	public static final String ACTION_ABANDON ="abandon";//我已放弃支付
	public static final String ACTION_THINK ="think";//我在想想
	public static final String ACTION_CONFIRM ="confirm";//确认支付
	public static final String ACTION_SUC_FINISH ="sucFinish";//支付成功完成支付
	public static final String ACTION_SUC_COPY ="sucCopy";//支付成功复制
	public static final String ACTION_NET_EXCEPTION_REFRESH ="netExceptionRefresh";//网络异常刷新
	public static final String ACTION_NET_EXCEPTION_RETURN ="netExceptionReturn";//网络异常返回
	public static final String ACTION_INPUT ="input";//取消原因:输入框
	public static final String ACTION_EMPTY ="empty";//取消原因:空白
	public static final String ACTION_MORE ="more";//取消原因:查看更多
	public static final String ACTION_SUC_CONFIRM ="sucConfirm";//确定按钮:成功 半弹窗
	public static final String ACTION_FAIL_CONFIRM ="failConfirm";//确定按钮:失败 半弹窗
	public static final String ACTION_RETRY ="retry";//取消支付:重试
	public static final String ACTION_FAILED_QUERY_CANCEL ="failedQueryCancel";//查询支付失败
	public static final String ACTION_FAILED_QUERY_SUBMIT ="failedQuerySubmit";//查询支付失败
	public static final String SDK_VERSION="3.5.2";

	public static final String CODE_1="1";
	
	public static final String CODE_2="2";

	public static final String CODE_9="9";

	public static final String CODE_NEG_1="-1";

	public static final String CODE_NEG_2="-2";

	public static final String STATUS_1="1";

	public static final String STATUS_2="2";

	public static final String CODE_4="4";

	public static final String CODE_5="5";

	public static final String CODE_11="11";

	public static final String CODE_12="12";

	public static final String CODE_14="14";

	public static final String CODE_15="15";

	public static final String CODE_18="18";

	public static final String CODE_19="19";
	
	/**
	 * 详情
	 */
	public static final String ACTION_DETAIL="detail";

	public static final String ACTION_BALANCE="balance";
	
	/**
	 * 切换
	 */
	public static final String ACTION_CHANGE="change";
	/**
	 * 提交
	 */
	public static final String ACTION_SUBMIT="submit";
	/**
	 * 取消
	 */
	public static final String ACTION_CANCEL="cancle";
	/**
	 * 微信支付
	 */
	public static final String WX_PAY="wxPay";
	/**
	 * 支付宝支付
	 */
	public static final String ZFB_PAY="zfbPay";

	/**
	 * Differs only in case from Common.ERMB_PAY ("eRmbPay"). Equality checks against one will not
	 * match the other.
	 */
	public static final String ERMB_PAY="ERmbPay";
	/**
	 * 关闭
	 */
	public static final String ACTION_CLOSE="close";
	/**
	 * 绑卡
	 */
	public static final String ACTION_BOUND_CARD="boundCard";
	/**
	 * Maps "1" to CODE_12 and "2" to CODE_15. Any other input, including "3", null and unknown
	 * values, yields the starting value CODE_2.
	 */
	private String mapResultCode(String paymentState) {
		String code=AnalysisConfig.CODE_2;
		if (TextUtils.equals(paymentState,"1")){
			code= AnalysisConfig.CODE_12;
		}else if (TextUtils.equals(paymentState,"2")){
			code=AnalysisConfig.CODE_15;
		}else if (TextUtils.equals(paymentState,"3")){
			code=AnalysisConfig.CODE_2;
		}
		return code;
	}
	/**
	 * order must be non-null. Each order parameter is copied as returned by getParameter, so a
	 * missing parameter goes in as whatever getParameter yields for it.
	 */
	public static String getStatisData(Order order, String pageType,
			String eventType,
			String code,
			String action){
		JSONObject object=new JSONObject();
		object.put("userId",order.getParameter("buyAccountId"));
		object.put("merId",order.getParameter("merid"));
		object.put("accountType", order.getParameter("accountType"));
		object.put("platFrom", "app");//应用来源
		object.put("pageType",pageType);
		object.put("systemType","1");//系统类型
		// The four device and app fields are added only while AppContext holds a context;
		// otherwise those keys are absent from the report.
		if (AppContext.getContext()!=null){
			object.put("phoneId ",DeviceUtils2.getDeviceId() );
			object.put("appPackageName", DeviceUtils2.getPackageName2());
			object.put("appVersionName", DeviceUtils2.getVersionName());
			object.put("appVersionCode", DeviceUtils2.getVersionCode());
		}
		// Brand and model are joined with no separator. For example, brand "Acme" and model "X 1"
		// become "AcmeX1" after spaces turn into "_"… more precisely "Acme" + "X 1" gives "AcmeX
		// 1", which becomes "AcmeX_1". An empty result is reported as "unknown".
		String phoneType=DeviceUtils2.getBrand()+DeviceUtils2.getModel();
		object.put("phoneType",phoneType.isEmpty()?"unknown":phoneType.replace(" ", "_"));
		object.put("systemVersion", DeviceUtils2.getOsVersion());
		object.put("accountPay", order.getParameter("accountpay"));
		object.put("channelId", order.getParameter("channelId"));

		// The caller's code goes to buttonType and action goes to buttonValue, which is the
		// reverse of the parameter order a reader might expect.
		object.put("eventType",eventType);
		object.put("buttonType",code);
		object.put("buttonValue",action);
		// Returns the encoded string, not the JSON object, so receivers must decode it before
		// reading any field.
		return Des3.encode(object.toJSONString());
	}
}
