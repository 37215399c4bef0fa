/*
 * Shows a scanned text result on a toolbar screen titled as a scan result. It reads the
 * SCAN_RESULT extra from its launching intent and shows a fallback message when the intent is
 * null.
 */
package com.dortefen.mobile.plugin.qrcode.display.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dortefen.mobile.base.app.BaseActivity;
import com.dortefen.mobile.plugin.qrcode.R;
import com.dortefen.mobile.toolbar.ToolbarUtil;

public class CodeResultActivity extends BaseActivity {


    private TextView resultTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useMisStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity_result);
        ToolbarUtil.initToolbar(this);
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("扫一扫结果");
        }
        resultTxt = findViewById(R.id.text_qr_code_result);
        initData(getIntent());

    }

    private void initData(Intent data){
        if (data == null){
            resultTxt.setText("没有包含信息");
            return;
        }
        // A missing extra yields null, which the TextView shows as empty text.
        String result = data.getStringExtra(QrCodeContent.SCAN_RESULT);
        resultTxt.setText(result);
    }


}
