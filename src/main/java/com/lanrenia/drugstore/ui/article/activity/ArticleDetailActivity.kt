/*
 * Shows one article. initView reads the article id from the launching intent and sets up the title
 * bar, initData requests that article through the shared presenter, and MessageSuccess parses the
 * reply and renders its HTML in a WebView. The id field links these steps, so initView has to run
 * before initData.
 */
package com.lanrenia.drugstore.ui.article.activity

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.article.bean.ArticleDetailBean
import com.lanrenia.drugstore.utils.WebViewutils

class ArticleDetailActivity : BaseActivity(), CommonMessageView {

    /**
     * Stays 0 if the intent has no "id" extra, and that 0 is then sent as article_id.
     */
    var id = 0

    override fun initView() {
        id = intent.getIntExtra("id", 0)
        // Registers this activity as the presenter's message view, so replies can reach
        // MessageSuccess.
        basePresenter.setMessageView(this, this)


        val tvTitle = findViewById<TextView>(R.id.tv_middle_title)
        tvTitle.text = "文章详情"
        val ivBack = findViewById<ImageView>(R.id.title_left_one_btn)
        ivBack.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        getArticleDetail()
    }

    private fun getArticleDetail() {
        val map = HashMap<String, Any>()
        map["article_id"] = id
        val articleDetail =
            GetDataFromServer.getInstance(this).service.getArticleDetail(map)
        // MessageSuccess matches on the "article" tag and ignores replies with any other tag.
        basePresenter.getData("article", articleDetail)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "article" -> {
                // Converts the JSON object back to text and maps it onto the bean, then passes
                // data.article on for display.
                val bean = JSON.parseObject(objects.toString(), ArticleDetailBean::class.java)
                setDetailData(bean.data.article)
            }
        }
    }

    private fun setDetailData(data: ArticleDetailBean.DataBean.ArticleBean) {
        val contentText = WebViewutils.getHtmlData(this, data.content)
        // A null base URL leaves relative links in the HTML with no site to resolve against.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL(
            null,
            "" + contentText,
            "text/html",
            "utf-8",
            null
        )
    }


    override fun intiLayout(): Int {
        return R.layout.activity_article_detail
    }
}
