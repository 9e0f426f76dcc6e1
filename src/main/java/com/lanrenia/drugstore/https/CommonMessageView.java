/*
 * Callback that CommonPresenter calls with a result tag and the parsed JSON reply body.
 */
package com.lanrenia.drugstore.https;

import com.alibaba.fastjson.JSONObject;

public interface CommonMessageView {

    void MessageSuccess(String type, JSONObject respon);

}
