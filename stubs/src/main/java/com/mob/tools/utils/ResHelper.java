// Stand-in for MobTech's ResHelper (not served): finds a string resource by name (0 when absent).
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
