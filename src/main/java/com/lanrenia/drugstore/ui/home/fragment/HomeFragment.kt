/*
 * Builds the home tab's screen and fills it from three server requests whose replies share one
 * callback. init wires each list to its layout, adapter and tap target. initData fires the "home",
 * "kill" and "goods" requests through basePresenter. MessageSuccess then parses each reply by its
 * type key and pushes the lists into the banner and adapters. The page field is the one piece of
 * state shared between the request side and the reply side: getGoodsData sends it, and
 * MessageSuccess reads it again to choose between replacing and appending goods.
 */
package com.lanrenia.drugstore.ui.home.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.event.SendToTradeEvent
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity
import com.lanrenia.drugstore.ui.home.activity.NineDrawActivity
import com.lanrenia.drugstore.ui.home.activity.NoticeActivity
import com.lanrenia.drugstore.ui.home.activity.PromotionActivity
import com.lanrenia.drugstore.ui.home.activity.PromotionDetailActivity
import com.lanrenia.drugstore.ui.home.activity.SearchActivity
import com.lanrenia.drugstore.ui.home.activity.SeckillActivity
import com.lanrenia.drugstore.ui.home.activity.SeckillDetailActivity
import com.lanrenia.drugstore.ui.home.adapter.HomeBannerAdapter
import com.lanrenia.drugstore.ui.home.adapter.HomeClassAdapter
import com.lanrenia.drugstore.ui.home.adapter.HomeGoodsAdapter
import com.lanrenia.drugstore.ui.home.adapter.HomeInstantAdapter
import com.lanrenia.drugstore.ui.home.adapter.HomeSalesAdapter
import com.lanrenia.drugstore.ui.home.bean.HomeDataBean
import com.lanrenia.drugstore.ui.home.bean.HomeKillBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.HashMap

/**
 * The "Home" tab: banner, first categories, promotion and flash-sale rows, and a paged goods list.
 * Presenter results come back through MessageSuccess, keyed by "home", "kill" and "goods".
 */
class HomeFragment : BaseFragment(), CommonMessageView {

    /**
     * Created with the fragment and reused across refreshes; each reply replaces or extends their
     * data rather than making new adapters.
     */
    var classAdapter = HomeClassAdapter()
    var salesAdapter = HomeSalesAdapter()
    var instantAdapter = HomeInstantAdapter()
    var goodsAdapter = HomeGoodsAdapter()
    /**
     * Declared lateinit because it needs requireActivity(); it is set in init, and reading it
     * before then throws.
     */
    lateinit var bannerAdapter: HomeBannerAdapter

    /**
     * Goods page to request, starting at 1. Pull-to-refresh resets it to 1.
     */
    var page = 1

    override fun setView(): Int {
        return R.layout.fragment_home
    }

    override fun init(view: View) {
        basePresenter.setMessageView(activity, this)

        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvNotice).setOnClickListener {
            startActivity(Intent(activity, NoticeActivity::class.java))
        }
        requireView().findViewById<TextView>(R.id.tvDraw).setOnClickListener {
            startActivity(Intent(activity, NineDrawActivity::class.java))
        }

        // Starts with an empty list, so the banner shows nothing until the "home" reply calls
        // setDatas.
        bannerAdapter = HomeBannerAdapter(ArrayList(), requireActivity())
        requireView().findViewById<Banner<HomeDataBean.DataBean.HomeBannerListBean, HomeBannerAdapter>>(R.id.banner)
            .setAdapter(bannerAdapter)
            .addBannerLifecycleObserver(this)
            .setIndicator(CircleIndicator(requireActivity()))

        // Four columns, so eight categories, for example, lay out as two rows of four, and
        // positions count left to right, row by row.
        requireView().findViewById<RecyclerView>(R.id.rvClass).layoutManager = GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rvClass).adapter = classAdapter
        // The position indexes the classify tab's top types, which MainActivity switches to.
        classAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(SendToTradeEvent(1, position))
        }

        requireView().findViewById<RecyclerView>(R.id.rvSales).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvSales).adapter = salesAdapter
        // The tapped item's int id goes out as the "id" extra.
        salesAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, PromotionDetailActivity::class.java).putExtra("id", salesAdapter.getItem(position).id))
        }
        requireView().findViewById<TextView>(R.id.tvSalesMore).setOnClickListener {
            startActivity(Intent(activity, PromotionActivity::class.java))
        }

        requireView().findViewById<RecyclerView>(R.id.rvKill).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvKill).adapter = instantAdapter
        instantAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, SeckillDetailActivity::class.java).putExtra("id", instantAdapter.getItem(position).id))
        }
        requireView().findViewById<TextView>(R.id.tvKillMore).setOnClickListener {
            startActivity(Intent(activity, SeckillActivity::class.java))
        }

        // Two columns, so goods at positions 0 and 1 share the first row.
        requireView().findViewById<RecyclerView>(R.id.rvGoods).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.rvGoods).adapter = goodsAdapter
        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, GoodsDetailActivity::class.java).putExtra("id", goodsAdapter.getItem(position).id))
        }
    }

    /**
     * All three requests go out together and may answer in any order, since each reply is handled
     * by its own type branch.
     */
    override fun initData(savedInstanceState: Bundle?) {
        getHomeData()
        getKillData()
        getGoodsData()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Reset before the requests so the goods reply, read while page is 1, replaces the
            // list instead of appending to old results.
            page = 1
            getHomeData()
            getKillData()
            getGoodsData()
            // The header closes after 500 ms whether or not the replies have arrived.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }

        // For example, after the first load page is 1; one pull up makes it 2 and sends page 2,
        // and a second pull sends page 3.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            // The page is raised before the request, and its result is appended.
            page++
            getGoodsData()
            // This also closes on a fixed 500 ms delay, not when the goods reply lands.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getHomeData() {
        // Read on each call, so a login made after the tab was created is used on refresh.
        val token = SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        val call = GetDataFromServer.getInstance(activity).service.getHomeData(token)
        basePresenter.getData("home", call)
    }

    private fun getKillData() {
        // Takes no arguments and no token, unlike getHomeData.
        val call = GetDataFromServer.getInstance(activity).service.homeKillList
        basePresenter.getData("kill", call)
    }

    private fun getGoodsData() {
        // Only the page number is sent, and each call builds a new map from the current page.
        val map = HashMap<String, Any>()
        map["page"] = page
        val call = GetDataFromServer.getInstance(activity).service.getGoods(map)
        basePresenter.getData("goods", call)
    }

    /**
     * type is the key given to basePresenter.getData; a key that matches no branch is ignored.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        // A reply after the view is gone (the screen was left) has nothing to show.
        if (view == null) return
        when (type) {
            "home" -> {
                // The JSONObject is turned back into text and parsed into the typed bean, whose
                // getters back the bean.data paths below.
                val bean = JSON.parseObject(objects.toString(), HomeDataBean::class.java)
                requireView().findViewById<Banner<HomeDataBean.DataBean.HomeBannerListBean, HomeBannerAdapter>>(R.id.banner)
                    .setDatas(bean.data.homeBannerList)
                // setNewInstance swaps in the reply's list as a whole, so a refresh replaces the
                // rows rather than adding to them.
                classAdapter.setNewInstance(bean.data.firstCategoryList)
                salesAdapter.setNewInstance(bean.data.cuxiaoGoodsList)
            }
            "kill" -> {
                // Only pagedata.data is shown, and this row is never paged, since getKillData
                // sends no page.
                val bean = JSON.parseObject(objects.toString(), HomeKillBean::class.java)
                instantAdapter.setNewInstance(bean.data.pagedata.data)
            }
            "goods" -> {
                // The branch below uses page as it stands when the reply arrives, not the page the
                // request was sent with.
                val bean = JSON.parseObject(objects.toString(), ClassifyGoodsBean::class.java)
                // Page 1 replaces the list and later pages append.
                if (page != 1) {
                    goodsAdapter.addData(bean.data.pagedata.data)
                } else {
                    goodsAdapter.setNewInstance(bean.data.pagedata.data)
                }
            }
        }
    }
}
