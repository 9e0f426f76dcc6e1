/*
 * Lets the user request a refund for one order, whose id comes from the launching intent. On start
 * it fetches that order's details, shows the paid amount and lists the order's goods. The commit
 * button checks that a reason was typed and then sends the refund request. Both requests go
 * through basePresenter with the tags "orderDetail" and "return". MessageSuccess dispatches on
 * those tags, and a successful refund closes the screen.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.RefundAdapter
import com.lanrenia.drugstore.ui.mine.bean.OrderDetailBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

class RefundActivity:BaseActivity(), CommonMessageView {
    lateinit var token:String
    var mAdapter=RefundAdapter()
    /**
     * Order id taken from the intent extra "id", 0 when absent. It is sent as "id" for the detail
     * request and as "order_id" for the refund.
     */
    var id=0
    override fun initView() {
        id=intent.getIntExtra("id",0)
        basePresenter.setMessageView(this,this)
        // Auth token from shared preferences. It is set here before initData runs, so both
        // requests can use it.
        token= SharedPreferencesUtil[this, DataBean.Authori,""] as String
        findViewById<ImageView>(R.id.title_left_one_btn).visibility= View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text="申请退款"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter=mAdapter
        findViewById<ShapeTextView>(R.id.tvCommit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // An empty reason only shows a toast and sends nothing. Whitespace-only text still
                // passes, because isEmpty does not trim.
                if(findViewById<ShapeEditText>(R.id.etReason).text.toString().isEmpty()){
                    ToastUtil.toastShort(this@RefundActivity,"请输入退款原因")
                }else{
                    getReturn(findViewById<ShapeEditText>(R.id.etReason).text.toString())
                }
            }
        })
    }
    private fun getReturn(reason:String){
        val params:MutableMap<String,Any> =HashMap()
        params["order_id"]=id
        params["refund_reason"]=reason
        params["images"]=""
        val call= GetDataFromServer.getInstance(this).service.getOrderReturn(params,token)
        // The "return" reply is handled in MessageSuccess by toasting and closing the activity.
        basePresenter.getData("return",call)
    }
    override fun intiLayout(): Int {
        return R.layout.activity_refund
    }

    override fun initData() {
        // Only the order details load at start; the refund request waits for the commit button.
        getOrderDetail()
    }
    private fun getOrderDetail(){
        val params:MutableMap<String,Any> =HashMap()
        params["id"]=id
        val call= GetDataFromServer.getInstance(this).service.getOrderDetail(params,token)
        basePresenter.getData("orderDetail",call)
    }
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "orderDetail"->{
                val bean=JSON.parseObject(objects.toString(),OrderDetailBean::class.java)
                // Shows the order's pay_money with a full-width currency sign in front.
                findViewById<TextView>(R.id.tvMoney).text="￥"+bean.data.order.pay_money
                setDetailData(bean.data.order.goods)
            }
            "return"->{
                ToastUtil.toastShort(this,"提交成功")
                // Closes the screen after a successful submit, so the same refund cannot be
                // submitted again from here.
                finish()
            }
        }
    }
    private fun setDetailData(goods: List<OrderDetailBean.DataBean.OrderBean.GoodsBean>){
        // Replaces the adapter's list with a mutable copy of the order's goods.
        mAdapter.setNewInstance(goods.toMutableList())
    }
}
