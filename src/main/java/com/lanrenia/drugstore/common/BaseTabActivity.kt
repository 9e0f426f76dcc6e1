/*
 * Gives FragmentActivity subclasses the same startup as the plain base activity: a transparent
 * status bar with dark icons, the subclass layout and ButterKnife binding. It then runs initView
 * and initData and registers the activity with MyApplication. Unlike that class, it sets no
 * context or presenter. It also offers public helpers to add, remove or clear activities through
 * the application.
 */
package com.lanrenia.drugstore.common

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import butterknife.ButterKnife

abstract class BaseTabActivity:FragmentActivity() {

    /**
     * Nothing in this class assigns context, so it stays null unless a subclass sets it.
     */
    var context: Context? = null
    private lateinit var oContext: BaseTabActivity
    private lateinit var application: MyApplication

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置沉浸式
        setStatusBar()
        //添加布局文件
        setContentView(intiLayout())
        ButterKnife.bind(this)
        initView()
        initData()
        application=getApplication() as MyApplication
        oContext=this
        addActivity()
    }


    /**
     * Relies on onCreate having set application and oContext, so calling it earlier throws
     * UninitializedPropertyAccessException.
     */
    fun addActivity() {
        application.addActivity(oContext)
    }
    /**
     * Like addActivity, this and removeALLActivity throw UninitializedPropertyAccessException if
     * called before onCreate has run.
     */
    fun removeActivity() {
        application.removeActivity(oContext)
    }
    fun removeALLActivity() {
        application.removeALLActivity()
    }

    //设置沉浸状态栏
    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (isStatusBarWhite) {
                //状态栏白色字体
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                //状态栏深色字体
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            //API>=21使用
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT//状态栏设置透明
        }
    }

    //判断状态栏颜色
    private val isStatusBarWhite: Boolean
        get() = false


    abstract fun intiLayout(): Int

    abstract fun initView()

    abstract fun initData()
}
