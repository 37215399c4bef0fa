/*
 * Save result callback: success carries the saved image path, failure carries nothing.
 */
package com.dortefen.mobile.imageeditor;

public interface IEditSaveCallBack {

    void onSaveSuccess(String resultPath);

    void onSaveFailed();
}
