/*
 * Base activity for picker screens. It plays the picker enter animation on creation and the exit
 * animation on finish, leaving the other half of each transition unanimated.
 */
package com.dortefen.image.photopicker.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.image.photopicker.R;

public class PickerBaseActivity extends AppCompatActivity {

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.image_picker_activity_exit);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.image_picker_activity_enter, 0);
    }
}
