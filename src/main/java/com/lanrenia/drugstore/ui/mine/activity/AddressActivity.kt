/*
 * Shows the user's saved addresses in a list and lets them add, edit, delete or set a default
 * address; in pick mode, tapping an address sends it back to the caller. Each server request goes
 * through basePresenter.getData with a string tag ("list", "default" or "delete"), and the
 * response comes back to MessageSuccess, which switches on that tag. The "default" and "delete"
 * results reload the list from the server rather than changing the adapter locally. The token is
 * set in initView and is passed to every request, so initView must run before any request is sent.
 */
package com.lanrenia.drugstore.ui.mine.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.hjq.shape.layout.ShapeLinearLayout
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseActivity
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.mine.adapter.AddressAdapter
import com.lanrenia.drugstore.ui.mine.bean.AddressListBean
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

class AddressActivity : BaseActivity(), CommonMessageView {
    var mAdapter = AddressAdapter()
    lateinit var token: String
    /**
     * Screen mode from the launching intent's "type" extra, 0 when absent; only the value 2 is
     * checked, to enable pick mode.
     */
    var type = 0
    override fun intiLayout(): Int {
        return R.layout.activity_address
    }

    override fun initView() {
        basePresenter.setMessageView(this, this)
        // Read once here and reused for every request; an unset token would make the lateinit
        // access throw.
        token = SharedPreferencesUtil[this, DataBean.Authori, ""] as String
        type = intent.getIntExtra("type", 0)
        findViewById<View>(R.id.title_left_one_btn).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_middle_title).text = "收货地址"
        findViewById<ImageView>(R.id.title_left_one_btn).setOnClickListener { finish() }
        findViewById<ShapeLinearLayout>(R.id.llAdd).setOnClickListener {
            // Adding passes type 1 with no id, whereas editing passes type 2 and the address_id.
            startActivity(
                Intent(
                    this,
                    NewAddressActivity::class.java
                ).putExtra("type", 1)
            )
        }
        findViewById<RecyclerView>(R.id.rvAddress).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvAddress).adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val reProvince = mAdapter.getItem(position).province
            val recCity = mAdapter.getItem(position).city
            val reCounty= mAdapter.getItem(position).region
            val reAddress = mAdapter.getItem(position).detail
            // In pick mode the chosen address is handed back to the caller
            if(type==2){
                val intent = Intent()
                // The parts are joined with no separator, e.g. province "A", city "B", region "C",
                // detail "D" gives "ABCD"; info joins name and phone with four spaces.
                intent.putExtra("address",reProvince+recCity+reCounty+reAddress)
                intent.putExtra("info",mAdapter.getItem(position).name+"    "+mAdapter.getItem(position).phone)
                intent.putExtra("id",mAdapter.getItem(position).address_id)
                // The caller has to match result code 10001 to read these extras.
                setResult(10001,intent)
                finish()
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view?.id){
                R.id.tvDefault->{
                    setDefaultAddress(mAdapter.getItem(position).address_id)
                }
                R.id.tvDelete->{
                    getAddressDelete(mAdapter.getItem(position).address_id)
                }
                R.id.tvEdit->{
                    startActivity(Intent(
                        this,
                        NewAddressActivity::class.java
                    ).putExtra("id", mAdapter.getItem(position).address_id)
                        .putExtra("type", 2))
                }
            }

        }
    }

    private fun getAddressDelete(addressId: Int) {
        // The server receives the address_id under the key "id"; the same body shape is used for
        // the default request.
        val map = HashMap<String, Any>()
        map["id"] = addressId
        basePresenter.getData("delete", GetDataFromServer.getInstance(this)!!.service.getAddressDelete(
            map,
            token
        ))
    }
    private fun setDefaultAddress(addressId: Int) {
        val map = HashMap<String, Any>()
        map["id"] = addressId
        basePresenter.getData("default", GetDataFromServer.getInstance(this)!!.service.getAddressDefault(
            map,
            token
        ))
    }

    override fun initData() {
        getAddressData()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on return, so an address added or edited in NewAddressActivity is listed.
        getAddressData()
    }

    private fun getAddressData() {
        basePresenter.getData("list", GetDataFromServer.getInstance(this)!!.service.getAddressList(
            token
        ))
    }

    /**
     * The type parameter here is the request tag, not the screen-mode field of the same name,
     * which it shadows.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when(type){
            "list"->{
                val listBean= JSON.parseObject(objects.toString(), AddressListBean::class.java)
                val list=listBean.data.list
                setListData(list)
            }
            "default"->{
                ToastUtil.toastShort(this,"设置成功")
                getAddressData()
            }
            "delete"->{
                ToastUtil.toastShort(this,"删除成功")
                getAddressData()
            }
        }
    }

    private fun setListData(list: List<AddressListBean.DataBean.ListBean>) {
        // setNewInstance replaces all existing rows with a mutable copy of the list, so each
        // reload shows exactly what the server returned.
        mAdapter.setNewInstance(list.toMutableList())
    }
}
