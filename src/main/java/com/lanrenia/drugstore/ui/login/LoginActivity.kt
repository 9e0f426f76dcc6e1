/*
 * Drives a sign-in screen with two modes, SMS code and password, chosen by tapping the left or
 * right tab, which sets isLogin and swaps which input group is visible. The login button checks
 * the active mode's fields and the agreement checkbox, then builds a request map and hands the
 * call to basePresenter under a string tag. Replies come back through MessageSuccess, which
 * branches on that tag: "msgCode" starts a countdown on the send-code button, and "login" stores
 * the returned token and closes the screen. EventBus is registered in initView and unregistered in
 * onDestroy, so a SendLoginEvent can also close the screen.
 */
package com.lanrenia.drugstore.ui.login

import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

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

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity(), CommonMessageView {
    /**
     * 1 means SMS-code mode and 2 means password mode; the when block in tvLogin's listener reads
     * it to pick which fields to check and which request to send.
     */
    var isLogin = 1
    /**
     * Mirrors cbSelect through its checked-change listener; both login paths refuse to send while
     * this is false.
     */
    var isAgree = false
    override fun initData() {}

    override fun initView() {
        // Paired with the unregister in onDestroy; without that, the bus would keep a reference to
        // the finished activity.
        EventBus.getDefault().register(this)
        basePresenter.setMessageView(this, this)
        val string = SpannableString("还没有注册?马上注册")
        // Colours from offset 6 to the end, which is the last four characters of the ten-character
        // text.
        string.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_00b6b9)), 6, string.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvRegister.text = string

        // The text is 20 characters long, and the two bracketed titles sit at offsets 7 to 12 and
        // 14 to 19; the spans below cover exactly those ranges.
        val string1 = SpannableString("我已阅读并同意《用户协议》与《隐私政策》")
        val span: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The "type" extra tells WebDataActivity which document to show: this span sends 1
                // and the second span sends 2.
                startActivity(Intent(this@LoginActivity, WebDataActivity::class.java).putExtra("type", 1))
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.color = ContextCompat.getColor(this@LoginActivity, R.color.text_00b6b9)
                // Keeps the link colour but turns off the default underline.
                paint.isUnderlineText = false
            }
        }
        val span1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                startActivity(Intent(this@LoginActivity, WebDataActivity::class.java).putExtra("type", 2))
            }

            override fun updateDrawState(paint: TextPaint) {
                paint.color = ContextCompat.getColor(this@LoginActivity, R.color.text_00b6b9)
                paint.isUnderlineText = false
            }
        }
        string1.setSpan(span, 7, 13, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        string1.setSpan(span1, 14, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvAgree.text = string1
        // Without LinkMovementMethod the ClickableSpans would not receive taps; the transparent
        // highlight colour hides the pressed-link background.
        tvAgree.movementMethod = LinkMovementMethod.getInstance()
        tvAgree.highlightColor = Color.TRANSPARENT

        clLeft.setOnClickListener {
            isLogin = 1
            lineLeft.visibility = View.VISIBLE
            lineRight.visibility = View.GONE
            llCode.visibility = View.VISIBLE
            llLogin.visibility = View.GONE
            tvForgot.visibility = View.GONE
        }
        clRight.setOnClickListener {
            isLogin = 2
            lineLeft.visibility = View.GONE
            lineRight.visibility = View.VISIBLE
            llCode.visibility = View.GONE
            llLogin.visibility = View.VISIBLE
            tvForgot.visibility = View.VISIBLE
        }
        tvCode.setOnClickListener {
            // Only the phone field is checked here, so sending a code does not require the
            // agreement box to be ticked.
            if (etCodePhone.text.toString().isEmpty()) {
                ToastUtil.toastShort(this@LoginActivity, "请输入手机号")
            } else {
                getMsgCode(etCodePhone.text.toString())
            }
        }
        tvForgot.setOnClickListener { startActivity(Intent(this@LoginActivity, ForgotActivity::class.java)) }
        tvRegister.setOnClickListener { startActivity(Intent(this@LoginActivity, RegisterActivity::class.java)) }
        tvLogin.setOnClickListener {
            // Checks run in order: phone, then code or password, then agreement. Only the first
            // failure is shown; for example, an empty code with the box unticked shows just the
            // code prompt.
            when (isLogin) {
                1 -> {
                    if (etCodePhone.text.toString().isEmpty()) {
                        ToastUtil.toastShort(this@LoginActivity, "请输入手机号")
                    } else if (etLoginCode.text.toString().isEmpty()) {
                        ToastUtil.toastShort(this@LoginActivity, "请输入验证码")
                    } else if (!isAgree) {
                        ToastUtil.toastShort(this@LoginActivity, "请同意我们的协议")
                    } else {
                        getCodeLogin(etCodePhone.text.toString(), etLoginCode.text.toString())
                    }
                }
                2 -> {
                    if (etLoginPhone.text.toString().isEmpty()) {
                        ToastUtil.toastShort(this@LoginActivity, "请输入手机号")
                    } else if (etLoginWord.text.toString().isEmpty()) {
                        ToastUtil.toastShort(this@LoginActivity, "请输入密码")
                    } else if (!isAgree) {
                        ToastUtil.toastShort(this@LoginActivity, "请同意我们的协议")
                    } else {
                        getWordLogin(etLoginPhone.text.toString(), etLoginWord.text.toString())
                    }
                }
            }
        }
        wxLogin.setOnClickListener {}
        cbSelect.setOnCheckedChangeListener { _, isChecked -> isAgree = isChecked }
    }

    /**
     * Password login sends the phone number as "account". Both login methods use the tag "login",
     * so MessageSuccess handles either reply in one branch.
     */
    private fun getWordLogin(mobile: String, word: String) {
        val map = HashMap<String, Any>()
        map["account"] = mobile
        map["password"] = word
        val getDataFromServer = GetDataFromServer.getInstance(this)
        val login = getDataFromServer.getService().getLogin(map)
        basePresenter.getData("login", login)
    }

    private fun getCodeLogin(mobile: String, code: String) {
        val map = HashMap<String, Any>()
        map["mobile"] = mobile
        map["captcha"] = code
        val getDataFromServer = GetDataFromServer.getInstance(this)
        val login = getDataFromServer.getService().getCodeLogin(map)
        basePresenter.getData("login", login)
    }

    /**
     * 发送验证码
     *
     * @param mobile 手机号
     */
    private fun getMsgCode(mobile: String) {
        val getCodeMap = HashMap<String, Any>()
        getCodeMap["mobile"] = mobile
        // The "event" value marks what the code is requested for; the result returns under the tag
        // "msgCode".
        getCodeMap["event"] = "mobilelogin"
        //向服务器拿取短信验证码
        val getDataFromServer = GetDataFromServer.getInstance(this)
        val call = getDataFromServer.getService().getCode(getCodeMap)
        basePresenter.getData("msgCode", call)
    }

    override fun intiLayout(): Int {
        return R.layout.activity_login
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "msgCode" -> {
                ToastUtil.toastShort(this@LoginActivity, "验证码发送成功")
                // 60000 ms total with 1000 ms ticks, which gives sixty one-second steps on tvCode.
                CountDownTimerUtils(tvCode, 60000, 1000).start()
            }
            "login" -> {
                // Converts the JSONObject back to a string so fastjson can bind it to LoginBean,
                // then passes on only data.userinfo.
                val loginBean = JSON.parseObject(objects.toString(), LoginBean::class.java)
                this.setLoginData(loginBean.data.userinfo)
            }
        }
    }

    private fun setLoginData(data: LoginBean.DataBean.UserinfoBean) {
        // The token is kept both in memory and in preferences under the key named by
        // DataBean.Authori. Types is set to "1" in both places as well, before the screen closes.
        MyApplication.Authori = data.token
        DataBean.Types = "1"
        SharedPreferencesUtil.put(this@LoginActivity, DataBean.Authori, data.token)
        SharedPreferencesUtil.put(this@LoginActivity, "Types", "1")
        finish()
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so finish can be called directly. Only
     * type 1 closes the screen; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SendLoginEvent) { //在ui线程执行
        if (event.type == 1) {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
