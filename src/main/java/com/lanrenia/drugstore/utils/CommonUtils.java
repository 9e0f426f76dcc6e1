/*
 * Gathers small Activity helpers: a lifecycle check, a login prompt that opens LoginActivity on
 * confirm, completion of a server path into a full URL, and hiding the soft keyboard. The helpers
 * share no state, and each works only on its arguments.
 */
package com.lanrenia.drugstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanrenia.drugstore.dialog.LoginDialog;
import com.lanrenia.drugstore.https.Urls;
import com.lanrenia.drugstore.ui.login.LoginActivity;

import java.io.File;

public class CommonUtils {

    /**
     * 页面是否已销毁（为空、正在关闭或已销毁）
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 未登录提示，确认后去登录
     */
    public static void showLoginDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        LoginDialog.INSTANCE.show(activity, new LoginDialog.loginListener() {
            @Override
            public void login() {
                LoginDialog.INSTANCE.diss();
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }

    /**
     * 服务器相对路径补全为完整地址；http地址和本地文件原样返回
     */
    public static String getUrl(String url) {
        if (url == null) {
            return "";
        }
        // A path that exists as a local file is kept as it is. For example, an existing
        // "/storage/x.jpg" is returned unchanged, while "upload/a.jpg" becomes Urls.IMG_URL +
        // "/upload/a.jpg".
        if (url.startsWith("http") || new File(url).exists()) {
            return url;
        }
        return Urls.IMG_URL + (url.startsWith("/") ? url : "/" + url);
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // When no view has focus, the decor view still supplies a window token, so the
            // keyboard can be hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
