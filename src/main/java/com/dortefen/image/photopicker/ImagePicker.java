/*
 * Collects picker options through chained setters, then start() packs them into intent extras and
 * opens PickerActivity for a result; avatar mode caps the selection count at 1.
 */
package com.dortefen.image.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.image.photopicker.view.PickerActivity;

public class ImagePicker {

  /**
   * Defaults to 9 until setMaxNumber or avatar mode changes it.
   */
  private int mMaxNumber = 9;

  private boolean mIsSelectAvatar;
  private boolean mIsSendMode;
  private boolean mHideOrigin;

  private ImagePicker() {
  }

  /**
   * Avatar mode overrides any chosen limit, so setMaxNumber(5).setSelectAvatarMode() sends 1.
   */
  private void resetParams() {
    if (mIsSelectAvatar) {
      mMaxNumber = 1;
    }
  }

  public static ImagePicker with() {
    return new ImagePicker();
  }

  public ImagePicker hideOrigin() {
    mHideOrigin = true;
    return this;
  }

  public ImagePicker setMaxNumber(int maxNumber) {
    mMaxNumber = maxNumber;
    return this;
  }

  public ImagePicker setSelectAvatarMode() {
    mIsSelectAvatar = true;
    return this;
  }

  public ImagePicker setSendTxt() {
    mIsSendMode = true;
    return this;
  }

  public void start(Activity context, int requestCode) {
    Intent intent = new Intent(context, PickerActivity.class);
    intent.putExtra("intent_name_pick_avatar", mIsSelectAvatar);
    // Runs before the count extra is written, so the capped value is the one sent.
    resetParams();
    intent.putExtra("intent_name_select_num", mMaxNumber);
    intent.putExtra("intent_name_pick_is_send", mIsSendMode);
    intent.putExtra("intent_name_pick_hide_origin", mHideOrigin);
    // The selection returns to the activity's onActivityResult under requestCode.
    context.startActivityForResult(intent, requestCode);
  }
}
