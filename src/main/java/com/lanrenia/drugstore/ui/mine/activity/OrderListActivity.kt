/*
 * Shows the order list as five tabs, each backed by an OrderListFragment given its tab index 0 to
 * 4, and opens on the tab passed in the "selectPosition" extra. initView builds the titles and
 * fragments and binds them to the ViewPager through SimpleFragmentAdapter. It must run before
 * initData, which reads adapter.count. initData gives each tab a custom view and styles the
 * starting tab. It then installs a listener that restyles tabs through updateTabView as the
 * selection changes.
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
import com.lanrenia.drugstore.ui.mine.fragment.OrderListFragment
import com.lanrenia.drugstore.weight.SimpleFragmentAdapter

import kotlinx.android.synthetic.main.activity_order_list.*

/**
 * 订单列表
 */
class OrderListActivity : BaseTabActivity() {

    // Set in initViewPagerAdapter; initData reads its count, so reading it before initView has run
    // throws.
    lateinit var adapter: SimpleFragmentAdapter
    private val tabTitle: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    // Index of the tab to open on; it must be 0 to 4, since getTabAt returns null for any other
    // index and the !! on that result throws.
    private var selectPosition = 0
    // Reused by updateTabView for the tab it last restyled, and overwritten on every call.
    private lateinit var tvTab: TextView
    private lateinit var ivLine: ImageView

    override fun intiLayout(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "订单"

        title_left_one_btn.setOnClickListener {
            finish()
        }

        selectPosition = intent.getIntExtra("selectPosition", 0)

        tabTitle.add("全部")
        tabTitle.add("待付款")
        tabTitle.add("进行中")
        tabTitle.add("已完成")
        tabTitle.add("已评价")


        // Posted so the selection happens after setupWithViewPager has created the tabs; selecting
        // a tab also moves the ViewPager to that page.
        tabLayout.post {
            val tab = tabLayout.getTabAt(selectPosition)
            tab!!.select()
        }
        fragments.add(OrderListFragment.newInstance(0))
        fragments.add(OrderListFragment.newInstance(1))
        fragments.add(OrderListFragment.newInstance(2))
        fragments.add(OrderListFragment.newInstance(3))
        fragments.add(OrderListFragment.newInstance(4))
        initViewPagerAdapter(fragments, tabTitle)
    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPagerAdapter(fragments: List<Fragment>, tabTitle: List<String>) {
        adapter = SimpleFragmentAdapter(supportFragmentManager, fragments, tabTitle)
        // Keeps all five pages alive, so switching tabs does not recreate their fragments.
        viewPager!!.offscreenPageLimit = fragments.size
        viewPager!!.adapter = adapter
        tabLayout!!.isHorizontalScrollBarEnabled = true
        tabLayout!!.setupWithViewPager(viewPager)
        tabLayout!!.isFocusable = true
    }

    override fun initData() {
        val tabCount = adapter.count
        for (i in 0 until tabCount) {
            val tab = tabLayout!!.getTabAt(i)
            // The custom view replaces the default tab content, so the title has to be set on
            // tvTabs below.
            tab!!.setCustomView(R.layout.tablayout_item)
            val tvTab: TextView = tab.customView!!.findViewById(R.id.tvTabs)
            val ivLine: ImageView = tab.customView!!.findViewById(R.id.ivLine)

            // Only the starting tab is styled here. The other tabs keep the layout's default look
            // until the listener restyles them.
            if (i == selectPosition) {
                tab.customView!!.findViewById<View>(R.id.tvTabs).isSelected = true
                tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                tvTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                ivLine.visibility = View.VISIBLE
            }
            tvTab.text = tabTitle[i]
        }

        tabLayout!!.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    // Selected tabs get 17sp bold text and a visible underline image. Unselected tabs get 14sp
    // normal text, and the image is GONE so it takes no space.
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        tvTab = tab.customView!!.findViewById(R.id.tvTabs)
        ivLine = tab.customView!!.findViewById(R.id.ivLine)
        if (isSelect) {
            tvTab.isSelected = true
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ivLine.visibility = View.VISIBLE
        } else {
            tvTab.isSelected = false
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            ivLine.visibility = View.GONE
        }
    }
}
