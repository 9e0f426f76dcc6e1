/*
 * Builds a base Activity whose onCreate does several things in order. It makes the status bar
 * transparent with dark icons, loads the layout named by the subclass, binds views with
 * ButterKnife and creates a CommonPresenter. It then runs the subclass's initView and initData
 * hooks and finally registers the activity with MyApplication. Both the context field and the
 * presenter are set before either hook runs, but registration happens only after both return.
 */
package com.lanrenia.drugstore.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import butterknife.ButterKnife

import com.lanrenia.drugstore.https.CommonPresenter

/**
 * 描述: 基础Activity的封装 绑定控件
 */
abstract class BaseActivity: Activity() {
    var context: Context? = null
    protected val TAG = javaClass.simpleName
    private lateinit var oContext: BaseActivity
    private lateinit var application: MyApplication
    /**
     * 统一请求
     */
    protected lateinit var basePresenter: CommonPresenter

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //设置沉浸式
        setStatusBar()
        //添加布局文件
        setContentView(intiLayout())
        // Binding must follow setContentView, because ButterKnife finds views in the content that
        // call just installed.
        ButterKnife.bind(this)
        //绑定上下文
        context = this
        basePresenter= CommonPresenter()
        initView()
        initData()
        // The cast throws ClassCastException if the app's application class is not MyApplication.
        application=getApplication() as MyApplication
        oContext=this
        addActivity()
    }


    //设置沉浸状态栏
    private fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // isStatusBarWhite always returns false, so only the dark-icon branch below ever runs.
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

    /**
     * 加入到Activity堆栈中
     */
    private fun addActivity() {
        application.addActivity(oContext)
    }


    abstract fun intiLayout(): Int

    abstract fun initView()

    abstract fun initData()
}
