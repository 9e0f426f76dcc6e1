/*
 * Lets the user change their account mobile number in two steps: request an SMS code for the
 * entered number, then submit the number and code. Each step builds a parameter map, gets a
 * Retrofit call from GetDataFromServer and passes it to basePresenter.getData with a type tag.
 * Results come back through MessageSuccess, which uses the same tags ("msgCode" or "modify") to
 * pick the reaction. The presenter is given this activity as its message view in initView, before
 * any request can be sent.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.view.ShapeTextView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.utils.CountDownTimerUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import retrofit2.Call

class ModifyMobileActivity: BaseActivity(), CommonMessageView {

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Registers this activity as the presenter's CommonMessageView, which is how the tagged
        // results below can reach MessageSuccess.
        basePresenter.setMessageView(this,this)
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "修改手机号"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            if (findViewById<EditText>(R.id.etPhone).text.toString().isEmpty()){
                ToastUtil.toastShort(this,"请输入手机号")
            }else{
                getMsgCode(findViewById<EditText>(R.id.etPhone).text.toString())
            }
        }
        // The phone is checked before the code, so at most one prompt is shown and getModify only
        // ever receives two non-empty strings.
        findViewById<ShapeTextView>(R.id.tvSure).setOnClickListener {
            if (findViewById<EditText>(R.id.etPhone).text.toString().length == 0){
                ToastUtil.toastShort(this,"请输入手机号")
            }else{
                if (findViewById<EditText>(R.id.etCode).text.toString().isEmpty()){
                    ToastUtil.toastShort(this,"请输入验证码")
                }else{
                    getModify(findViewById<EditText>(R.id.etPhone).text.toString(),
                        findViewById<EditText>(R.id.etCode).text.toString())
                }
            }
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_modify_mobile
    }

    override fun initData() {
    }

    private fun getModify(tel:String,code:String){
        // The auth token is read from shared preferences under DataBean.Authori, with an empty
        // string as the default when nothing is stored.
        val token = SharedPreferencesUtil.get(this, DataBean.Authori,"") as String
        val params = mutableMapOf<String, Any>()
        params["mobile"] = tel
        params["captcha"] = code
        val call = GetDataFromServer.getInstance(this).service.getModify(params,token)
        // The "modify" tag must match the branch in MessageSuccess, or the reply is ignored.
        basePresenter.getData("modify", call)
    }

    private fun getMsgCode(tel: String){
        val params = mutableMapOf<String, Any>()
        params["mobile"] = tel
        params["event"] = "changemobile"
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getCode(params)
        basePresenter.getData("msgCode", call)
    }

    /**
     * Any type other than "msgCode" or "modify" falls through the when and does nothing.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "msgCode" -> {
                ToastUtil.toastShort(this,"验证码发送成功")
                // 60000 ms with a 1000 ms interval gives the code button a 60-tick countdown.
                CountDownTimerUtils(findViewById<TextView>(R.id.tvCode),  60000, 1000).start()
            }
            "modify" -> {
                // Shows the server's "msg" field, then closes the screen.
                ToastUtil.toastShort(this, objects.getString("msg"))
                finish()
            }
        }
    }
}
