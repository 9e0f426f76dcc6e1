/*
 * Registration screen that checks the phone, code, password and agreement checkbox before sending
 * requests through basePresenter. Replies come back to MessageSuccess keyed by the tag passed to
 * getData ("msgCode" or "register"), so the tags in the request methods and the when branches must
 * match. After a successful registration the token is kept in memory and in shared preferences, a
 * SendLoginEvent is posted and the screen closes. The agreement text carries two clickable spans
 * that open WebDataActivity with type 1 or 2.
 */
package com.lanrenia.drugstore.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.common.MyApplication
import com.lanrenia.drugstore.event.SendLoginEvent
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.login.bean.LoginBean
import com.lanrenia.drugstore.utils.CountDownTimerUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/**
 * 注册
 */
class RegisterActivity : BaseActivity(), CommonMessageView {
    /**
     * Mirrors the cbSelect checkbox; registration is refused until it is true.
     */
    var isAgree = false

    override fun initData() {

    }

    override fun initView() {
        // Makes this activity the presenter's message view, so replies reach MessageSuccess; this
        // must happen before any getData call.
        basePresenter.setMessageView(this, this)
        var spb = SpannableString(getString(R.string.agree))
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@RegisterActivity, WebDataActivity::class.java).putExtra("type",1))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.text_00b6b9)
                ds.isUnderlineText = false
            }
        }
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@RegisterActivity, WebDataActivity::class.java).putExtra("type",2))
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.text_00b6b9)
                ds.isUnderlineText = false
            }
        }
        // Offsets index into the agree string with an exclusive end: 7 to 13 covers characters
        // 7..12 and 14 to 20 covers 14..19, so rewording the string means moving these numbers,
        // and setSpan throws if an end passes the string length.
        spb.setSpan(clickableSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        spb.setSpan(clickableSpan1, 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        findViewById<TextView>(R.id.tvAgree).text = spb
        // Without LinkMovementMethod the ClickableSpans get no taps; the transparent highlight
        // hides the tap background.
        findViewById<TextView>(R.id.tvAgree).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvAgree).highlightColor = Color.TRANSPARENT
        findViewById<TextView>(R.id.tvCode).setOnClickListener {
            // Only emptiness is checked, so any non-empty text is sent as the phone number.
            if (findViewById<EditText>(R.id.etRegisterPhone).text.toString().length == 0) {
                ToastUtil.toastShort(this, "请输入手机号")
            } else {
                getMsgCode(findViewById<EditText>(R.id.etRegisterPhone).text.toString())
            }
        }
        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            // Checks run in order and only the first missing item is toasted; agreement is checked
            // last.
            if (findViewById<EditText>(R.id.etRegisterPhone).text.toString().length == 0) {
                ToastUtil.toastShort(this, "请输入手机号")
            } else if (findViewById<EditText>(R.id.etRegisterCode).text.toString().length == 0) {
                ToastUtil.toastShort(this, "请输入验证码")
            } else if (findViewById<EditText>(R.id.etRegisterWord).text.toString().length == 0) {
                ToastUtil.toastShort(this, "请输入密码")
            } else if (!isAgree) {
                ToastUtil.toastShort(this, "请同意我们的协议")
            } else {
                getRegister(findViewById<EditText>(R.id.etRegisterPhone).text.toString(), findViewById<EditText>(R.id.etRegisterCode).text.toString(), findViewById<EditText>(R.id.etRegisterWord).text.toString())
            }
        }
        findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing after starting login takes the register screen off the back stack.
            finish()
        }
        findViewById<CheckBox>(R.id.cbSelect).setOnCheckedChangeListener { buttonView, isChecked ->
            isAgree = isChecked
        }
    }

    private fun getRegister(mobile: String, code: String, passWord: String) {
        val parameters: MutableMap<String, Any> = HashMap()
        parameters["mobile"] = mobile
        parameters["code"] = code
        parameters["password"] = passWord
        // The reply is routed by the "register" tag to MessageSuccess, not returned here.
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getRegister(parameters)
        basePresenter.getData("register", call)
    }

    private fun getMsgCode(mobile: String) {
        var parameters: MutableMap<String, Any> = HashMap()
        parameters["mobile"] = mobile
        // The code request carries a fixed event value "register" alongside the phone number.
        parameters["event"] = "register"
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getCode(parameters)

        basePresenter.getData("msgCode", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "msgCode" -> {
                ToastUtil.toastShort(this, "验证码发送成功")
                // The countdown starts only once the server confirms the send: 60000 ms with 1000
                // ms ticks gives sixty one-second steps on tvCode.
                CountDownTimerUtils(findViewById<TextView>(R.id.tvCode),
                        60000, 1000).start()
            }
            "register" -> {
                // The reply is reparsed from its string form into LoginBean; the !! assertions
                // throw NullPointerException when data or userinfo is absent.
                val data = JSON.parseObject(objects.toString(), LoginBean::class.java)
                var userinfoBean = data!!.getData()!!.userinfo
                setLoginData(userinfoBean!!)

            }
        }
    }

    private fun setLoginData(data: LoginBean.DataBean.UserinfoBean) {
        // The token is held in memory for this process and stored under the DataBean.Authori key
        // so it survives a restart; Types is set to "1" in both places.
        MyApplication.Authori = data.token
        DataBean.Types = "1"
        SharedPreferencesUtil.put(this, DataBean.Authori, data.token)
        SharedPreferencesUtil.put(this, "Types", "1")
        // Posted before finish so subscribers learn of the login while this screen closes.
        EventBus.getDefault().post(SendLoginEvent(1))
        finish()
    }

    override fun intiLayout(): Int {
        return R.layout.activity_register
    }
}
