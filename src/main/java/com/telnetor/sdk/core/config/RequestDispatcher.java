/*
 * Singleton that queues every network call of the SDK through BaseRequestManager.addTask. Each
 * public method wraps one request type in an anonymous RequestTask keyed by the request body. The
 * concrete request object is created only when the task runs. It is then given the task's listener
 * and callbacks, and the request's onResponse reports the result back through them.
 */
package com.telnetor.sdk.core.config;

import com.telnetor.sdk.core.api.AccountInfoRequest;
import com.telnetor.sdk.core.api.BalanceInfoRequest;
import com.telnetor.sdk.core.api.ChannelInfoRequest;
import com.telnetor.sdk.core.api.ContractRechargeRequest;
import com.telnetor.sdk.core.api.EntrustRequest;
import com.telnetor.sdk.core.api.GetInfoRequest;
import com.telnetor.sdk.core.api.GetOrderRequest;
import com.telnetor.sdk.core.api.GiftInfoRequest;
import com.telnetor.sdk.core.api.MerchantInfoRequest;
import com.telnetor.sdk.core.api.PayStatusRequest;
import com.telnetor.sdk.core.api.RechargeInfoRequest;
import com.telnetor.sdk.core.api.TransferRequest;
import com.telnetor.sdk.core.api.WeChatContractRequest;
import com.telnetor.sdk.net.RequestTask;
import com.telnetor.sdk.net.ResponseCallback;
import com.telnetor.sdk.net.callback.ErrorCallback;
import com.telnetor.sdk.net.request.BaseRequestManager;

/**
 * 需求统一调度分发类
 *
 */
public class RequestDispatcher extends BaseRequestManager {
	/**
	 * The single shared dispatcher. It is created on the first getInstance call.
	 */
	private static RequestDispatcher instance;

	/**
	 * 私有化构造函数
	 */
	private RequestDispatcher() {

	}

	/**
	 * The first null check skips locking once the instance exists. The second check, inside the
	 * lock, stops a thread that waited on the lock from building another instance.
	 */
	public static RequestDispatcher getInstance() {
		if (instance == null) {
			synchronized (RequestDispatcher.class) {
				if (instance == null) {
					instance = new RequestDispatcher();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取所有一般化的信息
	 *
	 */
	public void requestGetInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// body serves both as the first addTask argument and as the task's params, and the third
		// RequestTask argument is null. tag, params, responseCallback, taskCallback and
		// requestListener, read in run, are fields of RequestTask filled from these arguments.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				// A fresh request is built on every run, so no request object is shared between
				// tasks. On success it yields a GetInfoModel.
				GetInfoRequest request = new GetInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取订单信息
	 *
	 */
	public void requestGetOrder(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same queueing pattern as requestGetInfo. The GetOrderRequest's success result is an
		// OrderModel, and its extras carry accountInfo, contractInfo and sdkScene.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				GetOrderRequest request = new GetOrderRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取余额信息
	 *
	 */
	public void requestBalanceInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building a BalanceInfoRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				BalanceInfoRequest request = new BalanceInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取充值信息
	 *
	 */
	public void requestRechargeInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building a RechargeInfoRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				RechargeInfoRequest request = new RechargeInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取商户信息
	 *
	 */
	public void requestMerchantInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building a MerchantInfoRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				MerchantInfoRequest request = new MerchantInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取账户信息
	 *
	 */
	public void requestAccountInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building an AccountInfoRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				AccountInfoRequest request = new AccountInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取礼金信息
	 *
	 */
	public void requestGiftInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern. GiftInfoRequest passes the extras it receives straight back with a
		// GiftInfoModel.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				GiftInfoRequest request = new GiftInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 更新转账信息
	 *
	 */
	public void requestTransfer(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building a TransferRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				TransferRequest request = new TransferRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 通道信息获取
	 *
	 */
	public void requestChannelInfo(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern. On success ChannelInfoRequest delivers only the entrustWechart string.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				ChannelInfoRequest request = new ChannelInfoRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 微信签约
	 *
	 */
	public void requestWeChatContract(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern. WeChatContractRequest succeeds only when both resultCode and returnCode
		// are "0".
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				WeChatContractRequest request = new WeChatContractRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 获取签约参数
	 *
	 */
	public void requestEntrust(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern. EntrustRequest delivers the parsed entrustParam map as both the model's
		// data and the extras.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				EntrustRequest request = new EntrustRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * PayStatus通知
	 *
	 */
	public void requestPayStatus(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern, building a PayStatusRequest when the task runs.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				PayStatusRequest request = new PayStatusRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

	/**
	 * 微信两签
	 *
	 */
	public void requestContractRecharge(String activityTag, final String body, ResponseCallback callback, ErrorCallback errorCallback) {
		// Same pattern. ContractRechargeRequest takes its payId from rechargeInfo.rechargeId
		// instead of payInfo.
		addTask(body, new RequestTask(activityTag, body, null, callback, errorCallback) {
			@Override
			public void run() {
				ContractRechargeRequest request = new ContractRechargeRequest(requestListener);
				request.request(tag, params, responseCallback, taskCallback);
			}
		});
	}

}
