/*
 * Shows a bottom sheet where the user picks a goods spec and a quantity, then hands the choice to
 * a SpecSelectListener. show inflates the layout, binds the views into the object's fields, wires
 * the buttons and fills in the goods data. When spec_type is "20", the spec list and updateText
 * turn the chosen items into skuId, sku, stockNum, price and image. Otherwise the minimum price
 * and the goods' total stock are shown. Because the object keeps its views and selection state,
 * show must run before updateText or any click handler reads them.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.MyApplication
import com.lanrenia.drugstore.ui.home.adapter.SpaceSelectAdapter
import com.lanrenia.drugstore.ui.home.bean.GoodsDetailBean
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.ToastUtil

object GoodsPromoteDialog {

    private var dialog: AlertDialog? = null

    /**
     * Each show call binds these again to the newly inflated layout, so they always point at the
     * latest dialog's views.
     */
    private lateinit var imageView: RoundedImageView
    private lateinit var ivClose: ImageView
    private lateinit var tvNormName: TextView
    private lateinit var tvNorm: TextView
    private lateinit var tvNormPrice: TextView
    private lateinit var tvNormOld: TextView
    private lateinit var rvSelectType: RecyclerView
    private lateinit var tvNumSubtract: TextView
    private lateinit var tvNumAdd: TextView
    private lateinit var etNumber: TextView
    private lateinit var tvSure: TextView

    /**
     * These fields live in a singleton, so skuId, sku and stockNum carry over between show calls
     * until updateText, a single-spec show or a purchase resets them.
     */
    private val specAttrBeans: MutableList<GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean> = ArrayList()

    /**
     * Set in show only when the goods has specData. updateText reads its spec_attr and spec_list
     * without checking it.
     */
    lateinit var specDataBean: GoodsDetailBean.DataBean.SpecDataBean

    /**
     * Item ids of the chosen spec items joined by "_", in spec_attr order. It is non-empty only
     * when it equals some spec_list spec_sku_id, or right after updateText's loop before that
     * check.
     */
    var skuId: String = ""
    /**
     * Spec values of the chosen items joined by ",", as shown after the selected-spec label.
     */
    var sku: String = ""
    /**
     * Stock as text. The confirm button compares it with "0" before calling buy.
     */
    lateinit var stockNum: String

    lateinit var selectAdapter: SpaceSelectAdapter

    /**
     * The listener gets one buy call per successful confirm tap. The dialog stays open after that
     * call.
     */
    fun show(context: Activity, dataBean: GoodsDetailBean.DataBean, selectListener: SpecSelectListener) {
        dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        dialog!!.show()

        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_other_size_select, null)
        val window = dialog!!.window
        window!!.setContentView(inflate)

        imageView = inflate.findViewById(R.id.imageView)
        ivClose = inflate.findViewById(R.id.ivClose)
        tvNormName = inflate.findViewById(R.id.tvNormName)
        tvNorm = inflate.findViewById(R.id.tvNorm)
        tvNormPrice = inflate.findViewById(R.id.tvNormPrice)
        tvNormOld = inflate.findViewById(R.id.tvNormOld)
        rvSelectType = inflate.findViewById(R.id.rvSelectType)
        tvNumSubtract = inflate.findViewById(R.id.tvNumSubtract)
        tvNumAdd = inflate.findViewById(R.id.tvNumAdd)
        etNumber = inflate.findViewById(R.id.etNumber)
        tvSure = inflate.findViewById(R.id.tvSure)

        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()

        // If specData is null, specDataBean keeps any value an earlier show gave it.
        if (dataBean.specData != null){
            specDataBean = dataBean.specData
        }
        tvNormName.text=dataBean.detail.goods_name

        ivClose.setOnClickListener { diss() }
        // The minus and plus buttons keep the quantity between 1 and 999999. For goods with
        // specData, they do nothing until a full spec is chosen.
        tvNumSubtract.setOnClickListener {
            if (dataBean.specData != null) {
                if (TextUtils.isEmpty(skuId)) {
                    ToastUtil.toastShort(context, "请选择商品规格")
                    return@setOnClickListener
                }
            }
            // The quantity is read back from the view's text, so that text must be a whole number
            // for toInt to succeed. Pressing minus at 3 shows 2, and pressing it at 1 only shows a
            // toast.
            var num = etNumber.text.toString().toInt()
            if (num > 1) {
                etNumber.text = "${--num}"
            } else {
                ToastUtil.toastShort(context, "数量不能在减少了")
            }
        }
        tvNumAdd.setOnClickListener {
            if (dataBean.specData != null) {
                if (TextUtils.isEmpty(skuId)) {
                    ToastUtil.toastShort(context, "请选择商品规格")
                    return@setOnClickListener
                }
            }
            var num = etNumber.text.toString().toInt()
            if (num < 999999) {
                etNumber.text = "${++num}"
            } else {
                ToastUtil.toastShort(context, "数量不能再增加了")
            }
        }
        // Checks run in this order: login, spec chosen, stock not "0", then buy. Any failed check
        // stops the click before the listener is called.
        tvSure.setOnClickListener {
            // An empty MyApplication.Authori opens the login dialog instead of buying.
            if (TextUtils.isEmpty(MyApplication.Authori)) {
                CommonUtils.showLoginDialog(context)
                return@setOnClickListener
            }
            if (dataBean.specData != null) {
                if (TextUtils.isEmpty(skuId)) {
                    ToastUtil.toastShort(context, "请选择商品规格")
                    return@setOnClickListener
                }
            }
            if (stockNum == "0") {
                ToastUtil.toastShort(context, "库存不足")
                return@setOnClickListener
            }
            // The quantity is passed as the displayed text, not as a number.
            selectListener.buy(etNumber.text.toString(), skuId, sku)

            if (dataBean.specData != null) {
                // Clears the choice, not the attributes, so a later show lists them again.
                dataBean.specData.spec_attr.forEach { attr -> attr.isChooseNum = false; attr.spec_items.forEach { it.status = "1" } }
            }
            // Only skuId is cleared here. sku and stockNum keep their values until updateText or a
            // later show sets them.
            skuId = ""
        }

        // Only this branch builds the spec list and registers the item click handler. The else
        // branch leaves rvSelectType without an adapter.
        if (dataBean.detail.spec_type.equals("20")){
            if (!CommonUtils.isDestroy(context)) {
                    Glide.with(context)
                            .load(dataBean.detail.image)
                            .into(imageView)
            }
            updateText(context,dataBean)

            tvNormOld.text = "¥" +dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            specAttrBeans.clear()
            // The list holds the same attribute objects as dataBean.specData. Status changes made
            // in the click handler are therefore what updateText reads through specDataBean.
            specAttrBeans.addAll(dataBean.specData.spec_attr)
            rvSelectType.layoutManager = LinearLayoutManager(context)
            selectAdapter = SpaceSelectAdapter(context, specAttrBeans)
            rvSelectType.adapter = selectAdapter
            selectAdapter.notifyDataSetChanged()
            // Here position indexes the attribute in specAttrBeans, and attrPosition indexes the
            // item inside that attribute's spec_items.
            selectAdapter.setOnSpaceItemClickListener(object :
                    SpaceSelectAdapter.OnSpaceItemClickListener {
                override fun onSpaceItemClick(
                    itemsBean: GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean?,
                    position: Int,
                    attrPosition: Int
                ) {
                    // Status "0" marks the chosen item and "1" an unchosen one. Tapping a chosen
                    // item unchooses it, and any other status value is ignored.
                    when (itemsBean!!.status) {
                        "1" -> {
                            val size = specAttrBeans[position].spec_items.size
                            for (i in 0 until size) {
                                specAttrBeans[position].spec_items.get(i).status = "1"
                            }
                            // Every sibling is first reset to "1", so at most one item per
                            // attribute holds "0". Tapping item 2 while item 0 is chosen leaves
                            // only item 2 chosen.
                            specAttrBeans[position].spec_items.get(attrPosition).status = "0"
                            specAttrBeans[position].isChooseNum = true
                            updateText(context, dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                        "0" -> {
                            // Clearing isChooseNum makes updateText drop the whole skuId for this
                            // goods until the attribute is chosen again.
                            specAttrBeans[position].spec_items.get(attrPosition).status = "1"
                            specAttrBeans[position].isChooseNum = false
                            updateText(context, dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })

        }else{
            //显示图片和价格
            if (!CommonUtils.isDestroy(context)) {
                    Glide.with(context)
                            .load(dataBean.detail.image)
                            .into(imageView)
            }

            // The span starts at index 1, so the "¥" keeps its normal size and only the digits are
            // drawn 1.85 times larger. For example, "¥12.50" shows "12.50" enlarged.
            var normprice: SpannableString =
                    SpannableString("¥" +  dataBean.detail.goods_min_price)
            normprice.setSpan(
                    RelativeSizeSpan(1.85f),
                    1,
                    normprice.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvNormPrice.text = normprice
            tvNormOld.text = "¥" + dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvNorm.visibility = View.GONE
            // The goods' total stock stands in for per-spec stock when there are no specs to
            // choose.
            stockNum = dataBean.detail.z_stock_num.toString()
            // A spec chosen on another goods and not taken must not go with this one.
            skuId = ""
            sku = ""
        }



        //底部显示
        window.setGravity(Gravity.BOTTOM)
        // The dialog is anchored to the bottom, made as wide as the default display, and the
        // content behind it is dimmed to half.
        val params = window.attributes
        val m = context.windowManager
        val d = m.defaultDisplay
        params.width = d.width
        params.dimAmount = 0.5f
        window.attributes = params
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Rebuilds the spec label, skuId and sku from the "0" items in every attribute, then looks up
     * the matching spec_list entry for price, stock and image. It runs once when the dialog opens
     * and again after every item tap.
     */
    fun updateText(context: Activity, dataBean: GoodsDetailBean.DataBean) {
        //更新规格显示
        tvNorm.setText("")
        val specDataBeans = specDataBean.spec_attr
        var specPrice = ""
        var i = 0
        val iMax = specDataBeans.size
        // An attribute whose isChooseNum is false resets skuId, dropping ids gathered from earlier
        // attributes; the check after the loop keeps skuId only when it is a spec_list id.
        while (i < iMax) {
            // Suppose the first chosen attribute has item id 10 with value "a", and the second has
            // item id 25 with value "b". The loop then gives skuId "10_25" and specPrice "a,b".
            if (specDataBean.spec_attr[i].isChooseNum) {
                if ("" == specPrice) {
                    var j = 0
                    val jMax = specDataBean.spec_attr[i].spec_items.size
                    while (j < jMax) {
                        if (specDataBean.spec_attr[i].spec_items[j].status.equals("0")) {
                            specPrice = specDataBean.spec_attr[i].spec_items[j].spec_value
                            skuId = specDataBean.spec_attr[i].spec_items[j].item_id.toString()
                        }
                        j++
                    }
                } else {
                    // Later attributes append with "_" for ids and "," for values, which builds
                    // the joined key that spec_sku_id is compared against.
                    var j = 0
                    val jMax = specDataBean.spec_attr[i].spec_items.size
                    while (j < jMax) {
                        if (specDataBean.spec_attr[i].spec_items[j].status.equals("0")) {
                            specPrice += "," + specDataBean.spec_attr[i].spec_items[j].spec_value
                            skuId += "_" + specDataBean.spec_attr[i].spec_items[j].item_id
                        }
                        j++
                    }
                }
            } else {
                skuId = ""
            }
            i++
        }
        // A choice that leaves an attribute out, or that no spec_list entry has, gives no sku.
        if (specDataBean.spec_list.none { it.spec_sku_id == skuId }) skuId = ""
        // specPrice is empty only when no attribute is chosen. In that case the goods-level price
        // and main image are restored.
        if ("" != specPrice) {
            tvNorm.setText("已选:$specPrice")
            // sku is set from any partial choice, even when skuId has just been cleared for not
            // matching a spec_list entry.
            sku = specPrice


            var i = 0
            val pMax = specDataBean.spec_list.size
            while (i < pMax) {
                if (skuId != "") {
                    // stockNum, price and image change only on an exact spec_sku_id match. Without
                    // one, skuId is empty, so stockNum is not read.
                    if (skuId== specDataBean.spec_list[i].spec_sku_id) {

                            stockNum = specDataBean.spec_list[i].form.stock_num.toString()
                            var normprice: SpannableString =
                                    SpannableString(
                                            "¥" + specDataBean.spec_list[i].form.goods_price
                                    )
                            normprice.setSpan(
                                    RelativeSizeSpan(1.85f),
                                    1,
                                    normprice.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            tvNormPrice.text = normprice
                            tvNormOld.text = "¥" + specDataBean.spec_list[i].form.goods_price
                            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            // If the matched entry has no spec_image, the image already shown
                            // stays in place.
                            if (!TextUtils.isEmpty(specDataBean.spec_list[i].form.spec_image)) {
                                if (!CommonUtils.isDestroy(context)) {

                                        Glide.with(context)
                                            .load(specDataBean.spec_list[i].form.spec_image)
                                            .into(imageView)

                                }
                            }

                    }
                }
                i++
            }



        } else {
            // Shows the goods' minimum price and main image, the same as the dialog shows for
            // goods with no specs.
            var normprice: SpannableString =
                    SpannableString("¥" + dataBean.detail.goods_min_price)
            normprice.setSpan(
                    RelativeSizeSpan(1.85f),
                    1,
                    normprice.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvNormPrice.text = normprice
            tvNormOld.text = "¥" + dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (!CommonUtils.isDestroy(context)) {
                                Glide.with(context)
                                    .load(dataBean.detail.image)
                                    .into(imageView)
            }
        }
    }

    /**
     * Dropping the reference after dismissing means the next show always builds a new AlertDialog.
     */
    fun diss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }


    /**
     * Implemented by the caller to receive a confirmed purchase. skuId and sku are both empty for
     * goods shown without specs.
     */
    interface SpecSelectListener {
        fun buy(num: String, skuId: String, sku: String)
    }
}
