/*
 * Contract for two URL-based file calls, uploadImage and syncConvertFile, each taking a tag,
 * params, headers and a callback that reports on the UI thread.
 */
package com.dortefen.mobile.imkit.sdkinterface;

import com.dortefen.mobile.base.common.callback.IRequestUICallBack;
import com.dortefen.mobile.lib.net.ParamsArrayList;

public interface IFileIO {

    void uploadImage(String handlerTag, String url, ParamsArrayList params, ParamsArrayList headers, IRequestUICallBack uiCallback);


    void syncConvertFile(String tag, String url, ParamsArrayList params, ParamsArrayList headers, IRequestUICallBack uiCallback);
}
