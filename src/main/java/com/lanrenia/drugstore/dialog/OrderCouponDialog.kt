/*
 * Shows a bottom-anchored, full-width dialog listing order coupons and reports the picked coupon's
 * id and value through CouponListener. The object keeps one dialog, its views and one adapter
 * across calls. On each call show() either builds these or reuses them, then rebinds the list, the
 * click handler and the window layout. diss() or a cancel clears the held dialog, so the next
 * show() inflates fresh views.
 */
package com.lanrenia.drugstore.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.adapter.OrderCouponAdapter
import com.lanrenia.drugstore.ui.classify.bean.OrderCouponBean

/**
 * Lint's static-field-leak warning is suppressed because the object stores an Activity-bound
 * dialog and its views in fields.
 */
@SuppressLint("StaticFieldLeak")
object OrderCouponDialog {
    private var dialog: AlertDialog? = null
    private lateinit var ivClose: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Created once with the object and shared by every dialog, so setNewInstance replaces the
     * items from an earlier call rather than appending to them.
     */
    private var mAdapter = OrderCouponAdapter()

    interface CouponListener {
        fun coupon(id: Int, price: String)
    }

    fun show(context: Activity, bean: List<OrderCouponBean.DataBean>, listener: CouponListener) {
        // Views are built only when no dialog is held, on the first call or after diss() or a
        // cancel. Later calls reuse the same dialog and views and just show it again.
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
            // AlertDialog installs its own layout when first shown, so the custom content is set
            // after show() to take its place.
            dialog!!.show()
            val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_coupon_list, null)
            val window = dialog!!.window
            //获取界面
            window!!.setContentView(inflate)
            recyclerView = inflate.findViewById(R.id.recyclerView)
            ivClose = inflate.findViewById(R.id.ivClose)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setCancelable(true)
            dialog!!.setOnCancelListener { dialog = null }
        } else {
            dialog!!.show()
        }
        ivClose.setOnClickListener {
            diss()
        }
        mAdapter.setNewInstance(bean.toMutableList())
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // Picking a coupon only reports it, and the dialog stays open until it is closed or
        // cancelled.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val dataBean = mAdapter.getItem(position)
            listener.coupon(dataBean.id, dataBean.value)

        }


        val window = dialog!!.window
        window!!.setGravity(Gravity.BOTTOM)//显示在底部
        //得到屏幕
        val display = context.windowManager.defaultDisplay

        val layoutParams = window.attributes
        layoutParams.width = display.width
        layoutParams.dimAmount = 0.5f

        window.attributes = layoutParams
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

    }

    fun diss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }
}
