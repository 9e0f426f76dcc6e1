/*
 * Shows and edits the signed-in user's profile: it loads the user's info, lets them change the
 * nickname and avatar, opens two web pages and a mobile-change screen, and logs out. Every server
 * call goes through basePresenter with a type tag, and MessageSuccess dispatches each reply by
 * that tag ("user", "profile", "uploads", "logout"). A new avatar goes through a camera permission
 * check, a gallery pick and an upload. The returned URL is kept in photoUrl and sent only when
 * Save is tapped. photoUrl and picked are shared by the reply handlers so that a reload does not
 * overwrite a chosen avatar.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.common.MyApplication
import com.lanrenia.drugstore.common.UploadBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.login.WebDataActivity
import com.lanrenia.drugstore.ui.mine.bean.UserInfoBean
import com.lanrenia.drugstore.utils.EmptyUtils
import com.lanrenia.drugstore.utils.GlideEngine
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_user_info.*
import java.util.HashMap

class UserInfoActivity : BaseActivity(), CommonMessageView {
    /**
     * Read from preferences in initView and sent with every request; as a lateinit, using it
     * before initView runs throws.
     */
    lateinit var token: String

    override fun intiLayout(): Int = R.layout.activity_user_info

    override fun initView() {
        basePresenter.setMessageView(this, this)
        // Falls back to an empty string when no token is stored, so requests then go out with an
        // empty token.
        token = SharedPreferencesUtil[this, DataBean.Authori, ""] as String
        tvBack.setOnClickListener { finish() }
        /**
         * 保存
         */
        tvSave.setOnClickListener {
            // The nickname is sent exactly as typed, with no trimming or empty check.
            getChangeInfo(nickName.text.toString())
        }
        autorImg.setOnClickListener { getPhotoData() }
        tvEquity.setOnClickListener {
            startActivity(Intent(this,WebDataActivity::class.java).putExtra("type",1))
        }
        tvPrivacy.setOnClickListener {
            startActivity(Intent(this,WebDataActivity::class.java).putExtra("type",2))
        }
        tvLogout.setOnClickListener {
            getLogout()
        }
        phoneNum.setOnClickListener { startActivity(Intent(this, ModifyMobileActivity::class.java)) }
    }

    private fun getPhotoData() {
        // Only the camera permission is checked, because the picker offers the camera. Request
        // code 1 must match the check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
        } else {
            getPhoto()
        }
    }

    private fun getLogout() {
        val call = GetDataFromServer.getInstance(this)
            .service.getLogout(token)
        basePresenter.getData("logout", call)
    }

    private fun getPhoto() {
        // Opens a single-image gallery with compression turned on and cropping turned off. The
        // choice comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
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

    private fun getChangeInfo(nickname: String) {
        val map = HashMap<String, Any>()
        // Sends whatever photoUrl holds now: the avatar from the last profile load, or the
        // uploaded image. Username and bio always go as empty strings.
        map["avatar"] = photoUrl
        map["username"] = ""
        map["nickname"] = nickname
        map["bio"] = ""
        val call = GetDataFromServer.getInstance(this)
            .service.getProfile(map, token)
        basePresenter.getData("profile", call)
    }

    override fun initData() {
        getUserInfo()
    }

    /**
     * Reloads on every return to the screen, so a number changed in ModifyMobileActivity shows in
     * phoneNum.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    private fun getUserInfo() {
        val call = GetDataFromServer.getInstance(this)
            .service.getUserInfo(token)
        basePresenter.getData("user", call)
    }

    private var photoUrl = ""
    // Set once an avatar is picked, so later profile loads keep it (or its upload) instead.
    private var picked = false
    /**
     * The nickname and mobile number are always overwritten. The avatar image and photoUrl are set
     * only while no avatar has been picked in this activity.
     */
    private fun setUserData(bean: UserInfoBean.DataBean.UserinfoBean) {
        if (!picked) Glide.with(this).load(bean.avatar).into(autorImg)
        nickName.setText(bean.nickname)
        phoneNum.text = bean.mobile
        if (!picked) photoUrl = bean.avatar

    }

    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "user" -> {
                val bean = JSON.parseObject(objects.toString(), UserInfoBean::class.java)
                // A reply with empty data leaves the screen unchanged.
                if (!EmptyUtils.isNotEmpty(bean.data)) return
                setUserData(bean.data.userinfo)
            }
            "logout" -> {
                // Clears the token in memory and in preferences, then removes the preference key.
                // It also resets Types to "0" in both places before closing the screen.
                MyApplication.Authori = ""
                DataBean.Types = "0"
                SharedPreferencesUtil.put(this, DataBean.Authori, "")
                SharedPreferencesUtil.put(this, "Types", "0")
                SharedPreferencesUtil.remove(this, DataBean.Authori)
                finish()
            }
            "uploads" -> {
                val bean = JSON.parseObject(objects.toString(), UploadBean::class.java)
                // The server URL replaces the old avatar in photoUrl. The profile itself changes
                // only on the next Save.
                photoUrl =bean.data.fullurl
                Glide.with(this).load(bean.data.fullurl).into(autorImg)
            }
            "profile" -> {
                ToastUtil.toastShort(this, "修改成功")
                // Reloads after a save. Because picked stays true after a pick, this reload keeps
                // the uploaded avatar instead of the one the server returns.
                getUserInfo()
            }

        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If permission is denied, nothing happens and no message is shown.
        if (requestCode == 1)
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getPhoto()
            }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches forResult in getPhoto. A cancelled or null result leaves the avatar
        // unchanged.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK)
            data?.let {
                val list = PictureSelector.obtainMultipleResult(it)
                // Only the single picked image is read; maxSelectNum and minSelectNum of 1 make
                // list[0] that pick. photoUrl keeps the last avatar until the "uploads" reply
                // replaces it with the server URL.
                val realPath: String = list[0].realPath
                picked = true
                getUpload(realPath)
            }

    }

    private fun getUpload(path: String) {
        // The reply arrives in MessageSuccess under the "uploads" tag.
        basePresenter.getupload(this, "uploads", path)
    }

}
