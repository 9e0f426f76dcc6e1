/*
 * Shows a flash-sale screen with a horizontal strip of time slots and a vertical list of goods for
 * the chosen slot, loaded page by page. Requests go through basePresenter.getData with a type tag,
 * and MessageSuccess routes each reply by that tag. The slot list loads first, and its reply
 * selects the slot with status 1, sets timeId and fetches that slot's goods. Slot taps,
 * pull-to-refresh and load-more change the shared page and timeId and then call getKillGoods.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.home.adapter.KillTimeAdapter
import com.lanrenia.drugstore.ui.home.adapter.SeckillAdapter
import com.lanrenia.drugstore.ui.home.bean.HomeKillBean
import com.lanrenia.drugstore.ui.home.bean.KillTimeBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import retrofit2.Call

class SeckillActivity : BaseActivity(), CommonMessageView {
    lateinit var token: String
    var timeAdapter = KillTimeAdapter()
    var mAdapter = SeckillAdapter()
    /**
     * Page 1 makes the goods reply replace the list, and any higher page appends to it.
     */
    var page = 1
    /**
     * Stays empty until the time reply or a slot tap sets it, and is sent as time_id.
     */
    var timeId = ""
    override fun intiLayout(): Int {
        return R.layout.activity_seckill
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<TextView>(R.id.tvTitle).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rvTime).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvTime).adapter = timeAdapter
        // Resets page to 1 so that the new slot's goods replace the previous slot's list instead
        // of being appended to it.
        timeAdapter.setOnItemClickListener { adapter, view, position ->
            timeAdapter.setSelect(position)
            timeId = timeAdapter.getItem(position).id.toString()
            page = 1
            getKillGoods()
        }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this,SeckillDetailActivity::class.java).putExtra("id",mAdapter.getItem(position).id))
        }
    }

    override fun initData() {
        getKillTime()
        // Both indicators close after 500 ms, whether or not the goods reply has arrived.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refresh: RefreshLayout ->
            page = 1
            getKillGoods()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(500)
        }
        // Increments page before fetching, so going from 1 to 2 sends the reply through addData.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { refresh: RefreshLayout ->
            page++
            getKillGoods()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(500)
        }
    }

    private fun getKillGoods() {
        val map = hashMapOf<String, Any>()
        map["page"] = page
        map["time_id"] = timeId
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getKillList(map)
        // The "killGoods" tag must match the branch name in MessageSuccess, or the reply is
        // ignored.
        basePresenter.getData("killGoods", call)
    }

    private fun getKillTime() {
        val call: Call<JSONObject> = GetDataFromServer.getInstance(this).service.getKillTime()
        basePresenter.getData("time", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "killGoods" -> {
                val homeKillBean = JSON.parseObject(objects.toString(), HomeKillBean::class.java)
                // For example, on page 3 the third page is appended, while page 1 from a refresh
                // or a slot tap replaces the list.
                if (page!=1){
                    mAdapter.addData(homeKillBean.data.pagedata.data)
                }else{
                    mAdapter.setNewInstance(homeKillBean.data.pagedata.data)
                }
            }
            "time" -> {
                val killTimeBean = JSON.parseObject(objects.toString(), KillTimeBean::class.java)
                timeAdapter.setNewInstance(killTimeBean.data.seckillTime)
                // Every slot with status 1 is selected in turn and triggers its own fetch, so with
                // two such slots the later one ends up selected and holds timeId.
                val listTime=killTimeBean.data.seckillTime
                (0 until listTime.size).forEach {
                    if (listTime[it].status==1){
                        timeAdapter.setSelect(it)
                        timeId = timeAdapter.getItem(it).id.toString()
                        getKillGoods()
                    }
                }
            }
        }

    }

}
