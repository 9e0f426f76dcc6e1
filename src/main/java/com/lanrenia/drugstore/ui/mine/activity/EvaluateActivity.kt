/*
 * Screen for evaluating an order: the user sets a star rating, an anonymous flag and text,
 * attaches up to three images, then submits. A picked image goes through PictureSelector,
 * onActivityResult and Luban compression. It is then inserted into picListData ahead of the
 * trailing add slot and uploaded through basePresenter. MessageSuccess routes responses by their
 * type tag: an upload response swaps the entry's local path for the returned url, and the
 * "evaluate" response closes the screen. getEvaluate refuses to send while any entry in
 * picListData lacks isLoading 1.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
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
import com.willy.ratingbar.ScaleRatingBar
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

class EvaluateActivity : BaseActivity(), CommonMessageView {
    /**
     * Order id read from the "id" intent extra, defaulting to 0, and sent as "id" in the
     * evaluation.
     */
    var id = 0
    var star = 0f
    /**
     * 1 while the anonymous checkbox is checked, otherwise 0, sent unchanged as "niming".
     */
    var niming: Int = 0
    private lateinit var photoUrl: String
    private lateinit var pictureAdapter: PictureAddAdapter
    /**
     * Model shared with pictureAdapter. Entries with isType true are images; an isType false entry
     * is the add slot. The add/delete logic keeps the list at no more than three entries, so three
     * images leave no add slot.
     */
    private var picListData = ArrayList<PicReceive>()
    private var delPosition = 0
    private var picture: String = ""
    lateinit var token: String
    private var imgPosition = 0
    private var imgSize = 3
    override fun intiLayout(): Int {
        return R.layout.activity_evaluate
    }

    override fun initView() {
        id = intent.getIntExtra("id", 0)
        basePresenter.setMessageView(this,this)
        // Stored auth value under DataBean.Authori, defaulting to empty; it is sent with the
        // evaluation request.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String
        val title_left_one_btn = findViewById<ImageView>(R.id.title_left_one_btn)
        title_left_one_btn.visibility = View.VISIBLE
        val tv_middle_title = findViewById<TextView>(R.id.tv_middle_title)
        tv_middle_title.text = "评价"
        title_left_one_btn.setOnClickListener { finish() }
        //评分
        findViewById<ScaleRatingBar>(R.id.ratingBar).setOnRatingChangeListener { _, rating, _ ->
            star = rating
        }
        //匿名
        findViewById<CheckBox>(R.id.cbEvaluate).setOnCheckedChangeListener { button, isChecked ->
            niming=if (isChecked){
                1
            }else{
                0
            }
        }
        //提交
        findViewById<ShapeTextView>(R.id.tvCommit).setOnClickListener {
            val etContent = findViewById<EditText>(R.id.etContent)
            // Only an empty field is rejected, so content made only of spaces is still submitted.
            if (etContent.text.toString().isEmpty()){
                ToastUtil.toastShort(this,"请输入评价内容")
            }else{
                getEvaluate(etContent.text.toString())
            }
        }

    }
    //评价
    private fun getEvaluate(content: String) {
        // Stops with a toast at the first entry whose isLoading is not 1, so nothing is sent while
        // an upload is pending or has failed. The add slot is checked as well, but only image
        // entries are collected.
        var data = ArrayList<String>()
        if (picListData.isNotEmpty()){
            for (pic in picListData){
                if (pic.isLoading != 1) {
                    ToastUtil.toastShort(this, "请确认所有图片已上传成功")
                    return;
                }
                if (pic.isType) {
                    data.add(pic.fullUrl)
                }
            }
        }
        // Joins the urls with commas and no trailing comma: [a, b] gives "a,b", and no images give
        // "".
        var imgList = StringBuilder()
        for (j in data.indices) {
            if (j < data.size - 1) {
                imgList.append(data[j] + ",")
            } else {
                imgList.append(data[j])
            }
        }
        val map = HashMap<String, Any>()
        map["id"] = id
        map["niming"] = niming
        map["star"] = star
        map["content"] = content
        map["images"] = imgList.toString()
        // The "evaluate" tag sends the reply to the MessageSuccess branch that closes the screen.
        GetDataFromServer.getInstance(this).apply {
            basePresenter.getData("evaluate", service.getOrderEvaluate(map,token))
        }
    }

    override fun initData() {
        // Reseeds the list with a single add slot, so the grid starts with only the add button.
        picListData.clear()
        val addSlot = PicReceive()
        addSlot.isType=false
        picListData.add(addSlot)

        val rvImage = findViewById<RecyclerView>(R.id.rvImage)
        rvImage.setHasFixedSize(true)
        rvImage.isNestedScrollingEnabled = false
        // Three columns match the three-entry cap, so all entries fit in one row.
        rvImage.layoutManager = GridLayoutManager(this, 3)
        pictureAdapter = PictureAddAdapter(this, picListData)
        rvImage.adapter = pictureAdapter
        pictureAdapter.setOnItemClickLitener(object : PictureAddAdapter.OnItemClickLitener{
            override fun onItemAddImgClick() {
                for (pic in picListData){
                    if (pic.isType){
                        imgSize -= 1
                    }
                }
                getPhoto()
            }

            // position is the adapter position, which is also the index into picListData.
            override fun onItemDelectClick(position: Int) {
                delPosition = position
                loadImgDeleteGoodsData(delPosition);
            }

            //上传图片
            override fun onImgUpdataFaile(position: Int) {
                // fullUrl still holds the local path here, because only a successful upload
                // replaces it, so the same file is sent again.
                picListData[position].isLoading=0
                pictureAdapter.notifyDataSetChanged()
                imgPosition = position
                val filePath = picListData[position].fullUrl
                uploadPic(filePath, position)
            }
        })

        pictureAdapter.notifyDataSetChanged()
    }

    private fun getPhoto() {
        // Allows one image, from the gallery or the camera, with compression enabled; the result
        // comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this)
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

    private fun uploadPic(captureUrl: String,position: Int) {
        imgPosition=position
        // The tag is "uploads" plus the local path, and MessageSuccess rebuilds exactly this
        // string to find the entry, so both must stay in the same format.
        basePresenter.getupload(this, "uploads" + captureUrl, captureUrl)
    }
    private fun loadImgDeleteGoodsData(delPosition: Int) {
        // A full list of three images has no add slot, so one is appended after the removal:
        // deleting index 1 from [A,B,C] gives [A,C,slot]. Otherwise [A,slot] with index 0 deleted
        // becomes [slot].
        if (picListData.size == 3 && picListData[2].isType){
            picListData.removeAt(delPosition)
            val picBean = PicReceive()
            picBean.isType=false
            picListData.add(picBean)
        }else{
            picListData.removeAt(delPosition)
        }
        pictureAdapter.notifyDataSetChanged()
    }

    /**
     * A tag that matches neither "evaluate" nor any current entry, such as a reply for an image
     * deleted meanwhile, falls through and is ignored.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "evaluate"->{
                ToastUtil.toastShort(this,"评价成功")
                finish()
            }
            in picListData.map { "uploads" + it.fullUrl } -> {
                // An upload's tag carries the local path it sent, which its entry keeps until the url
                // comes, so the response finds its own entry wherever it sits now; an entry deleted
                // meanwhile is not found. isLoading 1 marks the entry as uploaded and replaces its
                // local path with the returned url.
                val pic = picListData.first { type == "uploads" + it.fullUrl }
                val result: UploadBean = JSON.parseObject(objects.toString(), UploadBean::class.java)
                // picture only keeps the most recently returned url.
                picture = result.data.url
                pic.fullUrl = picture
                pic.isLoading = 1
                pictureAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes are ignored.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                //选择或预览后的返回
                photoUrl = selectList[0].realPath
                getUpload(photoUrl)
            }
        }
    }

    private fun getUpload(photoUrl: String) {
        // ignoreBy(100) tells Luban to leave files of 100 KB or less uncompressed.
        Luban.with(this)
            .load(photoUrl)
            .ignoreBy(100)
            .setCompressListener(object : OnCompressListener{
                override fun onStart() {

                }

                override fun onSuccess(file: File) {
                    val absolutePath = file.absolutePath
                    val bean = PicReceive()
                    bean.setType(true)
                    bean.fullUrl=absolutePath
                    bean.isLoading=0
                    // The image goes just before the add slot. For example, [slot] becomes
                    // [A,slot] and uploads index 0, which is size - 2. Then [A,slot] becomes
                    // [A,B,slot] and uploads index 1.
                    if (picListData.size < 3) {
                        picListData.add(picListData.size - 1, bean)
                        pictureAdapter.notifyDataSetChanged()
                        uploadPic(absolutePath, picListData.size - 2)
                    } else {
                        // With [A,B,slot], the slot is replaced to give [A,B,C] and index 2 is
                        // uploaded. If the last entry is already an image, the compressed file is
                        // dropped with a toast.
                        if (picListData.size == 3 && !picListData[2].isType) {
                            picListData.removeAt(picListData.size - 1)
                            picListData.add(bean)
                            pictureAdapter.notifyDataSetChanged()
                            uploadPic(absolutePath, picListData.size - 1)
                        } else {
                            ToastUtil.toastShort(this@EvaluateActivity, "最多抓取3张图片")
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    // On compression failure nothing is added to the list and no upload starts.
                    ToastUtil.toastShort(this@EvaluateActivity, "图片压缩失败")
                }

            }).launch()
    }
}
