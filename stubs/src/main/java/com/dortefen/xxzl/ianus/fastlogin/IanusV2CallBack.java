// Stand-in for the operator one-tap login SDK's callback (com.dortefen.xxzl.ianus.fastlogin),
// written from GatewayManager's calls.
package com.dortefen.xxzl.ianus.fastlogin;

import android.os.Bundle;

public interface IanusV2CallBack {
    void onResult(int resultCode, String msg, String data, Bundle bundle);
}
