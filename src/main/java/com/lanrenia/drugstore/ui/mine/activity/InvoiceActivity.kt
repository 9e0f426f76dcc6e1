/*
 * Collects invoice details for one order and submits them, after first loading that order's number
 * and paid amount for display. initView sets up the title bar, the personal/company switch and the
 * commit button, and initData requests the order detail. Both requests go through basePresenter
 * with a string tag, and MessageSuccess routes each reply by that tag. The order id, the saved
 * token and invoiceType are shared fields read whenever a request is built.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.view.ShapeTextView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.bean.OrderDetailBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

class InvoiceActivity : BaseActivity(), CommonMessageView {
    /**
     * Read from shared preferences in initView; initData and getApply use it, so initView must run
     * first or the lateinit access throws.
     */
    lateinit var token: String
    var invoiceType = 10 //发票类型 10-个人 20-企业
    /**
     * Order id from the "id" intent extra, 0 when the extra is absent; it is sent with both the
     * detail request and the invoice request.
     */
    var id = 0;

    override fun initView() {
        // Registered here, before initData issues any request, so that replies reach
        // MessageSuccess.
        basePresenter.setMessageView(this, this)
        id = intent.getIntExtra("id", 0)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<ImageView>(R.id.title_left_one_btn).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_middle_title).text = "开发票"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        // Switching type only changes invoiceType, the visibility of the company block and the
        // title hint; text already typed into the hidden fields stays.
        findViewById<RadioGroup>(R.id.rgSelect).setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rbPerson -> {
                    invoiceType = 10
                    findViewById<LinearLayout>(R.id.llInfo).visibility=View.GONE
                    findViewById<EditText>(R.id.etInvoiceTitle).hint = "请填写需要开具发票的个人姓名"
                }
                R.id.rbFirm -> {
                    invoiceType = 20
                    findViewById<LinearLayout>(R.id.llInfo).visibility= View.VISIBLE
                    findViewById<EditText>(R.id.etInvoiceTitle).hint = "请填写需要开具发票的企业名称"
                }
            }
        }
        // All eight fields are read whatever the type, so a personal invoice still sends the
        // company fields, usually empty. The name is checked only after trimming: all-space input
        // is rejected, but a name with surrounding spaces passes and is sent with them.
        findViewById<ShapeTextView>(R.id.tvCommit).setOnClickListener {
            val name = findViewById<EditText>(R.id.etInvoiceTitle).text.toString()
            val num = findViewById<EditText>(R.id.etNumber).text.toString()
            val bank = findViewById<EditText>(R.id.etBank).text.toString()
            val bankNum = findViewById<EditText>(R.id.etBankNum).text.toString()
            val address = findViewById<EditText>(R.id.etAddress).text.toString()
            val mobile = findViewById<EditText>(R.id.etMobile).text.toString()
            val emile = findViewById<EditText>(R.id.etEmile).text.toString()
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (name.trim().isEmpty()) {
                ToastUtil.toastShort(this, "请输入开票名称")
            } else {
                getApply(
                    name, num, bank, bankNum, address,
                    mobile, emile, phone
                )
            }
        }
    }

    private fun getApply(
        name: String,
        num: String,
        bank: String,
        bankNum: String,
        address: String,
        mobile: String,
        emile: String,
        phone: String
    ) {
        // Keys are the server's field names; invoiceType is read at submit time, so the last radio
        // choice wins.
        val map = HashMap<String, Any>()
        map["id"] = id
        map["invoice_type"] = invoiceType
        map["invoice_name"] = name
        map["invoice_duty_paragraph"] = num
        map["invoice_bank"] = bank
        map["invoice_bankcode"] = bankNum
        map["invoice_address"] = address
        map["invoice_phone"] = mobile
        map["invoice_email"] = emile
        map["invoice_mobile"] = phone

        val service = GetDataFromServer.getInstance(this).service
        val call = service.getInvoice(map, token)
        // MessageSuccess matches the "invoice" tag to show the success toast and close the screen.
        basePresenter.getData("invoice", call)
    }

    override fun initData() {
        val map = HashMap<String, Any>()
        map["id"] = id
        val service = GetDataFromServer.getInstance(this).service
        val call = service.getOrderDetail(map, token)
        basePresenter.getData("detail", call)
    }

    /**
     * Replies are routed by the tag given to getData, and any other tag is ignored.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "detail" -> {
                // Re-serializes the JSONObject into OrderDetailBean; the screen shows order_no and
                // pay_money behind a yuan sign, so pay_money 12.5 displays as ￥12.5.
                val data = JSON.parseObject(objects.toString(), OrderDetailBean::class.java)
                findViewById<TextView>(R.id.tvInvoiceNum).text = data.data.order.order_no
                findViewById<TextView>(R.id.tvInvoiceMoney).text = "￥" + data.data.order.pay_money
            }
            "invoice" -> {
                ToastUtil.toastShort(this, "提交成功")
                finish()
            }
        }
    }


    override fun intiLayout(): Int {
        return R.layout.activity_invoice
    }
}
