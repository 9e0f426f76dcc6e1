/*
 * Hosts four ReturnFragment pages under a TabLayout whose tabs use a custom view that enlarges and
 * underlines the selected one. initView builds the titles and fragments and binds them through
 * SimpleFragmentAdapter to the NoScrollViewPager. setupWithViewPager then creates one tab per
 * page. initData reads the adapter that initView assigns, so it needs initView to have run first.
 * It swaps in the custom tab views, styles tab 0 as selected, and attaches a listener that
 * restyles tabs through updateTabView as the selection changes.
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
import com.lanrenia.drugstore.ui.mine.fragment.ReturnFragment
import com.lanrenia.drugstore.weight.NoScrollViewPager
import com.lanrenia.drugstore.weight.SimpleFragmentAdapter

class ReturnActivity : BaseTabActivity() {
    /**
     * Assigned in initViewPagerAdapter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter : SimpleFragmentAdapter
    private val tabTitle: MutableList<String> = ArrayList()
    /**
     * These are reassigned on every updateTabView call and only hold the views of the last tab
     * touched.
     */
    private lateinit var tv_tab: TextView
    private lateinit var ivLine: ImageView
    private val fragments: MutableList<Fragment> = ArrayList()


    override fun intiLayout(): Int {
        return R.layout.activity_return
    }

    override fun initView() {
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "退货列表"

        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }

        // The titles are paired with the fragments below by index, so both lists must keep the
        // same order.
        tabTitle.add("全部")
        tabTitle.add("审核中")
        tabTitle.add("已退款")
        tabTitle.add("驳回")
        // This is posted, so it runs after initView returns, once setupWithViewPager has created
        // the tabs.
        findViewById<TabLayout>(R.id.tabLayout).post {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        }

        // The argument equals the tab position, so page 1 corresponds to the second title.
        fragments.add(ReturnFragment.newInstance(0))
        fragments.add(ReturnFragment.newInstance(1))
        fragments.add(ReturnFragment.newInstance(2))
        fragments.add(ReturnFragment.newInstance(3))
        initViewPagerAdapter(fragments,tabTitle)
    }

    override fun initData() {
        // Tab i exists for each i because setupWithViewPager created one tab per adapter page.
        for (i in 0 until adapter.count) {
            val  tab : TabLayout.Tab = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!
            // The custom view replaces the default tab label, which is why the title is written
            // into tvTabs below.
            tab.setCustomView(R.layout.tablayout_item)
            val tab_tv = tab.customView!!.findViewById<TextView>(R.id.tvTabs)
            val imageView = tab.customView!!.findViewById<ImageView>(R.id.ivLine)

            // Tab 0 is styled by hand because the listener is attached only after this loop and
            // never sees the initial selection.
            if (i == 0){
                tab.customView!!.findViewById<View>(R.id.tvTabs).isSelected = true
                tab_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
                tab_tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                imageView.visibility = View.VISIBLE
            }

            tab_tv.text = tabTitle[i]
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab,true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab,false)
            }

            // Reselecting a tab leaves it styled as already selected.
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })
    }


    /**
     * A selected tab gets 17sp bold text and a visible underline; an unselected tab gets 14sp
     * normal text and no line. The selected style must match the tab-0 styling in initData.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect :Boolean){
        tv_tab = tab.customView!!.findViewById(R.id.tvTabs)
        ivLine = tab.customView!!.findViewById(R.id.ivLine)
        if (isSelect){
            tv_tab.isSelected = true
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
            tv_tab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ivLine.visibility = View.VISIBLE
        }else{
            tv_tab.isSelected = false
            tv_tab.setTextSize(TypedValue.COMPLEX_UNIT_SP,14f)
            tv_tab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            ivLine.visibility = View.GONE
        }
    }


    private fun initViewPagerAdapter(fragments: MutableList<Fragment>, tabTitle: MutableList<String>){
         adapter = SimpleFragmentAdapter(supportFragmentManager, fragments, tabTitle)
        // The limit equals the page count, so all four fragments stay alive when the user switches
        // tabs.
        findViewById<NoScrollViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<NoScrollViewPager>(R.id.viewPager).adapter = adapter
        findViewById<TabLayout>(R.id.tabLayout).isHorizontalScrollBarEnabled = true
        // This must run after the adapter is set, since it builds the tabs and their titles from
        // the adapter's pages.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoScrollViewPager>(R.id.viewPager))
        findViewById<TabLayout>(R.id.tabLayout).isFocusable = true
    }
}
