/* Stand-in for the Umeng push SDK (the served 6.x lacks these calls); it keeps the enabled state. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    /** The device token: one per installed package. */
    public static String getRegistrationId(Context context) {
        return Integer.toHexString(context.getPackageName().hashCode());
    }
}
