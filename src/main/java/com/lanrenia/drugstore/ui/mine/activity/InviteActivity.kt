/*
 * Shows an invite poster and lets the user save it to the device gallery. initData requests the
 * poster with the stored token, and MessageSuccess loads the returned image URL into both ivBg and
 * ivShare. A long press on ivBg opens a confirm popup, and only confirming calls saveImg. saveImg
 * renders ivShare into a bitmap and inserts it into MediaStore. The Next button opens
 * OneNextActivity.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.hjq.shape.view.ShapeTextView
import com.lxj.xpopup.XPopup
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.bean.PosterBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

/**
 * 邀请好友
 */
class InviteActivity : BaseActivity(), CommonMessageView {
override fun initView() {
    basePresenter.setMessageView(this, this)
    findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
    findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
    findViewById<TextView>(R.id.tv_middle_title).text = "邀请好友"
    findViewById<ShapeTextView>(R.id.tvNext).setOnClickListener {
        startActivity(Intent(this, OneNextActivity::class.java))
    }
    // Returning true marks the long press as handled.
    findViewById<ImageView>(R.id.ivBg).setOnLongClickListener {
        XPopup.Builder(this).asConfirm("提示", "是否保存图片到手机") {
            saveImg()
        }.show()
        true
    }
}

    /**
     * This captures ivShare, not the ivBg view that was pressed. insertImage returns null when the
     * insert fails, and that result picks the toast text.
     */
    private fun saveImg() {
        val view: View = findViewById(R.id.ivShare)
        val bitmap = getBitmapFromView(view)
        val saved = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", "邀请")
        ToastUtil.toastShort(this, if (saved != null) "保存成功" else "保存失败")
    }

    private fun getBitmapFromView(v: View): Bitmap {
        // The view must already be laid out with a non-zero size, because createBitmap rejects a
        // width or height of 0.
        val returnedBitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        // Draws the view and its children onto the canvas backed by the new bitmap.
        v.draw(canvas)
        return returnedBitmap
    }

    override fun initData() {
        val token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        val call = GetDataFromServer.getInstance(this).service.getPoster(token)
        basePresenter.getData("poster", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
    when (type) {
        "poster" -> {
            val posterBean = JSON.parseObject(objects.toString(), PosterBean::class.java)
            Glide.with(this).load(posterBean.data.haibao).into(findViewById(R.id.ivBg))
            // Loads the same poster into ivShare, which is the view saveImg captures.
            Glide.with(this).load(posterBean.data.haibao).into(findViewById(R.id.ivShare))
        }
    }
}

override fun intiLayout(): Int {
    return R.layout.activity_invite
}
}
