/*
 * Collects feedback text and up to three images and submits them with the contact number from the
 * intent. picListData drives a three-column grid in which entries with isType true are images and
 * one with isType false is the add tile, kept last while there is room. A picked image goes
 * through PictureSelector, then Luban compression, then an upload tagged with its local path. The
 * tagged response replaces that path with the server URL and sets isLoading to 1. getFeedback
 * reads the same list, refusing to submit while any entry's isLoading is not 1, and joins the
 * image URLs into one comma-separated string.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.view.ShapeTextView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.common.UploadBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.picture.PicReceive
import com.lanrenia.drugstore.ui.mine.adapter.picture.PictureAddAdapter
import com.lanrenia.drugstore.utils.GlideEngine
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import java.io.File

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class FeedbackActivity : BaseActivity(), CommonMessageView {

    lateinit var token: String
    private lateinit var pictureAdapter: PictureAddAdapter
    /**
     * Grid data in display order, at most three entries. It is passed to the adapter in initData,
     * and each change here is followed by notifyDataSetChanged.
     */
    private var picListData: MutableList<PicReceive> = ArrayList()
    /**
     * Real path of the last picked image, handed to compression.
     */
    private var photoUrl: String? = null

    /**
     * Server URL from the latest upload response, copied into the matching entry.
     */
    private var picture: String = ""

    /**
     * Each uploadPic call sets this; the responses find their entry by the path in their tag instead.
     */
    private var imgPosition: Int = 0 //修改保存图片的地址

    private var delPosition: Int = 0 //删除的位置

    /**
     * Starts at 3, and each click on the add tile subtracts the number of current image entries,
     * so two images take it from 3 to 1.
     */
    private var imgSize: Int = 3

    /**
     * Sent as the contact field. toString turns a missing "mobile" extra into the text "null".
     */
    var mobile :String = ""

    override fun intiLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)

        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String

        mobile = intent.getStringExtra("mobile").toString()

        findViewById<ImageView>(R.id.title_left_one_btn).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "问题反馈"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener {
            finish()
        }
        findViewById<ShapeTextView>(R.id.tvCommit).setOnClickListener {
            // Only empty text is rejected; whitespace-only text still goes to getFeedback.
            if (findViewById<EditText>(R.id.etContent).text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入反馈内容")
            } else {

                getFeedback(findViewById<EditText>(R.id.etContent).text.toString())
            }

        }
    }

    private fun getFeedback(content: String) {
        //上传到服务器
        val picList: MutableList<String> = ArrayList()
        // Any entry whose isLoading is not 1 stops submission with a toast, so a pending or failed
        // upload blocks sending. Only isType entries add their fullUrl, which by then holds the
        // server URL.
        if (picListData.isNotEmpty()) {
            for (pic in picListData) {
                if (pic.isLoading != 1) {
                    ToastUtil.toastShort(this, "请确认所有图片已上传成功")
                    return
                }
                if (pic.isType) {
                    picList.add(pic.fullUrl)
                }
            }
        }
        var result = StringBuilder()
        // Joins with commas and no trailing comma, so URLs a, b, c give "a,b,c".
        for (i in picList.indices) {
            result = if (i < picList.size - 1) {
                result.append(picList[i] + ",")
            } else {
                //最后一个逗号就不要
                result.append(picList[i])
            }
        }

        val params = HashMap<String, Any>()
        params["contact"] = mobile
        params["content"] = content
        params["images"] = result.toString()

        val call = GetDataFromServer.getInstance(this).service.getFeedback(params, token)
        // The "feedback" tag leads MessageSuccess to toast and close the screen.
        basePresenter.getData("feedback", call)
    }

    private fun uploadPic(captureUrl: String, position: Int) {

        imgPosition = position

        // The tag is "uploads" followed by the local path, and the same path is given as the file
        // to upload.
        basePresenter.getupload(this, "uploads" + captureUrl, captureUrl)

    }

    private fun getPhoto() {
        // The request code is matched in onActivityResult. One image per pick.
        PictureSelector.create(this@FeedbackActivity)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_default_style)
            .maxSelectNum(1)
            .minSelectNum(1)
            .imageEngine(GlideEngine.createGlideEngine())
            .imageSpanCount(3)
            .isCamera(true)
            .queryMaxFileSize(0.5f)
            .isCompress(true)
            .minimumCompressSize(100)
            .isEnableCrop(false)
            .freeStyleCropEnabled(true)
            .showCropFrame(true)
            .synOrAsy(true)
            .forResult(PictureConfig.CHOOSE_REQUEST)

    }

    override fun initData() {

        // The list starts with just the add tile, so the grid first shows a single cell.
        picListData.clear()
        val addData = PicReceive()
        addData.isType = false
        picListData.add(addData)
        findViewById<RecyclerView>(R.id.rvImage).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvImage).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvImage).layoutManager = GridLayoutManager(this, 3)
        pictureAdapter = PictureAddAdapter(this, picListData)

        findViewById<RecyclerView>(R.id.rvImage).adapter = pictureAdapter

        pictureAdapter.setOnItemClickLitener(object : PictureAddAdapter.OnItemClickLitener {
            override fun onItemAddImgClick() {
                for (pic in picListData) {
                    if (pic.isType) {
                        imgSize -= 1 //可以选择的数量减一
                    }
                }
                getPhoto()

            }

            override fun onItemDelectClick(position: Int) {
                delPosition = position
                loadImgDeleteGoodsData(delPosition)
            }

            override fun onImgUpdataFaile(position: Int) {
                // fullUrl still holds the local path here, since only a successful response
                // replaces it, so the retry sends the same file under the same tag.
                picListData[position].isLoading = 0
                pictureAdapter.notifyDataSetChanged()
                //重新上传一次
                imgPosition = position
                uploadPic(picListData[position].fullUrl, position)
            }

        })
        pictureAdapter.notifyDataSetChanged()
    }

    /**
     * A list of three whose last entry is an image has no add tile. After the removal an add tile
     * is appended, so [img, img, img] minus index 0 becomes [img, img, add]. Otherwise the add
     * tile is already present and only the entry is removed.
     */
    private fun loadImgDeleteGoodsData(delPosition: Int) {
        //判断数据源中是否有添加图片
        if (picListData.size == 3) {
            if (picListData[2].isType) {
                picListData.removeAt(delPosition)
                //在最后添加一个加号
                val addData = PicReceive()
                addData.isType = false
                picListData.add(addData)
            } else {
                picListData.removeAt(delPosition)
            }
        } else {
            picListData.removeAt(delPosition)
        }

        pictureAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with data is handled; a cancelled pick changes nothing. The
        // realPath of the first result goes to compression.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            val pathList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)

            //压缩上传
            photoUrl = pathList[0].realPath
            getUpload(photoUrl!!)

        }
    }

    private fun getUpload(photoUrl: String) {

        // ignoreBy(100) leaves images under about 100 KB uncompressed.
        Luban.with(this)
            .load(photoUrl)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                }

                override fun onSuccess(file: File?) {

                    val fullUrl = file!!.absolutePath
                    val picData = PicReceive()
                    picData.isType = true
                    picData.fullUrl = fullUrl
                    picData.isLoading = 0

                    // Fewer than three entries means the add tile is last and there is room. The
                    // image goes just before the tile, so [add] becomes [img, add], and its index
                    // is size - 2 = 0.
                    if (picListData.size < 3) {
                        picListData.add(picListData.size - 1, picData)
                        pictureAdapter.notifyDataSetChanged()
                        uploadPic(fullUrl, picListData.size - 2)

                    } else {
                        // A full list ending in the add tile drops the tile and takes its slot, so
                        // [img, img, add] becomes [img, img, img] at index 2. Three images already
                        // present are refused with a toast.
                        if (picListData.size == 3 && !picListData[2].isType) {
                            picListData.removeAt(picListData.size - 1)
                            picListData.add(picData)

                            pictureAdapter.notifyDataSetChanged()
                            uploadPic(fullUrl, picListData.size - 1)

                        } else {
                            ToastUtil.toastShort(this@FeedbackActivity, "最多抓取3张图片")
                        }
                    }
                }

                override fun onError(e: Throwable?) {
                    // Nothing is added to the list when compression fails.
                    ToastUtil.toastShort(this@FeedbackActivity, "图片压缩失败")
                }
            }).launch()

    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            in picListData.map { "uploads" + it.fullUrl } -> {
                val data = JSON.parseObject(objects.toString(), UploadBean::class.java)

                picture = data.data.url

                // The tag carries the local path the upload sent, which its entry keeps until now, so
                // the response finds its own entry wherever it sits; one deleted meanwhile is not found.
                // The local path is replaced by the server URL, and isLoading 1 marks the entry
                // uploaded, which getFeedback requires before submitting.
                val pic = picListData.first { type == "uploads" + it.fullUrl }
                pic.fullUrl = picture
                pic.isLoading = 1
                pictureAdapter.notifyDataSetChanged()
            }
            "feedback" -> {
                // Submission succeeded, so the screen closes.
                ToastUtil.toastShort(this, "提交成功")
                finish()
            }
        }
    }

}
