/*
 * Shows a bottom-anchored, full-width list of coupons fetched from the server and reports the id
 * of a tapped coupon through CouponDrawListener. One singleton holds the dialog, its views and one
 * adapter, so only one such dialog exists at a time. show() builds the dialog on first use or
 * after it was cleared, wires the close button, requests page 1 with the given token and fills the
 * adapter when the reply arrives. Window placement and dimming are reapplied on every show().
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.bean.CouponBean
import com.lanrenia.drugstore.ui.home.adapter.CouponDrawAdapter
import com.lanrenia.drugstore.utils.ToastUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

object CouponDrawDialog {
    /**
     * Null means no dialog is built. show() sets it, and diss() and the cancel listener clear it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Assigned only when a new dialog is built. A reshown dialog keeps the views from its build.
     */
    private lateinit var recyclerView: RecyclerView
    private lateinit var ivClose: ImageView
    /**
     * Shared across dialogs, so a rebuilt dialog shows the previous rows until the new reply
     * replaces them.
     */
    private var mAdapter = CouponDrawAdapter()

    /**
     * Clears the reference so the next show builds a fresh dialog. A dialog cancelled by touch
     * outside or back is cleared too, so a coupon reply arriving after that finds none.
     */
    fun diss() {
        if (dialog?.isShowing == true) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    fun show(context: Activity, token:String, listener: CouponDrawListener) {
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
            // The dialog is shown before its window content is set, so the inflated layout goes
            // into an already created window.
            dialog!!.show()
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_coupon_list, null)
            dialog!!.window!!.setContentView(view)
            recyclerView =view.findViewById(R.id.recyclerView)
            ivClose = view.findViewById(R.id.ivClose)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setCancelable(true)
            // Cancelling by outside touch or back drops the reference, so the next show() builds a
            // new dialog instead of reshowing this one.
            dialog!!.setOnCancelListener { dialog = null }
        } else {
            dialog!!.show()
        }
        ivClose.setOnClickListener { diss() }
        // Each call sends a new request, even when the dialog is only reshown. The rows change
        // only when the asynchronous reply arrives.
        getCouponData(context,token)
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter= mAdapter
        // Replaces any earlier listener on the shared adapter, so only the listener from the
        // latest show() receives taps.
        mAdapter.setOnItemChildClickListener(object : OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val bean = mAdapter.getItem(position)
                // Reports the tapped row's coupon id. The dialog stays open.
                listener.coupon(bean.id)
            }
        })
        val window = dialog!!.window
        window!!.setGravity(Gravity.BOTTOM)
        val m = context.windowManager
        val d = m.defaultDisplay
        val p = window.attributes
        // The sheet spans the whole display width in pixels, e.g. 1080 on a screen 1080 pixels
        // wide.
        p.width = d.width
        p.dimAmount = 0.5f
        window.attributes = p
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }


    /**
     * Only page 1 is requested, so rows from later pages are never loaded here.
     */
    private fun getCouponData(context: Activity,token: String){
        val map: MutableMap<String, Any> = HashMap()
        map["page"] = 1
        GetDataFromServer.getInstance(context).service.getCouponList(map,token).enqueue(
            object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject?>, response: Response<JSONObject?>) {
                    // An empty body is ignored silently, and the current rows stay.
                    if (response.body() == null) return
                    val code = response.body()!!.getInteger("code")
                    // Any code other than 1, including a missing one, shows the server's msg as a
                    // toast and keeps the current rows.
                    if (null == code || code != 1) {
                        ToastUtil.toastShort(
                            context,
                            response.body()!!.getString("msg")
                        )
                        return
                    }
                    // The body is turned back into text and parsed into CouponBean. Its nested
                    // data.data list replaces the adapter's rows.
                    val bean = JSON.parseObject(response.body().toString(),CouponBean::class.java)
                    mAdapter.setNewInstance(bean.data.data)
                }

                // Failures are ignored, with no toast and no change to the rows.
                override fun onFailure(call: Call<JSONObject?>, t: Throwable) {}
            }
        )
    }
    /**
     * Implemented by the caller of show() to receive the id of a tapped coupon.
     */
    interface CouponDrawListener{
        fun coupon(id:Int)
    }
}
