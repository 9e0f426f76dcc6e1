/*
 * Shows a modal agreement dialog that cannot be cancelled. Its hint text has two tappable phrases
 * and it has two buttons, and every tap goes to the caller's onClickListener. show builds the
 * dialog in one shared slot, fills and styles its views, then centres it at four fifths of the
 * display width over a half-strength dim. diss dismisses the dialog and clears the slot. The
 * refuse button closes the dialog before notifying, but agree only notifies, so after agreeing the
 * caller must call diss itself.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.lanrenia.drugstore.R

object AgreementDialog {
    /**
     * The object holds one shared dialog slot, and a new call to show replaces this reference
     * without dismissing the earlier dialog.
     */
    private var dialog: AlertDialog? = null
    lateinit var leftTv: TextView
    lateinit var rightTv: TextView
    lateinit var hintTv: TextView
    fun show(context: Activity, clickListener: onClickListener) {
        dialog = AlertDialog.Builder(context, R.style.Theme_dialog).create()
        // Showing first lets the dialog build its own content, so the custom view set on the
        // window next replaces that content instead of being overwritten by it.
        dialog!!.show()
        val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_agree_center, null)
        val window = dialog!!.window
        window!!.setContentView(view)

        val hintText: String = context.getString(R.string.agree_hint)
        hintTv = view.findViewById(R.id.hintTv)
        leftTv = view.findViewById(R.id.leftTv)
        rightTv = view.findViewById(R.id.rightTv)

        // Back presses and outside taps are ignored, so the user has to choose one of the two
        // buttons.
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(false)

        dialog!!.show()

        leftTv.setOnClickListener {
            diss()
            clickListener.onRefuseClick()
        }

        rightTv.setOnClickListener {
            clickListener.onAgreeClick()
        }


        // 创建一个 SpannableString对象
        val sp = SpannableString(hintText)
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickListener.onUserClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(Color.parseColor("#00B6B9"))
                ds.setUnderlineText(false)
            }
        }


        val clickableSpan2: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickListener.onPrivacyClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.setColor(Color.parseColor("#00B6B9"))
                ds.setUnderlineText(false)
            }
        }

        //设置部分文字点击事件
        sp.setSpan(clickableSpan1, 18, 24, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Offsets 18 to 24 and 25 to 31 are fixed character positions in the agree_hint string, so
        // rewording that string in any locale moves the links. setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 31 characters.
        sp.setSpan(clickableSpan2, 25, 31, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // LinkMovementMethod is what passes taps on the spans to their onClick. The transparent
        // highlight hides the tint shown while a span is pressed.
        hintTv.movementMethod = LinkMovementMethod.getInstance()
        hintTv.highlightColor = Color.TRANSPARENT
        hintTv.text = sp

        window.setGravity(Gravity.CENTER)
        val m = context.getWindowManager()
        val d = m.defaultDisplay
        val p: WindowManager.LayoutParams = window.attributes
        p.dimAmount = 0.5f
        // Example: on a 1080-pixel-wide display, 1080 * 4 / 5 gives 864 pixels. Multiplying before
        // dividing keeps integer math from losing precision early.
        p.width = d.width * 4 / 5
        window.attributes = p
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Does nothing when no dialog is held, and clears the slot even if the dialog was already
     * dismissed, so a second call does nothing.
     */
    fun diss() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
        }
    }

    /**
     * Callers implement all four callbacks: two for the buttons and two for the linked phrases in
     * the hint text.
     */
    interface onClickListener {
        fun onRefuseClick()
        fun onAgreeClick()
        fun onUserClick()
        fun onPrivacyClick()
    }
}
