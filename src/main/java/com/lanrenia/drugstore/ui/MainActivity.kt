/*
 * Hosts five tab pages in a view pager and keeps a bottom bar of five text views in step with the
 * selected page. initData fills the pager with the home, classify, article, cart and mine
 * fragments in that fixed order. switchTab uses the same index both to move the pager and to
 * recolour the tabs, so the two orders must stay aligned. Tab changes come from clicks on the bar
 * and from SendToTradeEvent messages on EventBus; the activity registers in intiLayout and
 * unregisters in onDestroy. It also asks for storage permission if needed before running
 * UpdateUtils.updateDiy, and a back press calls removeALLActivity only when repeated within two
 * seconds.
 */
package com.lanrenia.drugstore.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.KeyEvent

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseTabActivity
import com.lanrenia.drugstore.event.SendToTradeEvent
import com.lanrenia.drugstore.ui.article.fragment.ArticleFragment
import com.lanrenia.drugstore.ui.cart.fragment.ShopCartFragment
import com.lanrenia.drugstore.ui.classify.fragment.ClassifyFragment
import com.lanrenia.drugstore.ui.home.fragment.HomeFragment
import com.lanrenia.drugstore.ui.mine.fragment.MineFragment
import com.lanrenia.drugstore.utils.ToastUtil
import com.lanrenia.drugstore.utils.update.UpdateUtils
import com.lanrenia.drugstore.weight.PagerAdapter

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseTabActivity() {
    /**
     * Time in milliseconds of the last back press that showed the exit prompt. It starts at zero,
     * so the first press always prompts, because the current time minus zero is far above 2000.
     */
    private var time: Long = 0
    /**
     * Colour ints resolved in initView. switchTab paints the selected tab green and the rest gray,
     * so both must be set before the first switchTab call.
     */
    var gray: Int = 0
    var green: Int = 0

    override fun intiLayout(): Int {
        // Registers with EventBus as a side effect of supplying the layout. The matching
        // unregister is in onDestroy, and the two must stay paired so the bus does not keep
        // delivering to a destroyed activity.
        EventBus.getDefault().register(this)
        return R.layout.activity_main
    }

    override fun initView() {
        gray = ContextCompat.getColor(this, R.color.text_333333)
        green = ContextCompat.getColor(this, R.color.text_00b6b9)

        // Highlights the home tab before any click. Each listener passes the index of its
        // fragment's position in initData.
        switchTab(0)
        tvHome.setOnClickListener { switchTab(0) }
        tvClass.setOnClickListener { switchTab(1) }
        tvArticle.setOnClickListener { switchTab(2) }
        tvCart.setOnClickListener { switchTab(3) }
        tvMine.setOnClickListener { switchTab(4) }
        checkUpdate()
    }

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * pick out this request's result.
     */
    private var REQUEST_EXTERNAL_STORAGE = 1

    /**
     * 检查更新
     */
    private fun checkUpdate() {
        // Without write access the update is deferred: the system shows a permission dialog, and
        // the update only starts from onRequestPermissionsResult once access is granted. With
        // access already granted it starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
        ) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_EXTERNAL_STORAGE
            )
        } else {
            UpdateUtils(this).updateDiy()
        }
    }

    /**
     * Delivered on the main thread so switchTab can touch views. event.sendType is used directly
     * as a tab index, so for example 3 selects the cart tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event: SendToTradeEvent) {
        switchTab(event.sendType)
    }

    /**
     * Moves the pager first, then for the matching index gives that tab its selected icon (drawn
     * above the text) and green text, and gives every other tab its unselected icon and gray text.
     * An index outside 0 to 4 still goes to the pager but matches no branch, so the bar is left as
     * it was.
     */
    private fun switchTab(tab: Int) {
        viewPager.currentItem = tab
        when (tab) {
            // Each branch sets all five tabs, not just the new and old ones, so the bar comes out
            // right whichever tab was selected before.
            0 -> {
                tvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_home_selected),
                    null,
                    null
                )
                tvClass.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_class_unselect),
                    null,
                    null
                )
                tvArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_article_unselect),
                    null,
                    null
                )
                tvCart.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_cart_unselect),
                    null,
                    null
                )
                tvMine.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_mine_unselect),
                    null,
                    null
                )

                tvHome.setTextColor(green)
                tvClass.setTextColor(gray)
                tvArticle.setTextColor(gray)
                tvCart.setTextColor(gray)
                tvMine.setTextColor(gray)
            }
            1 -> {
                tvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_home_unselect),
                    null,
                    null
                )
                tvClass.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_class_selected),
                    null,
                    null
                )
                tvArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_article_unselect),
                    null,
                    null
                )
                tvCart.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_cart_unselect),
                    null,
                    null
                )
                tvMine.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_mine_unselect),
                    null,
                    null
                )

                tvHome.setTextColor(gray)
                tvClass.setTextColor(green)
                tvArticle.setTextColor(gray)
                tvCart.setTextColor(gray)
                tvMine.setTextColor(gray)
            }
            2 -> {
                tvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_home_unselect),
                    null,
                    null
                )
                tvClass.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_class_unselect),
                    null,
                    null
                )
                tvArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_article_selected),
                    null,
                    null
                )
                tvCart.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_cart_unselect),
                    null,
                    null
                )
                tvMine.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_mine_unselect),
                    null,
                    null
                )

                tvHome.setTextColor(gray)
                tvClass.setTextColor(gray)
                tvArticle.setTextColor(green)
                tvCart.setTextColor(gray)
                tvMine.setTextColor(gray)
            }
            3 -> {
                tvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_home_unselect),
                    null,
                    null
                )
                tvClass.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_class_unselect),
                    null,
                    null
                )
                tvArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_article_unselect),
                    null,
                    null
                )
                tvCart.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_cart_selected),
                    null,
                    null
                )
                tvMine.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_mine_unselect),
                    null,
                    null
                )

                tvHome.setTextColor(gray)
                tvClass.setTextColor(gray)
                tvArticle.setTextColor(gray)
                tvCart.setTextColor(green)
                tvMine.setTextColor(gray)
            }
            4 -> {
                tvHome.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_home_unselect),
                    null,
                    null
                )
                tvClass.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_class_unselect),
                    null,
                    null
                )
                tvArticle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_article_unselect),
                    null,
                    null
                )
                tvCart.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_cart_unselect),
                    null,
                    null
                )
                tvMine.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    ContextCompat.getDrawable(this, R.drawable.icon_mine_selected),
                    null,
                    null
                )

                tvHome.setTextColor(gray)
                tvClass.setTextColor(gray)
                tvArticle.setTextColor(gray)
                tvCart.setTextColor(gray)
                tvMine.setTextColor(green)
            }
        }
    }

    /**
     * The order of this list defines the tab indices that switchTab and SendToTradeEvent rely on:
     * 0 home, 1 classify, 2 article, 3 cart, 4 mine.
     */
    override fun initData() {
        val fragmentList = java.util.ArrayList<Fragment>()
        fragmentList.add(HomeFragment())
        fragmentList.add(ClassifyFragment())
        fragmentList.add(ArticleFragment())
        fragmentList.add(ShopCartFragment())
        fragmentList.add(MineFragment())
        val pagerAdapter = PagerAdapter(supportFragmentManager)
        pagerAdapter.setFragments(fragmentList)
        viewPager.adapter = pagerAdapter
        // With the limit set to the list size (5), every page stays alive once created. Under the
        // default limit of 1, a page is torn down once it is more than one page away from the
        // current one.
        viewPager.offscreenPageLimit = fragmentList.size
    }

    /**
     * Handles only the back key's down action. If more than 2000 ms have passed since the last
     * prompt, it shows a toast asking to press again and records the time; otherwise it calls
     * removeALLActivity. For example, with presses at 10000 and 11500 ms, the first prompts (10000
     * − 0 > 2000) and the second gives 1500, which is not above 2000, so it exits. Back presses
     * are consumed either way, and other keys go to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event!!.action == KeyEvent.ACTION_DOWN) {
                if (System.currentTimeMillis() - time > 2000) {
                    ToastUtil.toastShort(this, "再按一次退出程序")
                    time = System.currentTimeMillis()
                } else {
                    removeALLActivity()
                }
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register call in intiLayout so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Starts the update only when the first result is granted. An empty results array is treated
     * the same as a denial and shows a toast saying storage permission was refused, so updating
     * cannot go ahead.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_EXTERNAL_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UpdateUtils(this).updateDiy()
            } else {
                ToastUtil.toastShort(this, "存储权限被拒，无法更新")
            }
        }
    }
}
