/*
 * Shows the splash screen, requires agreement to the app's terms before going on, and opens
 * MainActivity two seconds later. The agreement flag is read from and saved to SharedPreferences
 * under "isAgree", so the dialog appears only until the user agrees once. Refusing closes the
 * splash, and the two links open WebDataActivity with type 1 or 2. The jump runs on a Timer thread
 * and is cancelled by onDestroy.
 */
package com.lanrenia.drugstore.ui

import android.content.Intent

import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.dialog.AgreementDialog
import com.lanrenia.drugstore.ui.login.WebDataActivity
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

import java.util.Timer
import java.util.TimerTask

class SplashActivity : BaseActivity() {
    //是否同意了app隐私条款
    private var isAgree = false
    override fun initView() {
        // Reads false when nothing is stored yet, so a first launch always shows the dialog.
        isAgree = SharedPreferencesUtil.get(this, "isAgree", false) as Boolean
        if (isAgree) {
            initJump()
        } else {
            showAgreeDialog()
        }
    }


    override fun initData() {

    }

    private fun showAgreeDialog() {
        AgreementDialog.show(this, object : AgreementDialog.onClickListener {
            override fun onAgreeClick() {
                SharedPreferencesUtil.put(this@SplashActivity, "isAgree", true)
                initJump()
            }

            override fun onRefuseClick() {
                finish()
            }

            override fun onUserClick() {
                startActivity(
                    Intent(this@SplashActivity, WebDataActivity::class.java).putExtra(
                        "type",
                        1
                    )
                )
            }

            override fun onPrivacyClick() {
                startActivity(
                    Intent(this@SplashActivity, WebDataActivity::class.java).putExtra(
                        "type",
                        2
                    )
                )

            }

        })
    }

    private fun initJump() {
        // Schedules the single jump task once, 2000 ms from now, on the timer's own thread rather
        // than the main thread.
        timer.schedule(task, 2000)
    }

    var timer = Timer()
    /**
     * Starts MainActivity and finishes the splash, so pressing back from the main screen does not
     * return here.
     */
    var task: TimerTask = object : TimerTask() {

        override fun run() {
            val intent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the splash before the jump cancels it; after the jump the task has already run.
        timer.cancel()
    }

    private fun initStart() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun intiLayout(): Int = R.layout.activity_splash
}
