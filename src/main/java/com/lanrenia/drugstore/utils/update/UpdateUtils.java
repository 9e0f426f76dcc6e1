/*
 * Checks the server for a newer app version, asks the user, downloads the package and opens the
 * system installer. updateDiy sends the current version name, and the reply must pass code, data
 * and version checks before showDialog runs. Choosing update calls download, which streams the
 * file into app storage on an OkHttp thread and hands it to install back on the UI thread. The
 * held Activity is the only shared state and serves as the context for dialogs, toasts, files and
 * the install intent.
 */
package com.lanrenia.drugstore.utils.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.BuildConfig;
import com.lanrenia.drugstore.https.GetDataFromServer;
import com.lanrenia.drugstore.https.Urls;
import com.lanrenia.drugstore.utils.CommonUtils;
import com.lanrenia.drugstore.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 版本更新：服务器返回 data{newversion, downloadurl, content}，版本比当前新时提示下载安装
 */
public class UpdateUtils {

    private final Activity activity;

    public UpdateUtils(Activity activity) {
        this.activity = activity;
    }

    public void updateDiy() {
        // The current VERSION_NAME is sent to the server and compared again below, so the dialog
        // appears only when the reply names a strictly higher version.
        GetDataFromServer.getInstance(activity).getService().getUpdate(BuildConfig.VERSION_NAME)
                .enqueue(new Callback<JSONObject>() {
                    @Override
                    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                        JSONObject body = response.body();
                        // Only code 1 counts as success. Any other code, or a null body as
                        // Retrofit returns for an HTTP error status, ends the check silently.
                        if (body == null || body.getIntValue("code") != 1) {
                            return;
                        }
                        Object data = body.get("data");
                        // The instanceof test also rejects null or non-object data, such as an
                        // array, without a cast exception.
                        if (!(data instanceof JSONObject)) {
                            return;
                        }
                        JSONObject version = (JSONObject) data;
                        String newVersion = version.getString("newversion");
                        String url = version.getString("downloadurl");
                        if (TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(url)
                                || compareVersion(newVersion, BuildConfig.VERSION_NAME) <= 0
                                || CommonUtils.isDestroy(activity)) {
                            return;
                        }
                        showDialog(newVersion, version.getString("content"), url);
                    }

                    @Override
                    public void onFailure(Call<JSONObject> call, Throwable t) {
                    }
                });
    }

    private void showDialog(String newVersion, String content, final String url) {
        // Null content gives a dialog with no message, and the negative button has no listener, so
        // it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + newVersion)
                .setMessage(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(url);
                    }
                })
                .show();
    }

    private void download(String url) {
        ToastUtil.toastShort(activity, "正在下载新版本");
        // When the shop.base_url system property is set, it replaces Urls.BASE_URL as the base.
        // HttpUrl.get throws IllegalArgumentException if the base is not a valid http or https
        // URL.
        HttpUrl base = HttpUrl.get(System.getProperty("shop.base_url", Urls.BASE_URL));
        // An absolute downloadurl is kept as it is. A relative one starting with "/" replaces the
        // base's whole path, while one without "/" replaces only the base's last path segment. A
        // null result means it could not be resolved.
        HttpUrl apkUrl = base.resolve(url);
        if (apkUrl == null) {
            return;
        }
        // The external app files directory needs no storage permission; the cache directory covers
        // the case where external storage is unavailable and the call returns null.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // Because the name is fixed, each download overwrites the previous package.
        final File apk = new File(dir, "update.apk");
        Request request = new Request.Builder().url(apkUrl).build();
        // enqueue runs these callbacks on an OkHttp background thread, which is why all UI work is
        // posted back through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    // The response is closed here because the try-with-resources below is skipped
                    // on this path; onFailure is reused to show the failure toast.
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Closes the file, the stream and the body in reverse order of opening. A read or
                // write error goes to onFailure before install, leaving a partial file that the
                // next download overwrites.
                try (ResponseBody body = response.body();
                     InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(apk)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Install runs only after the copy has finished and the file has been closed, so
                // the installer never receives a package that is still being written.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install(apk);
                    }
                });
            }

            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShort(activity, "下载失败");
                    }
                });
            }
        });
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider", with a path that covers the chosen directory; otherwise getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * 按点分段比较版本号，如 1.0.10 大于 1.0.9
     */
    private static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // Missing parts count as 0, so 1.0 equals 1.0.0. Comparing 1.0.10 with 1.0.9 reaches 10
        // against 9 at the third part and returns 1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Parts that are not numbers read as 0, so "1.0-beta" splits into "1" and "0-beta", becomes 1
     * and 0, and compares equal to 1.0.
     */
    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
