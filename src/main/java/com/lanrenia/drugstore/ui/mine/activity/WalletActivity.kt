/*
 * Shows a wallet screen with a balance, total and monthly income, and a paged list of records
 * filtered by two tabs. initView wires the title bar, the withdraw and recharge buttons, the two
 * tabs with custom views, and the list adapter; initData makes the first request and hooks up
 * pull-to-refresh and load-more. Every load goes through getWalletData, which sends the shared
 * page and type fields with the stored token under the "wallet" key. MessageSuccess parses the
 * reply into the header texts and passes the rows to setData, so page and type must be set before
 * a request is made.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.WalletAdapter
import com.lanrenia.drugstore.ui.mine.bean.WalletBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import retrofit2.Call

class WalletActivity : BaseActivity(), CommonMessageView {

    private lateinit var tvTab: TextView
    private lateinit var ivLine: ImageView
    /**
     * 1-based page index; setData replaces the list when this is 1 and appends otherwise.
     */
    var page = 1
    var mAdapter: WalletAdapter = WalletAdapter()
    /**
     * Sent as "type": 1 for the first tab and 2 for the second, set in onTabSelected.
     */
    var type = 1
    private val tabTitle: MutableList<String> = ArrayList()

    override fun initView() {
        // Registers this activity to receive presenter results, so MessageSuccess is called for
        // each finished request.
        basePresenter.setMessageView(this, this)

        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text =
            getString(R.string.mine_wallet)
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
            startActivity(
                Intent(
                    this@WalletActivity,
                    WithdrawActivity::class.java
                )
            )
        }
        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            startActivity(
                Intent(
                    this@WalletActivity,
                    RechargeActivity::class.java
                )
            )
        }
        tabTitle.add(getString(R.string.income))
        tabTitle.add(getString(R.string.expend))
        // Posted, so it runs after initView has added the tabs below and attached the listener;
        // before the tabs exist getTabAt(0) would return null and the !! would throw.
        findViewById<TabLayout>(R.id.tabLayout).post(object : Runnable {
            override fun run() {
                val tabAt = findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)
                tabAt!!.select()
            }
        })
        for (s in tabTitle) {
            findViewById<TabLayout>(R.id.tabLayout).addTab(
                findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(s)
            )
        }

        // Gives each tab the custom layout. Tab 0 is styled as selected here by hand because the
        // listener attached below did not exist when that tab was first selected.
        for (i in 0 until tabTitle.size) {
            val tabAt: TabLayout.Tab? = findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)
            tabAt!!.setCustomView(R.layout.tablayout_item)
            var tvTabs: TextView = tabAt.customView?.findViewById<TextView>(R.id.tvTabs)!!
            val ivLine: ImageView = tabAt.customView?.findViewById<ImageView>(R.id.ivLine)!!
            if (i == 0) {
                tabAt.customView?.findViewById<View>(R.id.tvTabs)!!.setSelected(true)
                tvTabs.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                tvTabs.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                ivLine.visibility = View.VISIBLE
            }
            tvTabs.text = tabTitle.get(i)
        }

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabView(tab, true)
                // Maps tab position to the request type: 0 gives 1 and 1 gives 2. Any other
                // position leaves type unchanged.
                when (tab.position) {
                    0 -> {
                        type = 1
                    }
                    1 -> {
                        type = 2
                    }
                }
                // Resetting to page 1 makes the new filter replace the list instead of appending
                // to the old tab's rows.
                page = 1
                getWalletData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabView(tab, false)
            }

            // Tapping the current tab again does not reload.
            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this@WalletActivity)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    /**
     * Selected tabs get 17sp bold text and a visible underline; unselected tabs get 14sp normal
     * text and no underline. The tab must already have the custom view from initView, or the !!
     * throws.
     */
    private fun updateTabView(tab: TabLayout.Tab, isSelect: Boolean) {
        tvTab = tab.customView?.findViewById<TextView>(R.id.tvTabs)!!
        ivLine = tab.customView?.findViewById<ImageView>(R.id.ivLine)!!
        if (isSelect) {
            tvTab.setSelected(true)
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ivLine.visibility = View.VISIBLE
        } else {
            tvTab.setSelected(false)
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tvTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            ivLine.visibility = View.GONE
        }
    }

    override fun initData() {
        getWalletData()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getWalletData()
                    // Closes the refresh header after 500 ms, whether or not the request has
                    // returned.
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                }
            })

        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // The page advances before the request. For example, two load-mores after a
                    // refresh send page 3, and those rows are appended.
                    page += 1
                    getWalletData()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
                }
            })
    }

    private fun getWalletData() {
        // Reads the stored token, defaulting to an empty string when none is saved.
        var token = SharedPreferencesUtil.get(this@WalletActivity, DataBean.Authori, "") as String
        var map: MutableMap<String, Any> = HashMap()
        map["page"] = page
        map["type"] = type
        var walletCall: Call<JSONObject> = GetDataFromServer.getInstance(this@WalletActivity)
            .service.getWallet(map, token)
        // "wallet" is the key MessageSuccess matches on, so the two must change together.
        basePresenter.getData("wallet", walletCall)
    }

    /**
     * Here the parameter type is the request key and shadows the tab type field.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "wallet" -> {
                // Re-serialises the reply and parses it into WalletBean; each amount is shown
                // after its string resource prefix.
                val bean = JSON.parseObject(objects.toString(), WalletBean::class.java)
                findViewById<TextView>(R.id.tvBalance).text =
                    getString(R.string.rmb) + bean.data.user_money.toString()
                findViewById<TextView>(R.id.tvIncome).text =
                    getString(R.string.all_income) + bean.data.shouru_total.toString()
                findViewById<TextView>(R.id.tvMonth).text =
                    getString(R.string.month_income) + bean.data.shouru_month.toString()
                setData(bean.data.list.data)
            }
        }
    }

    private fun setData(data: List<WalletBean.DataBeanX.ListBean.DataBean>) {
        // Page 1 comes from a refresh, a tab switch, onRestart or the first load, and it replaces
        // the list. For example, page 2 appends its rows after the rows of page 1.
        if (page!= 1) {
            mAdapter.addData(data)
        } else {
            mAdapter.setNewInstance(data.toMutableList())
        }
    }

    /**
     * Layout resource that BaseActivity inflates for this screen.
     */
    override fun intiLayout(): Int = R.layout.activity_wallet

    override fun onRestart() {
        super.onRestart()
        // Reloads from page 1 on return, so the balance after a withdrawal shows.
        page = 1
        getWalletData()
    }
}
