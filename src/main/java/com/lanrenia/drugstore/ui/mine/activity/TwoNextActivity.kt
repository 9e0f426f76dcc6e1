/*
 * Shows a titled screen with a back button and a vertical list driven by an InviteLevelAdapter
 * built with 2. initView registers this activity with the presenter as its message view, reads the
 * stored token, sets up the title bar and attaches the adapter. initData and MessageSuccess are
 * empty, so nothing here puts data into the list.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.ui.mine.adapter.InviteLevelAdapter
import com.lanrenia.drugstore.utils.SharedPreferencesUtil

class TwoNextActivity : BaseActivity(), CommonMessageView {
    /**
     * Set only in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var token: String
    var page = 1
    var mAdapter = InviteLevelAdapter(2)

    override fun intiLayout(): Int {
        return R.layout.activity_two_next
    }

    override fun initView() {
        basePresenter.setMessageView(this@TwoNextActivity, this)
        // The unchecked as String cast throws ClassCastException if the stored value is not a
        // String.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "我的下级"
        // The left title button ends this activity.
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener({
            finish()
        })
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = (LinearLayoutManager(this))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun initData() {
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
    }
}
