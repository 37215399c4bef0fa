/*
 * A condition for native apps, which must also supply the parameters passed to the native project.
 */
package com.dortefen.mobile.firmim.appcenter.condition;

import androidx.collection.ArrayMap;

public interface NativeCondition extends Condition {
    /**
     * @return 需要传给native工程的参数
     * */
    ArrayMap<String,Object> getParams();
}
