/*
 * Shows a searchable, sortable, paged list of goods for the name passed in the launching intent. A
 * search, a sort or filter tab, or a pull-to-refresh sets `title`, `sortType` or the price range,
 * resets `page` to 1 and calls `getGoodsData`; load-more only increments `page`. `getGoodsData`
 * sends all of these as one parameter map through `basePresenter` under the tag "search". The
 * reply comes back in `MessageSuccess`, and `setGoodsData` either replaces or extends the
 * adapter's list depending on `page`.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.hjq.shape.view.ShapeTextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.dialog.ScreenDialog
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.classify.bean.ClassifyGoodsBean
import com.lanrenia.drugstore.ui.home.adapter.SearchGoodsAdapter
import com.lanrenia.drugstore.utils.ToastUtil

class SearchGoodsActivity : BaseActivity(), CommonMessageView {

    /**
     * Holds the accumulated results: `setGoodsData` replaces its list when `page` is 1 and appends
     * to it otherwise.
     */
    var mAdapter = SearchGoodsAdapter()

    // Renamed getter avoids clashing with Activity.getTitle()
    @get:JvmName("getSearchTitle")
    var title = ""
    /**
     * One-based page sent with each request; every new query resets it to 1, and only load-more
     * increases it.
     */
    var page = 1
    /**
     * One of "normal", "sales", "price_desc" or "price_asc" as set by the tabs, or empty after the
     * screen tab is tapped or before any tab is chosen.
     */
    var sortType = ""
    /**
     * Price range sent as min_price and max_price; the three sort tabs clear both, and only the
     * screen dialog callback fills them.
     */
    private var minPrice = ""
    private var maxPrice = ""
    /**
     * Flips on each price-tab tap; it is never reset by the other tabs, so the price order keeps
     * alternating across tab switches.
     */
    private var isPriceUp = false

    fun isPriceUp(): Boolean {
        return isPriceUp
    }

    fun setPriceUp(priceUp: Boolean) {
        isPriceUp = priceUp
    }

    override fun intiLayout(): Int {
        return R.layout.activity_search_goods
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        // `getStringExtra` returns null when the extra is absent, and Kotlin's `toString()` on
        // null yields the text "null", which then becomes the query and the field text.
        title = intent.getStringExtra("name").toString()
        findViewById<EditText>(R.id.etName).setText(title)

        findViewById<ShapeTextView>(R.id.tvSearch).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // A blank entry after trimming stops here with a toast, leaving `title`, `page`
                // and the shown results as they were.
                title = findViewById<EditText>(R.id.etName).text.toString().trim()
                if (TextUtils.isEmpty(title)) {
                    ToastUtil.toastShort(this@SearchGoodsActivity, "请输入商品名称")
                    return
                }
                // Resetting the page makes `setGoodsData` replace the list instead of appending
                // the new query's results to the old ones.
                page = 1
                getGoodsData()
            }

        })

        findViewById<RecyclerView>(R.id.rvGoods).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvGoods).adapter = mAdapter

        // Opens the detail screen for the tapped row, passing that item's id and a fixed type of
        // 2.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                startActivity(
                    Intent(
                        this@SearchGoodsActivity,
                        GoodsDetailActivity::class.java
                    )
                        .putExtra("id", mAdapter.getItem(i).id)
                        .putExtra("type", 2)
                )
            }
        })

        // Composite sort: drops any price range, highlights only this tab, returns the price icon
        // to neutral and reloads from page 1.
        findViewById<LinearLayout>(R.id.llComposite).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                sortType = "normal"
                minPrice = ""
                maxPrice = ""
                findViewById<ImageView>(R.id.ivComposite).setImageResource(R.drawable.icon_arrow_down_green)
                findViewById<TextView>(R.id.tvComposite).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_00b6b9))
                findViewById<TextView>(R.id.tvSales).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.drawable.icon_sort_normal)
                findViewById<TextView>(R.id.tvScreen).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                page = 1
                getGoodsData()
            }
        })

        findViewById<TextView>(R.id.tvSales).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                sortType = "sales"
                minPrice = ""
                maxPrice = ""
                findViewById<ImageView>(R.id.ivComposite).setImageResource(R.drawable.icon_arrow_down_black)
                findViewById<TextView>(R.id.tvComposite).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvSales).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_00b6b9))
                findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.drawable.icon_sort_normal)
                findViewById<TextView>(R.id.tvScreen).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                page = 1
                getGoodsData()
            }
        })

        // Alternates direction per tap. Starting from false, the first tap sends "price_desc" with
        // the down icon, and the second sends "price_asc" with the up icon.
        findViewById<LinearLayout>(R.id.llPrice).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (!isPriceUp()) {
                    sortType = "price_desc"
                    setPriceUp(true)
                    findViewById<ImageView>(R.id.ivPrice).setImageResource(R.drawable.icon_sort_down)
                } else {
                    sortType = "price_asc"
                    setPriceUp(false)
                    findViewById<ImageView>(R.id.ivPrice).setImageResource(R.drawable.icon_sort_up)
                }
                minPrice = ""
                maxPrice = ""
                findViewById<ImageView>(R.id.ivComposite).setImageResource(R.drawable.icon_arrow_down_black)
                findViewById<TextView>(R.id.tvComposite).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvSales).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_00b6b9))
                findViewById<TextView>(R.id.tvScreen).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                page = 1
                getGoodsData()
            }
        })

        // Clears the sort and greys every tab, this one included, but keeps the old price range
        // and does not fetch; a request only follows if the dialog reports a range.
        findViewById<LinearLayout>(R.id.llScreen).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                sortType = ""
                findViewById<ImageView>(R.id.ivComposite).setImageResource(R.drawable.icon_arrow_down_black)
                findViewById<TextView>(R.id.tvComposite).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvSales).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<TextView>(R.id.tvPrice).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                findViewById<ImageView>(R.id.ivPrice).setImageResource(R.drawable.icon_sort_normal)
                findViewById<TextView>(R.id.tvScreen).setTextColor(ContextCompat.getColor(this@SearchGoodsActivity,R.color.text_333333))
                showScreenDialog()
            }
        })
    }

    /**
     * The callback stores the chosen range and reloads page 1; `sortType` stays empty because the
     * screen tab cleared it before opening the dialog.
     */
    private fun showScreenDialog() {
        ScreenDialog.show(this, object : ScreenDialog.screenListener {
            override fun screen(min: String, max: String) {
                minPrice = min
                maxPrice = max
                page = 1
                getGoodsData()
            }
        })
    }

    /**
     * The first load uses the `title` taken from the intent in `initView`, which must run first
     * for that value to be set.
     */
    override fun initData() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                page = 1
                getGoodsData()
                // Ends the refresh animation after a fixed delay, independent of when or whether
                // the response arrives.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
            }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener {
                // The page advances before the request, so the response is appended by
                // `setGoodsData`.
                page = page + 1
                getGoodsData()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
            }
        getGoodsData()
    }

    private fun getGoodsData() {
        // Empty strings are still sent for an unset sort or price range.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["title"] = title
        map["sortType"] = sortType
        map["min_price"] = minPrice
        map["max_price"] = maxPrice
        val server = GetDataFromServer.getInstance(this)
        val listCall = server.service.getGoods(map)
        // The "search" tag is what routes the response to the matching branch in `MessageSuccess`.
        basePresenter.getData("search", listCall)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        // Only the "search" tag is handled; responses with any other tag are ignored.
        when (type) {
            "search" -> {
                // Re-serialises the reply and maps it onto `ClassifyGoodsBean`, taking the rows
                // from `data.pagedata.data`.
                val json = JSON.parseObject(objects.toString(), ClassifyGoodsBean::class.java)
                setGoodsData(json.data.pagedata.data)
            }
        }
    }

    private fun setGoodsData(data: MutableList<ClassifyGoodsBean.DataBean.PagedataBean.DataBeanX>) {
        // An empty page greater than 1 adds nothing, while an empty first page clears the list.
        if (page != 1) {
            mAdapter.addData(data)
        } else {
            mAdapter.setNewInstance(data)
        }
    }
}
