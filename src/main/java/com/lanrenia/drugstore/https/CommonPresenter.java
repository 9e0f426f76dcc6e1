/*
 * Runs Retrofit calls asynchronously and routes each JSON reply by its numeric "code" field: some
 * codes reach the registered CommonMessageView with a string tag, and others only show a toast.
 * setMessageView must be called before any response arrives, because the callbacks deliver through
 * the stored view. getData takes a call that is already built, while getupload builds a multipart
 * file upload itself and attaches the token saved in SharedPreferences.
 */
package com.lanrenia.drugstore.https;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.common.DataBean;
import com.lanrenia.drugstore.utils.SharedPreferencesUtil;
import com.lanrenia.drugstore.utils.ToastUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonPresenter {

    CommonMessageView messageView;
    Context context;

    /**
     * Stores the receiver and the Context that getData's toasts use. Callbacks read these fields
     * when they run, so a later call also redirects requests that are still pending.
     */
    public void setMessageView(Context context, CommonMessageView messageView) {
        this.messageView = messageView;
        this.context = context;
    }

    public void getData(final String type, Call<JSONObject> call) {
        /**
         * 服务器返回的实体
         */
        call.enqueue(new Callback<JSONObject>() {

            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {


                // A null body, as Retrofit gives for a non-2xx HTTP status, is dropped silently,
                // with no toast and no callback.
                if (response.body() == null) {

                    return;
                }

                // Routing example: code 1 reaches the view with the caller's type, codes 500 and
                // 401 arrive tagged "500" and "401" instead, and code 0 or any other code such as
                // 2 only shows "msg" as a toast.
                if (response.body().getIntValue("code") == 0) {
                    ToastUtil.toastShort(context, response.body().getString("msg"));
                } else if (response.body().getIntValue("code") == 500) {
                    messageView.MessageSuccess("500", response.body());
                } else if (response.body().getIntValue("code") == 401) {
                    messageView.MessageSuccess("401", response.body());
                } else if (response.body().getIntValue("code") == 1) {
                    messageView.MessageSuccess(type, response.body());
                } else {
                    ToastUtil.toastShort(context, response.body().getString("msg"));
                }


            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {
                // Failures are logged and told to the user; the view is not notified.
                Log.e("请求OKHttp", "okHttp: " + t.toString());
                ToastUtil.toastShort(context, "网络请求失败");
            }

        });
    }

    /**
     * Sends the file at paths as the form part "file" together with the saved token, which is an
     * empty string if none is stored.
     */
    public void getupload(final Context context, final String type, String paths) {

        File file = new File(paths);
        String Authori= (String) SharedPreferencesUtil.get(context, DataBean.Authori, "");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        Call<JSONObject> call = GetDataFromServer.getInstance(context).getService().upload(body,Authori);
        call.enqueue(new Callback<JSONObject>() {
            @Override
            public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {

                if (response.body() == null) {
                    return;
                }


                // Unlike getData, every non-zero code, including error codes, reaches the view
                // under the caller's type.
                if (response.body().getIntValue("code") == 0) {
                    ToastUtil.toastShort(context, response.body().getString("msg"));
                } else {
                    messageView.MessageSuccess(type, response.body());
                }


            }

            @Override
            public void onFailure(Call<JSONObject> call, Throwable t) {

                ToastUtil.toastShort(context, "上传失败");
            }
        });
    }

}
