/*
 * Shows a code string in a centered dialog with a close button, sized to four fifths of the screen
 * width. Each show() builds a fresh dialog, and diss() or a cancel clears the held reference.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lanrenia.drugstore.R

object WrittenCodeDialog {
    private var dialog: AlertDialog? = null
    lateinit var ivClose : ImageView
    lateinit var tvCode : TextView

    fun show(context: Activity, code : String) {
        dialog = AlertDialog.Builder(context, R.style.Theme_dialog).create()
        dialog!!.show()

        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_written_code, null)
        val window = dialog!!.window
        //获取界面
        window!!.setContentView(inflate)
        ivClose = inflate.findViewById(R.id.ivClose)
        tvCode = inflate.findViewById(R.id.tvCode)
        dialog!!.setCanceledOnTouchOutside(true)
        // Cancelling by an outside tap or by back clears the reference the same way diss() does.
        dialog!!.setOnCancelListener { dialog = null }
        dialog!!.show()


        ivClose.setOnClickListener {
            diss()
        }

        tvCode.text = code
        val window1 = dialog!!.window
        window1!!.setGravity(Gravity.CENTER)//居中显示
        val display = context.windowManager.defaultDisplay
        val layoutParams = window1.attributes
        layoutParams.dimAmount = 0.5f
        // Multiplying before dividing keeps integer precision: a 1080-pixel display gives 1080 * 4
        // / 5 = 864.
        layoutParams.width = (display.width * 4 / 5)
        window1.attributes = layoutParams
        //设置背景变暗
        window1.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    fun diss() {
        // Returns at once when no dialog is held, for example after a cancel has already cleared
        // it.
        if (dialog!=null){
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }
    }

}
