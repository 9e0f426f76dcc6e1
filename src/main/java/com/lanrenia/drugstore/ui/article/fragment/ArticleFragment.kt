/*
 * Shows a two-level category browser above a paged article list: a horizontal row of top
 * categories, a row of the selected category's children, and a vertical list of articles.
 * Categories are requested once in initData. Their "title" reply fills the top row and, when the
 * first category has children, selects its first child and requests page 1 of articles. Taps,
 * pull-to-refresh and load-more set titleId, categoryId and page, then call getArticleData. Both
 * replies return through MessageSuccess, keyed by the type string given to basePresenter.getData,
 * and the adapters they notify are lateinit values created in init.
 */
package com.lanrenia.drugstore.ui.article.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.article.activity.ArticleDetailActivity
import com.lanrenia.drugstore.ui.article.adapter.ArticleAdapter
import com.lanrenia.drugstore.ui.article.adapter.ArticleSortAdapter
import com.lanrenia.drugstore.ui.article.adapter.ArticleTitleAdapter
import com.lanrenia.drugstore.ui.article.bean.ArticleCategoryBean
import com.lanrenia.drugstore.ui.article.bean.ArticleListBean

import java.util.ArrayList
import java.util.HashMap

class ArticleFragment : BaseFragment(), CommonMessageView {
    /**
     * Id of the selected top category, sent as category_pid; categoryId is the selected child's
     * id, sent as category_id.
     */
    var titleId = 0
    var categoryId = 0
    /**
     * Page of the article request, counted from 1; page 1 replaces the shown list and higher pages
     * append to it.
     */
    var page = 1
    /**
     * Index into categoryBean of the highlighted top category; setTitleData reapplies it whenever
     * the top row is refilled.
     */
    var selectPosition = 0
    /**
     * These three lists are the adapters' backing data; they are val, changed only by clear and
     * addAll, and each change is followed by notifyDataSetChanged.
     */
    private val categoryBean = ArrayList<ArticleCategoryBean.DataBean.CategorydataBean>()
    private val listBean = ArrayList<ArticleCategoryBean.DataBean.CategorydataBean.ChildlistBean>()
    private val dataBean = ArrayList<ArticleListBean.DataBeanX.DataBean>()
    lateinit var titleAdapter: ArticleTitleAdapter
    lateinit var sortAdapter: ArticleSortAdapter
    lateinit var mAdapter: ArticleAdapter
    override fun init(view: View) {
        // Registers this fragment to receive the presenter's replies in MessageSuccess.
        basePresenter.setMessageView(activity, this)
        titleAdapter = ArticleTitleAdapter(requireActivity(), categoryBean)
        requireView().findViewById<RecyclerView>(R.id.rvTitle)
            .layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvTitle).adapter = titleAdapter
        // A tap on a top category resets the child selection and empties the child and article
        // lists before deciding whether anything is loaded.
        titleAdapter.setOnTitleItemClickListener(object : ArticleTitleAdapter.OnTitleItemClickListener {
            override fun onItemClick(position: Int) {
                selectPosition = position
                titleAdapter.setSelectPosition(selectPosition)
                titleAdapter.notifyDataSetChanged()
                // Index 0 matches the child chosen below, childlist[0].
                sortAdapter.setSelectPosition(0)
                listBean.clear()
                // Old articles are cleared, and the adapter told, before the new request.
                dataBean.clear()
                mAdapter.notifyDataSetChanged()
                titleId = categoryBean[selectPosition].id
                // With no child categories no request is made and the list is hidden; categoryId
                // goes back to 0, none.
                if (categoryBean[selectPosition].childlist.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rvCategory).visibility = View.VISIBLE
                    categoryId = categoryBean[selectPosition].childlist[0].id
                    setCategoryData(categoryBean[selectPosition].childlist)
                    // Reset so the reply replaces the article list rather than appending to it.
                    page = 1
                    getArticleData()
                } else {
                    categoryId = 0
                    requireView().findViewById<RecyclerView>(R.id.rvCategory).visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvArticle).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                }
            }
        })

        sortAdapter = ArticleSortAdapter(requireActivity(), listBean)
        requireView().findViewById<RecyclerView>(R.id.rvCategory)
            .layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvCategory).adapter = sortAdapter
        // A tap on a child keeps titleId and reloads page 1 for that child only.
        sortAdapter.setOnItemSortClickListener(object : ArticleSortAdapter.OnItemSortClickListener {
            override fun onItemClick(position: Int) {
                sortAdapter.setSelectPosition(position)
                sortAdapter.notifyDataSetChanged()
                dataBean.clear()
                mAdapter.notifyDataSetChanged()
                categoryId = listBean[position].id
                page = 1
                getArticleData()
            }

        })

        mAdapter = ArticleAdapter(requireActivity(), dataBean)
        requireView().findViewById<RecyclerView>(R.id.rvArticle)
            .layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvArticle).adapter = mAdapter
        mAdapter.setOnArticleItemClickListener(object : ArticleAdapter.OnArticleItemClickListener {
            override fun onItemClick(position: Int) {
                // Opens the detail screen with the tapped article's id as the extra "id".
                startActivity(
                    Intent(requireActivity(), ArticleDetailActivity::class.java)
                        .putExtra("id", dataBean[position].id)
                )
            }

        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Articles are never requested here; they wait for the category reply or a user action.
        getCategoryData()

        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Refresh reloads page 1 for the current titleId and categoryId;
                    // finishRefresh(500) is called at once, so the spinner closes after the delay
                    // whether or not the reply has arrived.
                    page = 1
                    getArticleData()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
                }

            })
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // page is raised before the request and is not lowered when the page comes
                    // back empty: if page 3 is empty, the next load-more asks for page 4.
                    page += 1
                    getArticleData()
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
                }
            })
    }

    override fun setView(): Int {
        return R.layout.fragment_article
    }

    private fun getCategoryData() {
        val call = GetDataFromServer.getInstance(activity).getService()
            .getArticleTitle()
        // The "title" tag routes the reply to the first branch of MessageSuccess.
        basePresenter.getData("title", call)
    }

    private fun getArticleData() {
        // Example: after a first title reply with category id 5 and first child 12, this sends
        // page=1, category_pid=5, category_id=12.
        val map = HashMap<String, Any>()
        map["page"] = page
        map["category_pid"] = titleId
        map["category_id"] = categoryId
        val call = GetDataFromServer.getInstance(activity).getService()
            .getArticleList(map)
        // The "article" tag routes the reply to the second branch of MessageSuccess.
        basePresenter.getData("article", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        // A reply after the view is gone (the screen was left) has nothing to show.
        if (view == null) return
        when (type) {
            "title" -> {
                // The JSONObject is turned back into text and parsed into the typed bean.
                val bean = JSON.parseObject(objects.toString(), ArticleCategoryBean::class.java)
                setTitleData(bean.data.categorydata)
                // When the first category has no children, only the top row is filled and no
                // articles are requested; unlike a tap, this path does not show the no-data text.
                if (bean.data.categorydata[0].childlist.size > 0) {
                    titleId = bean.data.categorydata[0].id
                    categoryId = bean.data.categorydata[0].childlist[0].id
                    setCategoryData(bean.data.categorydata[0].childlist)
                    page = 1
                    getArticleData()
                }
            }
            "article" -> {
                val bean = JSON.parseObject(objects.toString(), ArticleListBean::class.java)
                // An empty first page shows the no-data text in place of the list; an empty later
                // page (load-more past the end) keeps the list.
                if (bean.data.data.size > 0 || page != 1) {
                    requireView().findViewById<RecyclerView>(R.id.rvArticle).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.GONE
                    setArticleData(bean.data.data)
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rvArticle).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvNoData).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setArticleData(data: MutableList<ArticleListBean.DataBeanX.DataBean>) {
        // Only page 1 clears the list; later pages are added after the existing items in the order
        // their replies arrive.
        if (page == 1) {
            dataBean.clear()
        }
        dataBean.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    private fun setCategoryData(childlist: MutableList<ArticleCategoryBean.DataBean.CategorydataBean.ChildlistBean>) {
        // Replaces the whole child row with the given children.
        listBean.clear()
        listBean.addAll(childlist)
        sortAdapter.notifyDataSetChanged()
    }

    private fun setTitleData(categorydata: MutableList<ArticleCategoryBean.DataBean.CategorydataBean>) {
        categoryBean.clear()
        categoryBean.addAll(categorydata)
        // Reapplies the current highlight after the refill; on the first load selectPosition is 0,
        // the first category.
        titleAdapter.setSelectPosition(selectPosition)
        titleAdapter.notifyDataSetChanged()
    }
}
