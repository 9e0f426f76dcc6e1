/*
 * Shows the shopping cart as a pull-to-refresh list where the user can tick rows, change a row's
 * quantity or spec, delete ticked rows, and send ticked rows to checkout. Every server call goes
 * through basePresenter.getData with a tag string, and the reply comes back to MessageSuccess
 * under that same tag. Most replies reload the list through getCartData. Ticks are stored on the
 * row objects themselves, so the tick-all box, the total price and the item count are recomputed
 * from listBean after each change. The token read in getCartData is the one every later request
 * sends.
 */
package com.lanrenia.drugstore.ui.cart.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.lxj.xpopup.XPopup
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.dialog.GoodsSpecDialog
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.cart.adapter.ShoppingCartAdapter
import com.lanrenia.drugstore.ui.cart.bean.CartBean
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean
import com.lanrenia.drugstore.utils.BigDecimalUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil

import kotlinx.android.synthetic.main.fragment_shop_cart.*

import java.math.BigDecimal

class ShopCartFragment : BaseFragment(), CommonMessageView {

    lateinit var mAdapter: ShoppingCartAdapter
    /**
     * Holds the same row objects that setCartData hands to the adapter. totalNum, getTotalPrices,
     * checkAll and the delete and checkout loops all read the ticks from here.
     */
    var listBean: MutableList<CartBean.DataBean.GoodsListBean> = ArrayList()
    lateinit var token: String
    /**
     * cartId and goodsId remember the row whose spec button was tapped. getUpdateCart is reached
     * only after the goodsDetail reply and the dialog's confirm, and by then the tapped position
     * is no longer known.
     */
    private var cartId = 0
    private var goodsId = 0
    /**
     * Rebuilt from scratch on each checkout tap and read nowhere else.
     */
    var cartIds: MutableList<String> = ArrayList()

    override fun init(view: View) {
        basePresenter.setMessageView(activity, this)

        tvTotalPrice.setText("￥0.0")
        mAdapter = ShoppingCartAdapter(tvDelete)
        recyclerView.layoutManager =
            LinearLayoutManager(activity)
        recyclerView.adapter = mAdapter
        mAdapter.setOnCartItemClickListener(object : ShoppingCartAdapter.OnCartDelClickListener {
            // position is not used. The ids of every ticked row are gathered instead, and nothing
            // is sent when no row is ticked.
            override fun onItemDelClick(position: Int) {
                var ids = java.util.ArrayList<String>()
                for (i in 0 until listBean.size) {
                    var id = listBean.get(i).cart_id.toString()
                    if (listBean.get(i).isSelect) {
                        ids.add(id)
                    }
                }
                if (ids.size != 0) {
                    // The delete request is sent only from the confirm button of this dialog.
                    XPopup.Builder(requireActivity())
                        .asConfirm("提示",
                            "确认删除商品？"
                        ) { getCartDelete(ids) }
                        .show()
                } else {
                    ToastUtil.toastShort(requireActivity(), "请选择删除商品")
                }
            } })
        // Opens the detail page for the tapped row's goods_id.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(
                Intent(activity, GoodsDetailActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("id", mAdapter.getItem(position).goods_id))
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tvFormat -> {
                    //显示规格
                    cartId = mAdapter.getItem(position).cart_id
                    goodsId = mAdapter.getItem(position).goods_id
                    getGoodsDetail(mAdapter.getItem(position).goods_id)
                }
                R.id.tvNumSubtract -> {
                    // Quantity changes go to the server. The shown count changes only once the
                    // reply triggers getCartData.
                    getNumSub(mAdapter.getItem(position).cart_id)
                }
                R.id.tvNumAdd -> {
                    getNumAdd(mAdapter.getItem(position).cart_id)

                }
                R.id.cbCartItem -> {
                    // Flips the tick on the row object itself, then rebuilds the tick-all state,
                    // the total and the count from listBean.
                    mAdapter.getItem(position).isSelect = !mAdapter.getItem(position).isSelect
                    mAdapter.notifyItemChanged(position)
                    checkAll()
                    showTotalPrice()
                    showTotalNum()
                } } }

        tvEdit.setOnClickListener {
            // The button's label holds the mode. While it reads manage, a tap enters edit mode:
            // the total and checkout are hidden and delete is shown. A tap in edit mode switches
            // back and clears every tick.
            if (tvEdit.text.toString().trim() == getString(R.string.manage)) {
                tvEdit.text = getString(R.string.finish)
                rlTotalPrice.visibility = View.GONE
                tvOrder.visibility = View.INVISIBLE
                tvDelete.visibility = View.VISIBLE
            } else {
                tvEdit.text = getString(R.string.manage)
                rlTotalPrice.visibility = View.VISIBLE
                tvOrder.visibility = View.VISIBLE
                tvDelete.visibility = View.INVISIBLE
                // 全选取消 总价清空
                cbAll.isChecked = false
                checkAllNone(false)
                showTotalPrice()
                showTotalNum()
                //刷新价格
                mAdapter.notifyDataSetChanged()
            }
        }

        cbAll.setOnClickListener {
            // Copies cbAll's new checked state to every row, so one tap ticks or unticks the whole
            // list.
            checkAllNone(cbAll.isChecked)
            showTotalPrice()
            showTotalNum()
            mAdapter.notifyDataSetChanged()
        }

        tvOrder.setOnClickListener {
            //去结算
            cartIds.clear()
            for (i in 0 until listBean.size) {
                if (listBean.get(i).isSelect) {
                    cartIds.add(listBean.get(i).cart_id.toString())
                }
            }

            // Joins the ids with commas and no trailing comma. For example, ids 3, 7 and 9 give
            // "3,7,9".
            var idsStr = StringBuilder()
            cartIds.apply {
                for (i in indices) {
                    if (i < this.size - 1) {
                        idsStr.append(this[i] + ",")
                    } else {
                        idsStr.append(this[i])
                    }
                }
            }


            // The join runs before this check. With no ticked row the string is empty and is never
            // sent.
            if (cartIds.size == 0) {
                ToastUtil.toastShort(activity, getString(R.string.selece_goods))
            } else {
                startActivity(
                    Intent(activity, ConfirmOrderActivity::class.java).putExtra(
                        "cartId",
                        idsStr.toString()
                    ).putExtra("type", 2))

            }


        }
        // At this point listBean is still empty, so these calls set the initial checkbox, a zero
        // total and the plain checkout label.
        checkAll()
        showTotalPrice()
        showTotalNum()
    }

    private fun checkAllNone(isSelect: Boolean) {
        for (i in 0 until listBean.size) {
            listBean.get(i).isSelect = isSelect
        }
    }


    override fun setView(): Int {
        return R.layout.fragment_shop_cart
    }

    override fun initData(savedInstanceState: Bundle?) {
        // This is the first load. onResume also calls getCartData.
        getCartData()  //刷新购物车
        refreshLayout.setOnRefreshListener {
            getCartData() //刷新购物车
            // Called right after the request is started rather than from the reply, so closing the
            // indicator does not depend on the reply arriving.
            refreshLayout.finishRefresh(500)
        }
    }

    /**
     * Joins the ids the same way the checkout handler does and sends them as a single cart_ids
     * value. The reply arrives under the delete tag.
     */
    fun getCartDelete(ids: MutableList<String>) {
        var idsStr = StringBuilder()
        ids.apply {
            for (i in indices) {
                if (i < this.size - 1) {
                    idsStr.append(this[i] + ",")
                } else {
                    idsStr.append(this[i])
                }
            }
        }
        var params: MutableMap<String, Any> = HashMap()
        params["cart_ids"] = idsStr.toString()
        var cartDelete = GetDataFromServer.getInstance(activity).service.getCartDelete(params, token)
        basePresenter.getData("delete", cartDelete)

    }

    /**
     * Sent under the add tag. On success, MessageSuccess reloads the cart.
     */
    private fun getNumAdd(cartId: Int) {
        //增加
        var params: MutableMap<String, Any> = HashMap()
        params["cart_id"] = cartId
        var numAdd = GetDataFromServer.getInstance(activity).service.getNumAdd(params, token)
        basePresenter.getData("add", numAdd)


    }

    /**
     * Sent under the sub tag. On success, MessageSuccess reloads the cart.
     */
    private fun getNumSub(cartId: Int) {
        //减少
        var params: MutableMap<String, Any> = HashMap()
        params["cart_id"] = cartId
        var getNumSub = GetDataFromServer.getInstance(activity).service.getNumSub(params, token)
        basePresenter.getData("sub", getNumSub)


    }


    private fun getCartData() {
        // Read on each load, so a login made after the tab was created fills the cart; the other
        // requests of this tab follow a load and use the same value.
        token = SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        var getCartList = GetDataFromServer.getInstance(activity).service.getCartList(token)
        basePresenter.getData("cart", getCartList)
    }

    private fun getGoodsDetail(id:Int) {
        var params: MutableMap<String, Any> = HashMap()
        params["goods_id"] = id //填id
        var goodsDetail = GetDataFromServer.getInstance(activity).service.getGoodsDetail(params, token)
        basePresenter.getData("goodsDetail", goodsDetail)
    }

    /**
     * num and id come from the spec dialog. cartId and goodsId are the fields set by the tvFormat
     * tap.
     */
    private fun getUpdateCart(num:String,id:String) {
        //编辑规格
        var params: MutableMap<String, Any> = HashMap()

        params["cart_id"] = cartId
        params["goods_id"] = goodsId
        params["goods_num"] = num //数量
        params["goods_sku_id"] = id //skuId
        var updateCart =
            GetDataFromServer.getInstance(activity).service.getUpdateCart(params, token)
        basePresenter.getData("updateCart", updateCart)


    }


    private fun showTotalNum() {
        var num = totalNum()
        // With no ticked quantity the label stays plain. Otherwise the sum is appended in
        // brackets, such as "(5)".
        if (num == 0) {
            tvOrder.setText(getString(R.string.to_result))
        } else {
            tvOrder.setText(getString(R.string.to_result) + "(" + num + ")")
        }
    }

    // Sums the quantities of the selected rows, not the number of rows. Two selected rows with
    // total_num 2 and 3 give 5, shown as "(5)".
    private fun totalNum(): Int {
        var num: Int = 0
        if (listBean.isNotEmpty()) {
            for (bean in listBean) {
                if (bean.isSelect) {
                    num = num + bean.total_num
                }
            }

        }
        return num

    }



    private fun showTotalPrice() {
        tvTotalPrice.setText("￥".plus(getTotalPrices()))
    }

    // Each selected row's price is multiplied by its quantity through BigDecimalUtils.mul with a
    // scale argument of 2, and the results are added as BigDecimal, so 15.80 and 9.90 give 25.7.
    // For example, price "12.5" with quantity 3 adds 37.5.
    private fun getTotalPrices(): Double {
        var totalprice = BigDecimal.ZERO
        if (listBean.isNotEmpty()) {
            for (bean in listBean) {
                if (bean.isSelect) {
                    var price = BigDecimalUtils.mul(bean.goods_price, bean.total_num.toString(), 2)
                    totalprice = totalprice.add(BigDecimal(price))
                }
            }
        }
        return totalprice.toDouble()
    }

    private fun checkAll() {
        var selectNum = 0
        // Any unticked row clears cbAll. The box is ticked only when the number of ticked rows is
        // non-zero and equals the row count. With three rows and two ticked, the box ends
        // unchecked; with an empty list it is left as it was.
        if (listBean.size >= 0) {
            for (i in 0 until listBean.size) {
                if (!listBean.get(i).isSelect) {
                    cbAll.isChecked = false
                } else {
                    selectNum++
                }
            }

            if (selectNum != 0) {
                if (selectNum == listBean.size) {
                    cbAll.isChecked = true
                }
            }
        } else {
            cbAll.isChecked = false

        }

    }


    override fun MessageSuccess(type: String, objects: JSONObject) {
        // A reply after the view is gone (the screen was left) has nothing to show.
        if (view == null) return
        // type is the tag that the request methods passed to basePresenter.getData.
        when (type) {
            "cart" -> {
                val cartBean = JSON.parseObject(objects.toString(), CartBean::class.java)
                setCartData(cartBean.data.goods_list)
            }
            "goodsDetail" -> {
                //规格
                val goodsDetailBean = JSON.parseObject(objects.toString(), GoodsDetailBean::class.java)
                showBottomDialog(goodsDetailBean.data)
            }
            "updateCart" -> {
                ToastUtil.toastShort(activity, "修改成功")
                getCartData()
            }
            "delete" -> {
                ToastUtil.toastShort(activity, "删除成功")
                // The reload is only requested here. The ticks are cleared and the totals zeroed
                // now on the old rows, before the reply replaces them.
                getCartData()
                cbAll.isChecked = false
                //全选处理
                checkAllNone(false)
                //总价清空
                showTotalPrice()
                showTotalNum()
            }
            "add" -> {
                ToastUtil.toastShort(activity, "增加成功")
                getCartData()
            }
            "sub" -> {
                ToastUtil.toastShort(activity, "减少成功")
                getCartData()
            }
        }

    }

    private fun showBottomDialog(bean: GoodsDetailBean.DataBean) {
        GoodsSpecDialog.show(requireActivity(), bean, 2,
            object : GoodsSpecDialog.SpecSelectListener {
                // Only addCart applies the choice, as a spec update of the stored row. buy just
                // closes the dialog.
                override fun addCart(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()
                    getUpdateCart(num,skuId)

                }

                override fun buy(num: String, skuId: String, sku: String) {
                    GoodsSpecDialog.diss()

                }

            })


    }

    private fun setCartData(goodsList: MutableList<CartBean.DataBean.GoodsListBean>) {
        // listBean is refilled in place rather than replaced, so the field keeps pointing at the
        // same list object.
        listBean.clear()
        listBean.addAll(goodsList)
        mAdapter.setNewInstance(goodsList)
        // The reloaded rows come unticked, so the tick-all, the total and the count follow them.
        cbAll.isChecked = false
        showTotalPrice()
        showTotalNum()
    }


    override fun onResume() {
        super.onResume()
        // Runs on every return to the tab, so the list is fetched again and every tick is cleared
        // each time.
        getCartData()  //刷新购物车
        cbAll.isChecked = false
        //全选处理
        checkAllNone(false)
        //总价清空

        showTotalPrice()
        showTotalNum()

    }
}
