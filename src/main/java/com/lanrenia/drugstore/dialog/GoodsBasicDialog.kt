/*
 * Shows a bottom-anchored, full-width sheet with a fixed title that lists the basic entries of a
 * goods detail passed in by the caller. It reuses the coupon list layout. One singleton holds the
 * dialog, its views and one adapter. On each call, show() builds the dialog when none is held,
 * sets the title, replaces the adapter's rows with the given list, and reapplies width and
 * dimming.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.classify.adapter.BasicAdapter
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean

object GoodsBasicDialog {
    private var dialog: AlertDialog? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var ivClose: ImageView
    /**
     * Shared across dialogs. Each show() replaces its rows.
     */
    private val mAdapter = BasicAdapter()
    /**
     * Looked up only when the dialog is built. Its text is set again on every show().
     */
    private lateinit var tvTitleName:TextView

    /**
     * Must only be called while a dialog is held, because dialog!! throws when the reference is
     * null.
     */
    fun diss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * A dialog closed by diss() or cancelled by touch outside or back is dropped, so this call
     * builds a new one; otherwise it reuses its views and only swaps the list.
     */
    fun show(context: Activity,bean:List<GoodsDetailBean.DataBean.DetailBean.BasicBean>) {
        if (dialog == null) {
            dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
            dialog!!.show()
            val view = LayoutInflater.from(context)
                .inflate(R.layout.dialog_coupon_list, null)
            dialog!!.window!!.setContentView(view)
            tvTitleName = view.findViewById(R.id.tvTitleName)
            recyclerView =view.findViewById(R.id.recyclerView)
            ivClose = view.findViewById(R.id.ivClose)
            dialog!!.setCanceledOnTouchOutside(true)
            dialog!!.setCancelable(true)
            dialog!!.setOnCancelListener { dialog = null }
        } else {
            dialog!!.show()
        }
        ivClose.setOnClickListener { diss() }
        tvTitleName.text = "说明"
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        mAdapter.setNewInstance(bean.toMutableList())
        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter= mAdapter

        val window = dialog!!.window
        // Applied on every call: anchored at the bottom, as wide as the display, with the
        // background behind dimmed to half.
        window!!.setGravity(Gravity.BOTTOM)
        val m = context.windowManager
        val d = m.defaultDisplay
        val p = window.attributes
        p.width = d.width
        p.dimAmount = 0.5f
        window.attributes = p
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
