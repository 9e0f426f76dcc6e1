/*
 * Lets the user search goods by name. A non-empty query is saved to the history kept through
 * SharedPreferencesUtil, and then SearchGoodsActivity opens with the query as the "name" extra.
 * The history chips are rebuilt in onResume and after clearing, so coming back from the results
 * screen shows the query just saved.
 */
package com.lanrenia.drugstore.ui.home.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {
    override fun initView() {
        ivBack.setOnClickListener { finish() }

        tvSearch.setOnClickListener {
            val key=etName.text.toString().trim()
            // Blank input only shows a toast and opens nothing; otherwise the key is saved before
            // the results screen starts.
            if (!TextUtils.isEmpty(key)){
                SharedPreferencesUtil.getInstance(this).save(key)
            }else {
                ToastUtil.toastShort(this,"请输入搜索商品名称")
                return@setOnClickListener
            }
            startActivity(Intent(this,SearchGoodsActivity::class.java).putExtra("name",key))
        }
        tvClear.setOnClickListener {
            SharedPreferencesUtil.getInstance(this).cleanHistory()
            ToastUtil.toastShort(this,"已清除历史记录！")
            // Rebuilds the chips at once, so the cleared list goes away without leaving the
            // screen.
            initHistory()
        }
        tvChange.setOnClickListener {  }
    }

    override fun initData() {
        getKeyword()
    }

    private fun getKeyword(){

    }

    override fun onResume() {
        super.onResume()
        initHistory()
    }

    private fun initHistory(){
        val result=SharedPreferencesUtil.getInstance(this).historyList
        // One params object with 10 px margins on every side is shared by all chips.
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(10, 10, 10, 10)
        // Old chips are removed first, so repeated calls from onResume don't add duplicate
        // entries.
        flHistory.removeAllViews()
        for (i in result.indices) {
            // the first empty entry ends the history list; with none before it there is nothing to clear
            if (isNullorEmpty(result[i])){
                if (i == 0) tvClear.visibility=View.GONE
                return
            } else{
                tvClear.visibility=View.VISIBLE
            }
            val keywordView = layoutInflater.inflate(R.layout.adapter_search_keyword, null)
            val textView = keywordView.findViewById<TextView>(R.id.tv_content)
            textView.text = result[i]
            textView.setBackgroundResource(R.drawable.all_square_f3f4f6_round_20_btn)
            flHistory.addView(keywordView, lp)

            // Tapping a chip fills the input and searches that entry directly, without saving it
            // again.
            textView.setOnClickListener {
                etName.setText(result[i])
                startActivity(Intent(this,SearchGoodsActivity::class.java).putExtra("name",result[i]))
            }
        }

    }
    // True only for null or the empty string, so a string of spaces still counts as an entry.
    private fun isNullorEmpty(name: String?): Boolean {
        return name == null || "" == name
    }
    override fun intiLayout(): Int {
        return R.layout.activity_search
    }
}
