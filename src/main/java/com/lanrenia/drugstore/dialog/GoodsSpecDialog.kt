/*
 * Shows a bottom-anchored goods specification dialog. In it the user picks one item per spec
 * attribute, sets a quantity, and then adds to cart or buys through a listener supplied by the
 * caller. All views and the chosen sku are fields of one singleton object, so only one dialog's
 * state exists at a time, and each call to show rebinds the views and overwrites that state. For
 * multi-spec goods, taps in the spec list flip item status flags, and updateText then rebuilds the
 * chosen text, skuId, price, stock and image from those flags. The action buttons read skuId, sku
 * and stockNum when tapped, pass them with the quantity to the listener, and then reset the
 * choice.
 */
package com.lanrenia.drugstore.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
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

/**
 * Fields persist across calls, and the lateinit views are assigned only inside show, so show must
 * run before updateText or any click handler is used.
 */
object GoodsSpecDialog {
    private var dialog: AlertDialog? = null
    private lateinit var imageView: RoundedImageView
    private lateinit var ivClose: ImageView
    private lateinit var tvNormName: TextView
    private lateinit var tvNorm: TextView
    private lateinit var tvNormPrice: TextView
    private lateinit var tvNormOld: TextView
    private lateinit var rvSelectType: RecyclerView
    private lateinit var tvNumSubtract: TextView
    private lateinit var tvNumAdd: TextView
    private lateinit var tvNormAdd: TextView
    private lateinit var tvNormBuy: TextView
    private lateinit var tvSure: TextView
    /**
     * Holds the quantity as text. The minus and plus buttons parse it as an Int and keep it
     * between 1 and 999999, and the action buttons pass it on unparsed.
     */
    internal lateinit var etNumber: TextView
    private lateinit var llBuyCart: LinearLayout

    lateinit var selectAdapter: SpaceSelectAdapter
    /**
     * Filled with the same attribute objects as dataBean.specData.spec_attr, so status and
     * isChooseNum changes made through this list are exactly what updateText reads through
     * specDataBean.
     */
    internal val specAttrBeans = ArrayList<GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean>()

    /**
     * Assigned only when the goods carry specData. For other goods it keeps whatever an earlier
     * show set, or stays unset.
     */
    lateinit var specDataBean: GoodsDetailBean.DataBean.SpecDataBean

    /**
     * sku商品数量
     */
    lateinit var stockNum: String

    /**
     * 商品id
     */
    var skuId: String = ""

    /**
     * 多规格内容
     */
    var sku: String = ""
    /**
     * A dataBean.detail.spec_type of "20" selects multi-spec mode with a selectable attribute
     * list. Any other value shows the goods' minimum price and z_stock_num directly.
     */
    fun show(
        context: Activity,
        dataBean: GoodsDetailBean.DataBean,
        type: Int,
        selectListener: SpecSelectListener
    ) {
        dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        // The dialog is shown before its window content is set, because AlertDialog installs its
        // own content when first shown and would otherwise replace this view.
        dialog!!.show()

        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_goods_size_select, null)
        val window = dialog!!.window
        window!!.setContentView(view)

        imageView = view.findViewById(R.id.imageView)
        ivClose = view.findViewById(R.id.ivClose)
        tvNormName = view.findViewById(R.id.tvNormName)
        tvNorm = view.findViewById(R.id.tvNorm)
        tvNormPrice = view.findViewById(R.id.tvNormPrice)
        tvNormOld = view.findViewById(R.id.tvNormOld)
        rvSelectType = view.findViewById(R.id.rvSelectType)
        tvNumSubtract = view.findViewById(R.id.tvNumSubtract)
        tvNumAdd = view.findViewById(R.id.tvNumAdd)
        etNumber = view.findViewById(R.id.etNumber)
        tvNormAdd = view.findViewById(R.id.tvNormAdd)
        tvNormBuy = view.findViewById(R.id.tvNormBuy)
        tvSure = view.findViewById(R.id.tvSure)
        llBuyCart = view.findViewById(R.id.llBuyCart)

        // Tapping outside cancels the dialog without going through diss, so in that case dialog
        // keeps its reference and the item flags keep the unfinished choice.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()

        if (dataBean.specData != null) {
            specDataBean = dataBean.specData
        }

        tvNormName.text = dataBean.detail.goods_name
        ivClose.setOnClickListener { diss() }
        // Type 1 shows the add-to-cart and buy row, and type 2 shows only the confirm button. Any
        // other value leaves both visibilities as inflated.
        when (type) {
            1 -> {
                tvSure.visibility = View.GONE
                llBuyCart.visibility = View.VISIBLE
            }
            2 -> {
                tvSure.visibility = View.VISIBLE
                llBuyCart.visibility = View.GONE
            }
        }


        // When the goods have specData, the quantity cannot change until a complete, known sku is
        // chosen. updateText leaves skuId empty for partial or unmatched choices.
        tvNumSubtract.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                /**
                 * 是否有规格
                 */
                if (dataBean.specData != null) {
                    /**
                     * 是否选中了规格
                     */
                    if (TextUtils.isEmpty(skuId)) {
                        ToastUtil.toastShort(context, "请选择商品规格")
                        return
                    }
                }

                val num = etNumber.text.toString().toInt()
                // Lower bound: 3 becomes 2, while 1 stays 1 and shows a toast.
                if (num > 1) {
                    etNumber.text = (num - 1).toString() + ""
                } else {
                    ToastUtil.toastShort(context, "数量不能在减少了")
                }
            }
        })
        tvNumAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                /**
                 * 是否有规格
                 */
                if (dataBean.specData != null) {
                    /**
                     * 是否选中了规格
                     */
                    if (TextUtils.isEmpty(skuId)) {
                        ToastUtil.toastShort(context, "请选择商品规格")
                        return
                    }
                }

                val num = etNumber.text.toString().toInt()
                // Upper bound: 999998 becomes 999999, while 999999 stays and shows a toast.
                if (num < 999999) {
                    etNumber.text = (num + 1).toString() + ""
                } else {
                    ToastUtil.toastShort(context, "数量不能再增加了")
                }
            }
        })
        // The confirm button, shown for type 2, adds to cart. An empty MyApplication.Authori opens
        // the login dialog instead. Otherwise the spec check and then the stock check run before
        // the listener receives the quantity, skuId and sku.
        tvSure.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(MyApplication.Authori)) {
                    CommonUtils.showLoginDialog(context)
                } else {
                    if (dataBean.specData != null) {
                        if (TextUtils.isEmpty(skuId)) {
                            ToastUtil.toastShort(context, "请选择商品规格")
                            return
                        }
                    }
                    // stockNum is compared as text, so only an exact "0" blocks the action. It
                    // comes from z_stock_num for single-spec goods, or from stock_num of the
                    // matched spec_list entry.
                    if (stockNum == "0") {
                        ToastUtil.toastShort(context, "库存不足")
                        return
                    }
                    selectListener.addCart(etNumber.text.toString(), skuId, sku)
                    //清空多规格
                    if (dataBean.specData != null) {
                        // Clears the choice, not the attributes, so a later show lists them again.
                        dataBean.specData.spec_attr.forEach { attr -> attr.isChooseNum = false; attr.spec_items.forEach { it.status = "1" } }
                    }
                    // Clearing skuId makes the next tap require a fresh choice. sku keeps its text
                    // until updateText or a single-spec show overwrites it.
                    skuId = ""
                }
            }
        })
        // Add-to-cart button of the type 1 row. It runs the same login, spec and stock checks,
        // listener call and reset as the confirm button.
        tvNormAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(MyApplication.Authori)) {
                    CommonUtils.showLoginDialog(context)
                } else {
                    if (dataBean.specData != null) {
                        if (TextUtils.isEmpty(skuId)) {
                            ToastUtil.toastShort(context, "请选择商品规格")
                            return
                        }
                    }

                    if (stockNum == "0") {
                        ToastUtil.toastShort(context, "库存不足")
                        return
                    }

                    selectListener.addCart(etNumber.text.toString(), skuId, sku)
                    //清空多规格
                    if (dataBean.specData != null) {
                        dataBean.specData.spec_attr.forEach { attr -> attr.isChooseNum = false; attr.spec_items.forEach { it.status = "1" } }
                    }
                    skuId = ""
                }
            }
        })
        // Buy button of the type 1 row. Unlike the two cart buttons, it does not check
        // MyApplication.Authori before the spec and stock checks.
        tvNormBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dataBean.specData != null) {
                    if (TextUtils.isEmpty(skuId)) {
                        ToastUtil.toastShort(context, "请选择商品规格")
                        return
                    }
                }
                if (stockNum == "0") {
                    ToastUtil.toastShort(context, "库存不足")
                    return
                }

                //清空多规格
                if (dataBean.specData != null) {
                    // The item flags are reset before buy is called. skuId and sku are separate
                    // fields that this reset does not touch, so buy still receives the chosen
                    // values.
                    dataBean.specData.spec_attr.forEach { attr -> attr.isChooseNum = false; attr.spec_items.forEach { it.status = "1" } }
                }
                selectListener.buy(etNumber.text.toString(), skuId, sku)
                skuId = ""
            }
        })

        // This branch reads dataBean.specData.spec_attr directly, so it relies on specData being
        // present for these goods.
        if (dataBean.detail.spec_type == "20") {//多规格
            if (!CommonUtils.isDestroy(context)) {
                Glide.with(context).load(dataBean.detail.image).into(imageView)
            }
            // Runs before the list is rebuilt, so any choice flags left on the attribute objects
            // are shown at once. Such flags remain when an earlier dialog was closed without an
            // action.
            updateText(context, dataBean)
            tvNormOld.text = "¥" + dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            specAttrBeans.clear()
            specAttrBeans.addAll(dataBean.specData.spec_attr)

            rvSelectType.layoutManager = LinearLayoutManager(context)
            selectAdapter = SpaceSelectAdapter(context, specAttrBeans)
            rvSelectType.adapter = selectAdapter
            selectAdapter.notifyDataSetChanged()
            selectAdapter.setOnSpaceItemClickListener(object :
                SpaceSelectAdapter.OnSpaceItemClickListener {
                override fun onSpaceItemClick(
                    itemsBean: GoodsDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean?,
                    position: Int,
                    attrPosition: Int
                ) {
                    // Status "0" marks the chosen item and "1" an unchosen one; position indexes
                    // the attribute and attrPosition the item within it. Tapping the chosen item
                    // clears that attribute, while tapping another item makes it the only chosen
                    // one. Example: with S at "0" and M at "1", tapping M gives S "1", M "0" and
                    // isChooseNum true.
                    when (itemsBean!!.status) {
                        "0" -> {
                            specAttrBeans[position].spec_items[attrPosition].status = "1"
                            specAttrBeans[position].isChooseNum = false
                            updateText(context, dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                        "1" -> {
                            if (specAttrBeans[position].spec_items.size > 0) {
                                for (i in 0 until specAttrBeans[position].spec_items.size) {
                                    specAttrBeans[position].spec_items[i].status = "1"
                                }
                            }
                            specAttrBeans[position].spec_items[attrPosition].status = "0"
                            specAttrBeans[position].isChooseNum = true
                            updateText(context, dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                    }

                }

            })
        } else {
            if (!CommonUtils.isDestroy(context)) {
                Glide.with(context).load(dataBean.detail.image).into(imageView)
            }
            // RelativeSizeSpan starting at index 1 enlarges the amount 1.85 times while the
            // leading ¥ keeps normal size. For "¥12.50" the span covers "12.50".
            val typefaceSpan =
                SpannableString("¥" + dataBean.detail.goods_min_price)
            typefaceSpan.setSpan(
                RelativeSizeSpan(1.85f),
                1,
                typefaceSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvNormPrice.text = typefaceSpan
            tvNormOld.text = "¥" + dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvNorm.visibility = View.GONE
            // Single-spec goods take their stock from the goods detail, so the action buttons
            // check z_stock_num here.
            stockNum = dataBean.detail.z_stock_num.toString()
            // A spec chosen on another goods and not taken must not go with this one.
            skuId = ""
            sku = ""
        }

        // Bottom gravity with the width set to the display width makes the dialog a full-width
        // bottom sheet. Dim 0.5 with FLAG_DIM_BEHIND darkens the activity behind it.
        val dialogWindow = dialog!!.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        val d = context.windowManager.defaultDisplay
        val lp = dialogWindow.attributes
        lp.width = d.width
        lp.dimAmount = 0.5f
        dialogWindow.attributes = lp
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * Walks the attributes in order. Each chosen attribute appends its chosen item's spec_value to
     * specValue, joined by ",", and its item_id to skuId, joined by "_". Example: red (item 10)
     * and M (item 21) give "red,M" and "10_21", which must equal a spec_sku_id to take effect.
     */
    internal fun updateText(
        context: Activity,
        dataBean: GoodsDetailBean.DataBean
    ) {
        tvNorm.text = ""
        var specValue = ""
        for (i in 0 until specDataBean.spec_attr.size) {
            if (specDataBean.spec_attr[i].isChooseNum == true) {
                if (specValue == "") {
                    for (j in 0 until specDataBean.spec_attr[i].spec_items.size) {
                        if (specDataBean.spec_attr[i].spec_items[j].status == "0") {
                            specValue = specDataBean.spec_attr[i].spec_items[j].spec_value
                            skuId = specDataBean.spec_attr[i].spec_items[j].item_id.toString()
                        }
                    }
                } else {
                    for (j in 0 until specDataBean.spec_attr[i].spec_items.size) {
                        if (specDataBean.spec_attr[i].spec_items[j].status == "0") {
                            specValue =
                                specValue + "," + specDataBean.spec_attr[i].spec_items[j].spec_value
                            skuId =
                                skuId + "_" + specDataBean.spec_attr[i].spec_items[j].item_id
                        }
                    }
                }
            } else {
                // An unchosen attribute empties skuId. A later chosen attribute then appends to
                // that empty value, giving for example "_21", which the spec_list check below
                // clears.
                skuId = ""
            }
        }
        // A choice that leaves an attribute out, or that no spec_list entry has, gives no sku.
        if (specDataBean.spec_list.none { it.spec_sku_id == skuId }) skuId = ""
        // specValue is non-empty as soon as any one attribute is chosen, so the 已选 text and sku
        // can hold a partial choice while skuId is empty. Only a complete skuId that matches a
        // spec_list entry updates stockNum, the price and the image from that entry.
        if (specValue != "") {
            tvNorm.text = "已选:$specValue"
            sku = specValue
            for (k in 0 until specDataBean.spec_list.size) {
                if (skuId != "") {
                    if (skuId == specDataBean.spec_list[k].spec_sku_id) {
                        stockNum = specDataBean.spec_list[k].form.stock_num.toString()
                        val typefaceSpan =
                            SpannableString("¥" + specDataBean.spec_list[k].form.goods_price)
                        typefaceSpan.setSpan(
                            RelativeSizeSpan(1.85f),
                            1,
                            typefaceSpan.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        tvNormPrice.text = typefaceSpan
                        tvNormOld.text = "¥" + specDataBean.spec_list[k].form.goods_price
                        tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

                        // The spec image replaces the picture only when it is non-empty and the
                        // activity is still alive. Otherwise the previous image stays.
                        if (!TextUtils.isEmpty(specDataBean.spec_list[k].form.spec_image) && !CommonUtils.isDestroy(
                                context
                            )
                        ) {
                            Glide.with(context).load(specDataBean.spec_list[k].form.spec_image)
                                .into(imageView)
                        }
                    }
                }
            }
        } else {
            // With no attribute chosen, the goods' minimum price and main image are restored.
            // stockNum keeps its last value.
            val typefaceSpan = SpannableString("¥" + dataBean.detail.goods_min_price)
            typefaceSpan.setSpan(
                RelativeSizeSpan(1.85f),
                1,
                typefaceSpan.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tvNormPrice.text = typefaceSpan
            tvNormOld.text = "¥" + dataBean.detail.goods_min_price
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            if (!CommonUtils.isDestroy(context)) {
                Glide.with(context).load(dataBean.detail.image).into(imageView)
            }
        }
    }

    /**
     * Dismisses only if the dialog is showing, then drops the reference. The bound views, skuId,
     * sku and stockNum stay as they are until the next show.
     */
    fun diss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * Both callbacks receive the quantity as text, skuId as "_"-joined item ids, and sku as
     * comma-joined spec values. For single-spec goods, skuId and sku are empty.
     */
    interface SpecSelectListener {
        fun addCart(num: String, skuId: String, sku: String)
        fun buy(num: String, skuId: String, sku: String)
    }


}
