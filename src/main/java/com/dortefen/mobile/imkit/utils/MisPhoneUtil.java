/*
 * Dials a contact whose number is fetched by portal through the SDK contact request. The user is
 * told the request is under way, a non-empty server message from the response's extra data is
 * shown, and the returned mobile number is dialed. On failure the error text is shown as a toast.
 */
package com.dortefen.mobile.imkit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonPrimitive;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.base.app.util.MisToast;
import com.dortefen.mobile.base.common.callback.IRequestTaskCallBack;
import com.dortefen.mobile.base.common.utils.PhoneUtils;
import com.dortefen.mobile.imkit.R;
import com.dortefen.mobile.imkit.sdkmanager.SDKManager;
import com.dortefen.mobile.imlib.model.DPhone;

import java.util.HashMap;

public class MisPhoneUtil {
	private final static String requestTag = "MisPhoneUtil";

	public static void dial(@Nullable Context context, @NonNull String portal) {
		// A null context or empty portal returns before any toast or request.
		if(context == null){ return;}

		if (TextUtils.isEmpty(portal)){
			return;
		}

		MisToast.show(R.string.request_phone);
		SDKManager.getInstance().getContactRequest().getUserPhone("getUserPhone", requestTag, portal, new IRequestTaskCallBack() {

			@Override
			public void onUIThreadSuccess(String tag, Object data, HashMap extData) {
				// A missing or empty mobile number ends the flow without dialing or a message.
				DPhone phone = (DPhone) data;
				if (phone != null && !TextUtils.isEmpty(phone.mobilePhone)) {
					// A server note is shown only when the "extData" entry is a JSON string with
					// content.
					if (extData != null && extData.get("extData") instanceof JsonPrimitive) {
						JsonPrimitive ext = (JsonPrimitive) extData.get("extData");
						if (ext.isString() && !TextUtils.isEmpty(ext.getAsString())) {
							MisToast.show(ext.getAsString());
						}
					}

					PhoneUtils.dial(context, phone.mobilePhone);
				}
			}

			@Override
			public void onUIThreadFail(String tag, String callMethod, String errMsg, HashMap extData) {
				Toast.makeText(BaseApplication.getAppContext(), errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
