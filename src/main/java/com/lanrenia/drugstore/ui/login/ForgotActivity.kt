/*
 * Drives a password-reset screen: the code button requests an SMS code for the entered phone, and
 * the confirm button validates four fields before sending phone, code and new password to the
 * server. Both requests go through basePresenter.getData with a string tag. Results come back to
 * MessageSuccess, which branches on that tag. initView hands this activity to
 * basePresenter.setMessageView before any button can fire.
 */
package com.lanrenia.drugstore.ui.login

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.utils.CountDownTimerUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_forgot.*
import retrofit2.Call

class ForgotActivity : BaseActivity(), CommonMessageView {

    override fun initData() {

    }

    override fun initView() {
        // Passes this activity as the CommonMessageView whose MessageSuccess handles the tagged
        // results below.
        basePresenter.setMessageView(this, this)
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "忘记密码"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
        // Only an empty phone is rejected here. No format check is made before requesting a code.
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            if (etPhone.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入手机号")
                return@setOnClickListener
            }
            getMsgCode(etPhone.text.toString())
        }
        // Checks run in order and stop at the first failure, so at most one toast shows. The two
        // password entries must match exactly, with no trimming.
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            if (etPhone.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入手机号")
                return@setOnClickListener
            }
            if (etCode.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入验证码")
                return@setOnClickListener
            }
            if (etNewWord.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入新密码")
                return@setOnClickListener
            }
            if (etWordAgain.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请再次输入新密码")
                return@setOnClickListener
            }
            if (etWordAgain.text.toString() != etNewWord.text.toString()) {
                ToastUtil.toastShort(this, "密码不一致")
                return@setOnClickListener
            }
            getReset(etPhone.text.toString(), etCode.text.toString(), etNewWord.text.toString())
        }
    }

    override fun intiLayout(): Int {
        return R.layout.activity_forgot
    }

    /**
     * 忘记密码
     */
    private fun getReset(phone: String, code: String, newWord: String) {
        // Reads the saved token with an empty-string default, so the request still goes out when
        // none is stored. The cast assumes a String is stored under that key.
        val token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        val parameter = HashMap<String, Any>()
        parameter["mobile"] = phone
        parameter["newpassword"] = newWord
        parameter["captcha"] = code

        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getReset(parameter, token)
        // The "reset" tag must match the branch in MessageSuccess, or the result is ignored.
        basePresenter.getData("reset", call)
    }

    /**
     * 获取验证码
     */
    private fun getMsgCode(mobile: String) {
        val parameter = HashMap<String, Any>()
        parameter["mobile"] = mobile
        // Fixed event value sent alongside the mobile number for the code request.
        parameter["event"] = "resetpwd"

        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getCode(parameter)
        basePresenter.getData("msgCode", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "msgCode" -> {
                ToastUtil.toastShort(this, "验证码发送成功")
                // Starts a 60000 ms countdown on tvCode that ticks every 1000 ms, so 60 ticks.
                // Each successful send creates a new timer.
                CountDownTimerUtils(findViewById<TextView>(R.id.tvCode), 60000, 1000).start()

            }
            "reset" -> {
                // Shows the server's msg field, then closes the screen.
                ToastUtil.toastShort(this, objects.getString("msg"))
                finish()
            }
        }
    }

}
