/*
 * Shows a centered price-range filter dialog with start and end fields and passes the entered
 * range to screenListener. Each show() builds a new dialog and binds the close, reset and confirm
 * buttons. Every button dismisses through diss() before any callback runs. The view fields are
 * replaced on every call and keep pointing at the latest dialog's widgets.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.utils.ToastUtil

object ScreenDialog {
    private var dialog: AlertDialog? = null
    lateinit var etStart: EditText
    lateinit var etEnd: EditText
    lateinit var ivClose: ImageView
    lateinit var tvReset: TextView
    lateinit var tvSure: TextView

    fun show(context: Activity, listener: screenListener) {
        // No cancel listener is set here, so after an outside tap the cancelled dialog stays
        // referenced until diss() or the next show().
        dialog = AlertDialog.Builder(context, R.style.Theme_dialog).create()
        dialog!!.show()

        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_good_screen_bottom , null)
        val window = dialog!!.window
        //获取界面
        window!!.setContentView(inflate)
        ivClose = inflate.findViewById(R.id.ivClose)
        tvReset = inflate.findViewById(R.id.tvReset)
        tvSure = inflate.findViewById(R.id.tvSure)
        etStart = inflate.findViewById(R.id.etStart)
        etEnd = inflate.findViewById(R.id.etEnd)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()


        ivClose.setOnClickListener {
            diss()
        }

        tvReset.setOnClickListener {
            diss()
            // Reset reports both bounds as empty strings.
            listener.screen("","" )
        }

        tvSure.setOnClickListener {
            diss()
            // With both fields blank, a toast asks for at least one bound, yet both trimmed
            // strings are still passed on below, empty ones included.
            if (TextUtils.isEmpty(etStart.text.toString().trim())&& TextUtils.isEmpty(etEnd.text.toString().trim())){
                ToastUtil.toastShort(context,"至少输入一个区间价格")
            }
            val s = etStart.text.toString().trim()
            val e = etEnd.text.toString().trim()
            listener.screen(s,e)

        }

        val window1 = dialog!!.window
        window1!!.setGravity(Gravity.CENTER)//居中显示
        val display = context.windowManager.defaultDisplay
        val layoutParams = window1.attributes
        layoutParams.dimAmount = 0.5f
        layoutParams.width = (display.width)
        window1.attributes = layoutParams
        //设置背景变暗
        window1.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun diss() {
        // The null check makes diss() do nothing when no dialog is held, as on a second close tap.
        if (dialog!=null){
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }
    }

    //    价格筛选监听
    interface screenListener {
        //        确定
        fun screen(min: String,max:String)
    }
}
