/*
 * Shows a centred login prompt with login and cancel buttons, 4/5 of the display width, and
 * forwards a login tap to the caller's loginListener. Each show() builds a new dialog and
 * overwrites the held reference. Cancel, back or an outside touch clears that reference.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.TextView
import com.lanrenia.drugstore.R

object LoginDialog {
    private var dialog: AlertDialog? = null
    /**
     * Public and reassigned by every show(), so they refer to the latest dialog's views.
     */
    lateinit var tvLogin: TextView
    lateinit var tvCancel: TextView

    fun diss() {
        // The null check lets diss() run safely after a cancel has already cleared the reference.
        if (dialog != null) {
            if (dialog!!.isShowing) dialog!!.dismiss()
            dialog = null
        }
    }

    interface loginListener{
        fun login()
    }

    fun show(context: Activity,listener:loginListener) {
        // Always builds a new dialog and replaces any held reference.
        dialog = AlertDialog.Builder(context, R.style.Theme_dialog).create()
        dialog!!.show()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_login_center, null)
        dialog!!.window!!.setContentView(view)
        tvLogin = view.findViewById(R.id.tvLogin)
        tvCancel = view.findViewById(R.id.tvCancel)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setOnCancelListener { dialog = null }
        dialog!!.show()
        tvCancel.setOnClickListener {
            diss()
        }
        tvLogin.setOnClickListener {
            // The dialog is not closed here. diss() must be called to close it.
            listener.login()
        }
        val window = dialog!!.window
        window!!.setGravity(Gravity.CENTER)
        val m = context.windowManager
        val d = m.defaultDisplay
        val p = window.attributes
        p.dimAmount = 0.5f
        // Integer math gives 4/5 of the display width, e.g. 1080 * 4 / 5 = 864 pixels.
        p.width = d.width * 4 / 5
        window.attributes = p
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }
}
