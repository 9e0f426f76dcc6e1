/*
 * Shows a short toast and does nothing when the context is null.
 */
package com.lanrenia.drugstore.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void toastShort(Context context, String msg) {
        if (context == null) {
            return;
        }
        // Using the application context means the toast holds no reference to a closing Activity.
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
