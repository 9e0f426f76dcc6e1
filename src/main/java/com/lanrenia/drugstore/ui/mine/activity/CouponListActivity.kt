/*
 * Shows the user's own coupons in four tabs, and each tab holds a CouponListFragment inside a
 * ViewPager that does not scroll. initView builds the titles and fragments in the same order and
 * connects the pager to the TabLayout, and that creates one tab per page. initData then gives each
 * tab a custom layout and keeps the selected tab's look in step through a listener. initData
 * depends on initView having run first, because it reads the lateinit adapter and the tabs that
 * setupWithViewPager creates.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.google.android.material.tabs.TabLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseTabActivity
import com.lanrenia.drugstore.ui.mine.fragment.CouponListFragment
import com.lanrenia.drugstore.weight.NoScrollViewPager
import com.lanrenia.drugstore.weight.SimpleFragmentAdapter

import java.util.ArrayList

class CouponListActivity : BaseTabActivity() {
    private lateinit var ivLine: ImageView
    private lateinit var tv_tab: TextView
    lateinit var adapter: SimpleFragmentAdapter
    private val tabTitle: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()

    override fun intiLayout(): Int {
        return R.layout.activity_coupon_list
    }

    override fun initView() {
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "我的优惠券"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
        tabTitle.add("全部")
        tabTitle.add("未使用")
        tabTitle.add("已使用")
        tabTitle.add("已过期")
        // Selection is posted so it runs after the tabs exist, which setupWithViewPager in
        // initViewPagerAdapter provides. getTabAt(0) would be null at this point if it were called
        // directly.
        findViewById<TabLayout>(R.id.tabLayout).post { findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select() }
        // Each fragment gets a code through newInstance and matches the title at the same index,
        // so the fragment at index 1 (code 10) sits under the second title.
        fragments.add(CouponListFragment.newInstance(0))
        fragments.add(CouponListFragment.newInstance(10))
        fragments.add(CouponListFragment.newInstance(20))
        fragments.add(CouponListFragment.newInstance(30))
        initViewPagerAdapter(fragments, tabTitle)
    }

    private fun initViewPagerAdapter(fragments: List<Fragment>, tabTitle: List<String>) {
        adapter = SimpleFragmentAdapter(supportFragmentManager, fragments, tabTitle)
        // A limit equal to the page count, 4 here, keeps every fragment alive, so switching tabs
        // does not rebuild them.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).isHorizontalScrollBarEnabled = true
        // Creates one tab per adapter page, and the later getTabAt calls depend on this.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).isFocusable = true
    }

    override fun initData() {
        // The adapter's page count equals the number of tabs, so every getTabAt(i) in the loop is
        // non-null.
        val tabCount = adapter.getCount()
        for (i in 0 until tabCount) {
            val tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!
            tab.setCustomView(R.layout.tablayout_item)
            val tvTab = tab.customView!!.findViewById<TextView>(R.id.tvTabs)
            val ivLine = tab.customView!!.findViewById<ImageView>(R.id.ivLine)
            // The first tab is styled as selected by hand, because the listener added below only
            // reacts to later changes in selection.
            if (i == 0) {
                tab.customView!!.findViewById<View>(R.id.tvTabs).isSelected = true
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                ivLine.visibility = View.VISIBLE
            }
            tvTab.text = tabTitle[i]
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            // Tapping the current tab again leaves its style unchanged.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Applies the selected style (17sp, bold, line shown) or the unselected style (14sp, normal,
     * line gone). The tv_tab and ivLine fields are overwritten on each call.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        // customView!! depends on initData having set a custom view on every tab before the
        // listener can fire.
        tv_tab = tab.customView!!.findViewById<TextView>(R.id.tvTabs)
        ivLine = tab.customView!!.findViewById<ImageView>(R.id.ivLine)
        if (isSelect) {
            tv_tab.isSelected = true
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            ivLine.visibility = View.VISIBLE
        } else {
            tv_tab.isSelected = false
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv_tab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            ivLine.visibility = View.GONE
        }
    }

}
