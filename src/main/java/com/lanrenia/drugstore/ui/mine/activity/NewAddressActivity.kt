/*
 * Lets the user add a new delivery address or edit a stored one, with province, city and region
 * chosen from a three-level picker built from server data. initView reads the mode from the intent
 * extras, and in edit mode it requests the saved address; initData requests the region tree. Each
 * request goes through basePresenter.getData with a string tag, and MessageSuccess branches on
 * those same tags. The region response is flattened on a background thread into three
 * index-aligned lists that showPickerView hands to the picker, and the picked names are kept in
 * province, city and area for the submit request.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.graphics.Color
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.bean.AddressDetailBean
import com.lanrenia.drugstore.ui.mine.bean.JsonBean
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_new_address.*

class NewAddressActivity : BaseActivity(), CommonMessageView {

    // Mode taken from the launching intent: 1 means add, and any other value loads the existing
    // address, while only 2 submits an edit.
    var type: Int = 0
    var addressId: Int = 0
    lateinit var token: String
    // Default flag for the edit request; setAddressData sets it from the loaded address, while add
    // always sends 0.
    var isdefault = 0


    override fun intiLayout(): Int {
        return R.layout.activity_new_address
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        // Auth token read once here and passed with every address request below; a missing
        // preference yields the empty-string default.
        token = SharedPreferencesUtil.get(this, DataBean.Authori, "") as String


        // The extras bundle must be present, otherwise the non-null assertion throws before the
        // screen is set up.
        type = intent.extras!!.getInt("type")
        if (type != 1) {
            tv_middle_title.text = "编辑收货地址"
            addressId = intent.extras!!.getInt("id")
            tvAdd.text = "确认修改"
            getAddressData()
        } else {
            tv_middle_title.text = "添加收货地址"
            tvAdd.text = "确认添加"
        }
        title_left_one_btn.visibility = View.VISIBLE
        title_left_one_btn.setOnClickListener {
            finish()
        }
        tvArea.setOnClickListener {
            // Hides the keyboard first so it does not cover the picker.
            CommonUtils.hideSoftInput(this@NewAddressActivity)
            showPickerView()
        }

        tvAdd.setOnClickListener {
            // Checks run in order and only the first empty field is reported; the region check
            // needs all three picked names to be non-empty.
            if (etReceiver.text.toString().length == 0) {
                ToastUtil.toastShort(this, "请输入收货人姓名")
            } else if (etPhone.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入手机号")
            } else if (etAddress.text.toString().isEmpty()) {
                ToastUtil.toastShort(this, "请输入详细地址")
            } else if (province.isEmpty() || city.isEmpty() || area.isEmpty()) {
                ToastUtil.toastShort(this, "请选择地址")
            } else {
                if (type == 1) {
                    getAdd(
                        etReceiver.text.toString(),
                        etPhone.text.toString(),
                        etAddress.text.toString()
                    )
                } else if (type == 2) {
                    getEdit(
                        etReceiver.text.toString(),
                        etPhone.text.toString(),
                        etAddress.text.toString()
                    )
                }

            }
        }
    }

    private fun getEdit(receiver: String, phone: String, address: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = addressId
        map["name"] = receiver
        map["phone"] = phone
        // Sends the value loaded by setAddressData, so an edit keeps the address's default status
        // as it was.
        map["isdefault"] = isdefault
        map["province"] = province
        map["city"] = city
        map["region"] = area
        map["detail"] = address
        val call = GetDataFromServer.getInstance(this).service.getAddressEdit(map, token)
        basePresenter.getData("edit", call)
    }


    private fun getAddressData() {
        val map: MutableMap<String, Any> = HashMap()
        map["id"] = addressId
        val call = GetDataFromServer.getInstance(this).service.getAddressDetail(map, token)
        basePresenter.getData("address", call)
    }

    //添加
    private fun getAdd(receiver: String, phone: String, address: String) {
        val map: MutableMap<String, Any> = HashMap()
        map["name"] = receiver
        map["phone"] = phone
        map["isdefault"] = 0
        map["province"] = province
        map["city"] = city
        map["region"] = area
        map["detail"] = address
        val call = GetDataFromServer.getInstance(this).service.getAddressAdd(map, token)
        basePresenter.getData("add", call)
    }

    // Index-aligned lists: options1Items[i] is a province, options2Items[i] holds its city names,
    // and options3Items[i][j] holds the region names of city j in that province.
    private var options1Items: ArrayList<JsonBean> = ArrayList()
    private val options2Items = ArrayList<ArrayList<String>>()
    private val options3Items = ArrayList<ArrayList<ArrayList<String>>>()
    private var province = ""
    private var city = ""
    private var area = ""
    private var address = ""
    private fun showPickerView() {
        //条件选择器
        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, option2, options3, v -> //返回的分别是三个级别的选中位置
                province =
                    if (options1Items!!.size > 0) options1Items!!.get(options1).pickerViewText else ""
                // Example: picking indices 2, 0, 1 gives province options1Items[2].pickerViewText,
                // city options2Items[2][0] and area options3Items[2][0][1]; a level with no
                // entries yields an empty string, which then blocks submit.
                city =
                    if (options2Items!!.size > 0 && options2Items!![options1].size > 0) options2Items!![options1][option2] else ""
                area =
                    if (options2Items!!.size > 0 && options3Items!![options1].size > 0 && options3Items!![options1][option2].size > 0) options3Items!![options1][option2][options3] else ""
                tvArea.text = "$province,$city,$area"
                address = "$province,$city,$area"

            }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK)
            .setContentTextSize(20)
            .build<String>()
        // The province list is cast to List<String> to match the picker's generic type.
        pvOptions.setPicker(
            options1Items as List<String>,
            options2Items,
            options3Items
        )
        pvOptions.show()
    }

    override fun initData() {
        // Region data is fetched on every screen start, whatever the mode.
        getAreaData()
    }


    private fun getAreaData() {
        val call = GetDataFromServer.getInstance(this).service.getArea()
        basePresenter.getData("area", call)
    }

    override fun MessageSuccess(type: String, objects: JSONObject) {

        // The cases match the tags given to basePresenter.getData; add and edit show a toast and
        // close the screen.
        when (type) {
            "address" -> {
                var bean = JSON.parseObject(objects.toString(), AddressDetailBean::class.java)
                setAddressData(bean.data)

            }
            "add" -> {
                ToastUtil.toastShort(this, "添加成功")
                finish()

            }
            "edit" -> {
                ToastUtil.toastShort(this, "修改成功")
                finish()

            }

            "area" -> {
                initAreaData(objects.toString())
            }
        }

    }

    private fun setAddressData(bean: AddressDetailBean.DataBean) {
        province = bean.province
        city = bean.city
        area = bean.region
        address = bean.detail
        // Converted to Int so getEdit can send it back with the other fields.
        isdefault = bean.isdefault.toInt()
        etReceiver.setText(bean.name)
        etPhone.setText(bean.phone)
        tvArea.text = bean.province + bean.city + bean.region
        etAddress.setText(bean.detail)
    }

    private fun initAreaData(area: String) {
        // Parsing and flattening run off the main thread; the three option lists are filled there
        // and read later when the picker opens.
        val thread = Thread(Runnable {
            initJsonData(area)
        })
        thread.start()

    }


    private fun initJsonData(area: String) { //解析数据
        // For each parsed province, options2Items and options3Items each gain one entry in the
        // same order, which keeps all three lists index-aligned.
        options1Items = parseData(area)
        for (j in options1Items!!.indices) { //遍历省份
            val cityList: ArrayList<String> = ArrayList() //该省的城市列表（第二级）
            val province_AreaList =
                ArrayList<ArrayList<String>>() //该省的所有地区列表（第三级）
            // For province j, collect each city's name and, in the same order, a list of that
            // city's region names.
            for (c in 0 until options1Items!!.get(j).cityList!!.size) { //遍历该省份的所有城市
                val cityName: String = options1Items!!.get(j).cityList!!.get(c).name
                cityList.add(cityName) //添加城市
                val city_AreaList = ArrayList<String>()
                // Example: a city with regions A and B yields city_AreaList ["A","B"], so
                // options3Items[j][c] lists them in source order.
                for (d in 0 until options1Items!!.get(j).cityList!!.get(c).area.size) {
                    val area: MutableList<String> = ArrayList()
                    area.add(options1Items!!.get(j).cityList!!.get(c).area.get(d).name)
                    city_AreaList.addAll(area)
                } //遍历该城市的所有地区，数据的层级关系为  省份-城市-地区
                province_AreaList.add(city_AreaList) //添加该省所有地区数据
            }
            options2Items.add(cityList)
            options3Items.add(province_AreaList)
        }
    }

    private fun parseData(area: String): ArrayList<JsonBean> {
        val detail = ArrayList<JsonBean>()
        // Any parse failure is logged, and the entities added before it are still returned, so a
        // bad response can leave the picker with fewer provinces or none.
        try {
            val data = org.json.JSONObject(area)
            val jsonArray = data.getJSONArray("data")
            for (i in 0 until jsonArray.length()) {
                val entity = JSON.parseObject(
                    jsonArray.optJSONObject(i).toString(),
                    JsonBean::class.java
                )
                detail.add(entity)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }
}
