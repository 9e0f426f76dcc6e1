/*
 * Loads the wallet balance on start, collects an amount, name, account and optional remark, and
 * posts a withdrawal request. Both requests go through basePresenter, which reports replies to
 * MessageSuccess under the tags "wallet" and "withdraw". A successful withdrawal triggers a fresh
 * wallet load so the shown balance updates.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.bean.WalletBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_withdraw.*

import retrofit2.Call

class WithdrawActivity : BaseActivity(), CommonMessageView {
    /**
     * Assigned in initView and read by getWallet and getWithdraw, so initView must run before
     * either request.
     */
    lateinit var token:String
    /**
     * Empty until the first wallet reply arrives, so tapping withdraw-all before then sets the
     * amount field to empty.
     */
    var balance:String = ""
    /**
     * Sent as "type": tvWx sets 2, tvZfb sets 1, and the default 2 equals the tvWx choice.
     */
    var payType = 2

    override fun intiLayout(): Int {
        return R.layout.activity_withdraw
    }

    override fun initView() {
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        // Registers this activity as the receiver of basePresenter results, which is how
        // MessageSuccess gets called.
        basePresenter.setMessageView(this,this)

        title_left_one_btn.visibility = View.VISIBLE
        tv_middle_title.text = "提现"
        title_left_one_btn.setOnClickListener {
            finish()
        }
        tvWithdrawAll.setOnClickListener {
            etMoney.setText(balance)
        }
        tvWx.setOnClickListener {
            payType = 2
            tvWx.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_wx_shan), null, getDrawable(R.drawable.icon_checked), null)
            tvZfb.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_zfb_shan), null, getDrawable(R.drawable.icon_uncheck), null)
        }
        tvZfb.setOnClickListener {
            payType = 1
            tvWx.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_wx_shan), null, getDrawable(R.drawable.icon_uncheck), null)
            tvZfb.setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.drawable.icon_zfb_shan), null, getDrawable(R.drawable.icon_checked), null)
        }
        tvCommit.setOnClickListener {
            // Fields are checked in the order amount, name, account; only the first empty one
            // shows a toast, and non-empty values are sent as typed.
            if (etMoney.text.toString().isEmpty()){
                ToastUtil.toastShort(this,"请输入提现金额")
            }else if (etName.text.toString().isEmpty()){
                ToastUtil.toastShort(this,"请输入真实姓名")
            }else if (etAccount.text.toString().isEmpty()){
                ToastUtil.toastShort(this,"请输入提现账户")
            }else{
                getWithdraw(etMoney.text.toString(),etName.text.toString(),etAccount.text.toString())
            }
        }
    }

    private fun getWithdraw(money: String, name: String, account: String) {
        val params = HashMap<String, Any>()
        params["type"] = payType
        params["account"] = account
        params["name"] = name
        params["money"] = money
        // Fee and tax go out as empty strings, and the remark may be empty too.
        params["handingfee"] = ""
        params["taxes"] = ""
        params["memo"] = etRemark.text.toString()
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getWithdraw(params, token)
        basePresenter.getData("withdraw", call)
    }

    override fun initData() {
        getWallet()
    }

    private fun getWallet() {
        val params = HashMap<String, Any>()
        params["page"] = 1
        params["type"] = 1
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getWallet(params, token)
        basePresenter.getData("wallet", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "wallet"->{
                val bean = JSON.parseObject(objects.toString(), WalletBean::class.java)
                // The balance feeds the withdraw-all button and is shown with a ￥ prefix, e.g.
                // "12.50" becomes "￥12.50".
                balance = bean.data.user_money
                tvBalance.text = "￥"+ bean.data.user_money
            }
            "withdraw"->{
                ToastUtil.toastShort(this,"提现成功")
                // Reloads the wallet so balance and tvBalance reflect the withdrawal; any other
                // tag is ignored.
                getWallet()
            }
        }
    }
}
