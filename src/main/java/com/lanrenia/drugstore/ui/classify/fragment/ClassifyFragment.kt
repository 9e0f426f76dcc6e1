/*
 * Shows a three-level product browser: a horizontal row of top categories, a left list of
 * subcategories for the selected one, and a paged list of goods for the selected subcategory.
 * getClassifyData loads the categories, fills the top row and opens the first subcategory of the
 * first category. getGoodsData then fetches one page of goods for the current categoryId and page.
 * The three shared fields selectPosition, categoryId and page are read by the network callbacks.
 * Every path sets categoryId and resets page before it calls getGoodsData. init must run before
 * initData because the adapters are lateinit.
 */
package com.lanrenia.drugstore.ui.classify.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.layout.ShapeLinearLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.event.SendToTradeEvent
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.adapter.ClassifyCategoryAdapter
import com.lanrenia.drugstore.ui.classify.adapter.ClassifyGoodsAdapter
import com.lanrenia.drugstore.ui.classify.adapter.ClassifyTypeAdapter
import com.lanrenia.drugstore.ui.classify.bean.ClassifyCategoryBean
import com.lanrenia.drugstore.ui.classify.bean.ClassifyCategoryBean.DataBean
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity
import com.lanrenia.drugstore.ui.home.activity.SearchActivity
import com.lanrenia.drugstore.utils.ToastUtil

import java.util.ArrayList
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClassifyFragment : BaseFragment() {

    private lateinit var typeAdapter: ClassifyTypeAdapter
    private lateinit var categoryAdapter: ClassifyCategoryAdapter

    private lateinit var goodsAdapter: ClassifyGoodsAdapter

    /**
     * Top categories behind typeAdapter; the adapter holds this same list, so it is only cleared
     * and refilled in place, never reassigned.
     */
    private val dataBean: MutableList<DataBean.CategorydataBean> = ArrayList<DataBean.CategorydataBean>()

    /**
     * Subcategories of the selected top category, shared with categoryAdapter; a left-row tap
     * reads its id from here by position.
     */
    private val listBean: MutableList<DataBean.CategorydataBean.ChildlistBean> = ArrayList()

    /**
     * Goods of every page loaded so far for categoryId, shared with goodsAdapter; a page-1 reply
     * or a category change clears it.
     */
    private val goodsBean: MutableList<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX> = ArrayList()

    /**
     * Index into dataBean of the highlighted top category; setTypeData applies it again after a
     * reload.
     */
    var selectPosition = 0

    /**
     * One-based number of the goods page last requested: load-more raises it, refresh and category
     * changes set it to 1, and a failed fetch lowers it again.
     */
    var page = 1

    /**
     * Subcategory whose goods are shown; getGoodsData copies it into the request so that replies
     * can be checked against it later.
     */
    var categoryId = 0


    override fun init(view: View) {
        // Paired with the unregister in onDestroy; onEvent receives nothing without this call.
        EventBus.getDefault().register(this)

        requireView().findViewById<TextView>(R.id.tvSearch).setOnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }

        // Each adapter wraps one of the field lists, so a later clear or addAll plus a notify
        // refreshes the rows without a new adapter.
        typeAdapter = ClassifyTypeAdapter(requireActivity(), dataBean)

        requireView().findViewById<RecyclerView>(R.id.rvTypeTop).layoutManager =
            LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.rvTypeTop).adapter = typeAdapter

        typeAdapter.setOnTypeItemClickListener(object : ClassifyTypeAdapter.OnTypeItemClickListener {
            override fun onTypeItemClick(position: Int) {
                selectPosition = position
                getClassData(selectPosition)
            }
        })

        categoryAdapter = ClassifyCategoryAdapter(requireActivity(), listBean)

        requireView().findViewById<RecyclerView>(R.id.rvTypeLeft).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.rvTypeLeft).adapter = categoryAdapter

        categoryAdapter.setOnLeftItemClickListener(object : ClassifyCategoryAdapter.OnLeftItemClickListener {
            override fun onLeftItemClick(position: Int) {
                categoryAdapter.setSelectedPosition(position)
                categoryAdapter.notifyDataSetChanged()
                // Emptying goods before the fetch keeps the old category's items off screen while
                // the new page-1 request is in flight.
                goodsBean.clear()
                goodsAdapter.notifyDataSetChanged()

                // categoryId and page must be set before getGoodsData, because the request reads
                // them and its callbacks compare against them.
                categoryId = listBean[position].id
                page = 1
                getGoodsData()
            }
        })

        goodsAdapter = ClassifyGoodsAdapter(requireActivity(), goodsBean)

        requireView().findViewById<RecyclerView>(R.id.rvGoods).layoutManager =
            LinearLayoutManager(activity)

        requireView().findViewById<RecyclerView>(R.id.rvGoods).adapter = goodsAdapter

        goodsAdapter.setOnGoodsItemClickListener(object : ClassifyGoodsAdapter.OnGoodsItemClickListener{
            override fun onGoodsItemClick(position: Int) {
                startActivity(
                    Intent(requireActivity(), GoodsDetailActivity::class.java)
                        .putExtra("type", 1)
                        .putExtra("id", goodsBean[position].id)
                )
            }
        })
    }

    /**
     * Switches to the top category at selectPosition. It highlights that category, resets the left
     * selection to the first row and empties the goods. If the category has subcategories, it
     * opens the first one at page 1. Otherwise it hides both panels and shows the no-data text.
     * The index must exist in dataBean.
     */
    private fun getClassData(selectPosition: Int) {
        typeAdapter.selectPosition(selectPosition)
        typeAdapter.notifyDataSetChanged()
        categoryAdapter.setSelectedPosition(0)
        listBean.clear()
        goodsBean.clear()
        goodsAdapter.notifyDataSetChanged()
        if (dataBean[selectPosition].childlist.size > 0) {
            requireView().findViewById<ShapeLinearLayout>(R.id.llLeft).visibility = View.VISIBLE
            categoryId = dataBean[selectPosition].childlist[0].id
            setLeftData(dataBean[selectPosition].childlist)
            page = 1
            getGoodsData()
        } else {
            requireView().findViewById<ShapeLinearLayout>(R.id.llLeft).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rvGoods).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The goods themselves are loaded from getClassifyData's callback; getRightData only wires
        // up the refresh and load-more listeners.
        getClassifyData()
        getRightData()
    }

    private fun getRightData() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Pull-down reloads page 1. finishRefresh(500) ends the animation after a fixed
                // delay, whether or not the reply has arrived.
                page = 1
                getGoodsData()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            }

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // Raised before the request, so page 2 becomes a request for page 3; if that
                // fails, onFailure brings it back to 2.
                page++
                getGoodsData()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }
    }

    private fun getClassifyData() {
        GetDataFromServer.getInstance(activity)
            .service.classCategory.enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    // A reply after the view is gone (the screen was left) has nothing to show.
                    if (response.body() == null || view == null) return
                    // A code of 1 means success; any other code has its msg shown as a toast.
                    if (response.body()!!.getInteger("code") == 1) {
                        val bean: ClassifyCategoryBean =
                            JSON.parseObject(response.body().toString(), ClassifyCategoryBean::class.java)
                        setTypeData(bean.data.categorydata)

                        // Only the first top category is opened here. If it has no subcategories,
                        // no goods request is made.
                        if (bean.data.categorydata[0].childlist.size > 0) {
                            requireView().findViewById<ShapeLinearLayout>(R.id.llLeft).visibility = View.VISIBLE
                            categoryId = bean.data.categorydata[0].childlist[0].id
                            setLeftData(bean.data.categorydata[0].childlist)
                            page = 1
                            getGoodsData()
                        }
                    } else {
                        ToastUtil.toastShort(requireActivity(), "${response.body()!!.getString("msg")}")
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    ToastUtil.toastShort(activity, "网络请求失败")
                }
            })
    }

    private fun getGoodsData() {
        // The map keeps the page and categoryid of this request, so each callback can compare them
        // with the fields once the reply arrives.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["categoryid"] = categoryId
        GetDataFromServer.getInstance(activity)
            .service.getGoods(map).enqueue(object : Callback<JSONObject> {
                override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                    if (response.body() == null || view == null) return
                    // A reply for another category, or for a later page than a refresh has since
                    // gone back to, is stale.
                    if (map["categoryid"] != categoryId || map["page"] as Int > page) return
                    if (response.body()!!.getInteger("code") == 1) {
                        val bean: ClassifyGoodsBean =
                            JSON.parseObject(response.body().toString(), ClassifyGoodsBean::class.java)
                        // An empty first page means the category has no goods, so the list is
                        // swapped for the no-data text. An empty later page simply appends
                        // nothing.
                        if (page == 1) {
                            if (bean.data.pagedata.data.size == 0) {
                                requireView().findViewById<RecyclerView>(R.id.rvGoods).visibility = View.GONE
                                requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                                return
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvGoods).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                        setGoodsData(bean.data.pagedata.data)
                    } else {
                        ToastUtil.toastShort(requireActivity(), "${response.body()!!.getString("msg")}")
                    }
                }

                override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                    // An exact page match is needed here. For example, if page 3 is in flight and
                    // a refresh sets page to 1, a failure for page 3 is ignored instead of
                    // lowering page to 0.
                    if (view == null || map["categoryid"] != categoryId || map["page"] != page) return
                    // The failed page is asked for again by the next pull up.
                    if (page > 1) page--
                    ToastUtil.toastShort(requireActivity(), "网络请求失败")
                }
            })
    }

    private fun setGoodsData(data: List<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX>) {
        // Page 1 replaces the list and later pages append, so a refresh only swaps the contents
        // once its reply arrives.
        if (page == 1) {
            goodsBean.clear()
        }
        goodsBean.addAll(data)
        goodsAdapter.notifyDataSetChanged()
    }

    private fun setLeftData(childlist: List<DataBean.CategorydataBean.ChildlistBean>) {
        listBean.clear()
        listBean.addAll(childlist)
        categoryAdapter.notifyDataSetChanged()
    }

    private fun setTypeData(categorydata: List<DataBean.CategorydataBean>) {
        // Refilled in place because typeAdapter holds this same list.
        dataBean.clear()
        dataBean.addAll(categorydata)
        // Reapplies the stored index so that the highlight still matches after the list is
        // replaced.
        typeAdapter.selectPosition(selectPosition)
        typeAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistered in onDestroy rather than in onDestroyView, matching the register call in
        // init.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(toTradeEvent: SendToTradeEvent) {
        // Brings the requested top category into view in the row, then loads it just as a tap
        // would.
        requireView().findViewById<RecyclerView>(R.id.rvTypeTop).scrollToPosition(toTradeEvent.position)
        getClassData(toTradeEvent.position)
    }

    override fun setView(): Int {
        // Layout resource for this fragment; it must contain every view that is looked up by id
        // above.
        return R.layout.fragment_classify
    }

}
