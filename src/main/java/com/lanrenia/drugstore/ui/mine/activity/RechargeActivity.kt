/*
 * Lets the user top up the wallet. It loads the recharge config, shows its preset amounts in a
 * three-column grid, and sends a recharge request with the entered amount and the payment type.
 * Both requests go through basePresenter with a type tag, and replies come back to MessageSuccess,
 * which branches on that tag. The config reply sets miniMoney and the preset list. The pay button
 * checks the entered amount against miniMoney before calling getRecharge.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.MoneyAdapter
import com.lanrenia.drugstore.ui.mine.bean.ConfigBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * 充值
 */
class RechargeActivity: BaseActivity(), CommonMessageView {

    // Read from SharedPreferences in initView and sent with both requests.
    lateinit var token: String
    // 2: WeChat, 1: Alipay
    var payType = 2
    // Holds the preset amounts from the config reply; picking one only prefills etMoney.
    var mAdapter = MoneyAdapter()
    // Minimum amount as text, set from the config reply and parsed by the pay check.
    var miniMoney = ""
    // Last preset amount tapped. getRecharge is given the field text instead, so anything typed
    // after a tap wins.
    var money = ""

    override fun intiLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun initView() {
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        // Registers this activity to receive the presenter's results through MessageSuccess.
        basePresenter.setMessageView(this, this)

        title_left_one_btn.visibility = View.VISIBLE
        title_right_one_tv.visibility = View.VISIBLE
        tv_middle_title.text = "充值"
        title_right_one_tv.text = "充值记录"

        title_left_one_btn.setOnClickListener {
            finish()
        }

        title_right_one_tv.setOnClickListener {
            startActivity(Intent(this, RechargeRecordActivity::class.java))
        }

        rvMoney.layoutManager = GridLayoutManager(this, 3)
        rvMoney.adapter = mAdapter
        // Tapping a preset marks it selected and copies its amount into the input, which the user
        // can still edit.
        mAdapter.setOnItemClickListener { _, _, position ->
            mAdapter.setSelectPosition(position)
            money = mAdapter.getItem(position).money
            etMoney.setText(money)
        }

        // Only the right-hand check icon differs between the two options; the left brand icons are
        // set again unchanged.
        tvWx.setOnClickListener {
            payType = 2
            tvWx.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_wx_shan)
                ,null
                ,ContextCompat.getDrawable(this, R.drawable.icon_checked)
                ,null)
            tvZfb.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_zfb_shan)
                ,null
                ,ContextCompat.getDrawable(this, R.drawable.icon_uncheck)
                ,null)
        }

        tvZfb.setOnClickListener {
            payType = 1
            tvWx.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_wx_shan)
                ,null
                ,ContextCompat.getDrawable(this, R.drawable.icon_uncheck)
                ,null)
            tvZfb.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_zfb_shan)
                ,null
                ,ContextCompat.getDrawable(this, R.drawable.icon_checked)
                ,null)
        }

        tvPay.setOnClickListener {
            // With miniMoney "10", an input of "5" is refused, while "10" and "25.5" pass. An
            // empty field is caught here, before any parsing.
            if(etMoney.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入充值金额")
            } else if((etMoney.text.toString().toDoubleOrNull() ?: -1.0) < (miniMoney.toDoubleOrNull() ?: Double.MAX_VALUE)) {
                // Text that is no number, or a minimum not loaded yet, is refused like a low amount.
                ToastUtil.toastShort(this, "必须大于最小充值金额")
            } else {
                // The raw text is sent, not the parsed number, so "10.50" goes out exactly as
                // typed.
                getRecharge(etMoney.text.toString())
            }
        }
    }

    private fun getRecharge(money: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["money"] = money
        // Carries payType as an Int: 2 or 1, depending on the last option tapped.
        map["paytype"] = payType
        val call= GetDataFromServer.getInstance(this).service.getRecharge(map, token)
        // The "recharge" tag routes the reply to that branch of MessageSuccess.
        basePresenter.getData("recharge", call)
    }

    override fun initData() {
        // The config has to arrive before any amount can pass the minimum check.
        getConfig()
    }

    private fun getConfig() {
        val call= GetDataFromServer.getInstance(this).service.getWalletConfig(token)
        // The "config" tag routes the reply to the branch that fills miniMoney and the presets.
        basePresenter.getData("config", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type) {
            "recharge" -> {
                objects.getJSONObject("data").getIntValue("recharge_iscustommoney")
            }
            "config" -> {
                // The whole reply is parsed again into ConfigBean to read data.recharge_minmoney
                // and data.recharge_moneylist.
                val configBean = JSON.parseObject(objects.toString(), ConfigBean::class.java)
                miniMoney = configBean.data.recharge_minmoney
                setMoneyData(configBean.data.recharge_moneylist)
            }
        }
    }

    private fun setMoneyData(rechargeMoneylist: MutableList<ConfigBean.DataBean.RechargeMoneylistBean>) {
        // Hands the preset list from the config to the grid adapter.
        mAdapter.setNewInstance(rechargeMoneylist)
    }
}
