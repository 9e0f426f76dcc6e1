/*
 * Shows a bottom sheet where the user picks a flash-sale item's spec and quantity, then hands
 * quantity, skuId and sku to a SpecSelectListener. show inflates a fresh layout, binds the views
 * to fields and wires the buttons. When spec_type is "20" it lists spec_attr through
 * SpaceSeckillAdapter; each item click flips item statuses and calls updateText, which rebuilds
 * the label, skuId, sku, stockNum, price and image from those statuses. Every other spec_type
 * shows goods-level price and stock. All state lives on this singleton, so each show call
 * overwrites the fields left by the previous one.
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
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.home.adapter.SpaceSeckillAdapter
import com.lanrenia.drugstore.ui.home.bean.KillDetailBean
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.ToastUtil

object SeckillSpecDialog {
    /**
     * buy receives the quantity text, the chosen item_ids joined by "_" and the chosen spec values
     * joined by ",".
     */
    interface SpecSelectListener{
        fun buy(num: String,skuId: String,sku: String)
    }
    /**
     * Nullable so diss can drop it; diss reads it with !!, so it must only run after show.
     */
    private var dialog: AlertDialog?=null
    lateinit var selectAdapter: SpaceSeckillAdapter
    private lateinit var tvNormOld:TextView
    private lateinit var tvNormPrice:TextView
    private lateinit var tvNorm:TextView
    private lateinit var tvNormName:TextView
    private lateinit var ivClose:ImageView
    private lateinit var imageView:RoundedImageView
    private lateinit var tvNumSubtract:TextView
    private lateinit var tvNumAdd:TextView
    private lateinit var etNumber:TextView
    private lateinit var tvSure:TextView
    private lateinit var rvSelectType:RecyclerView
    /**
     * Holds the same SpecAttrBean objects as specDataBean.spec_attr (addAll copies references), so
     * status changes made in the click handler are what updateText reads.
     */
    private val specAttrBeans= mutableListOf<KillDetailBean.DataBean.SpecDataBean.SpecAttrBean>()
    /**
     * Item ids in spec_attr order, e.g. "12_34"; empty means no complete choice that spec_list
     * knows.
     */
    var skuId = ""
    var sku =""
    /**
     * Assigned in show only when specData is non-null; otherwise it keeps the previous show's
     * value or stays unset.
     */
    lateinit var specDataBean: KillDetailBean.DataBean.SpecDataBean
    /**
     * Compared as text with "0" on confirm; set from z_stock_num for single-spec goods, or by
     * updateText when skuId matches a spec_list entry.
     */
    lateinit var stockNum:String
    fun show(context: Activity,dataBean: KillDetailBean.DataBean,selectListener: SpecSelectListener){
        // The dialog is shown first so its window exists before the custom layout is placed on it.
        dialog = AlertDialog.Builder(context, R.style.CustomDialog).create()
        dialog!!.show()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_other_size_select,null)
        val window = dialog!!.window!!
        window.setContentView(view)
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
        tvSure = view.findViewById(R.id.tvSure)


        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
        if (dataBean.specData!=null){
            specDataBean = dataBean.specData!!
        }
        tvNormName.text = dataBean.detail!!.goods_name
        ivClose.setOnClickListener {
            diss()
        }
        tvNumSubtract.setOnClickListener {
            if (dataBean.specData!=null && TextUtils.isEmpty(skuId)){
                ToastUtil.toastShort(context, "请选择商品规格")
                return@setOnClickListener
            }
            // toInt throws if the field holds anything but an integer; 1 is the lowest quantity
            // allowed.
            var number  = etNumber.text.toString().toInt()
            if (number > 1) {
                etNumber.text = "${number - 1}"
            } else {
                ToastUtil.toastShort(context, "数量不能在减少了")
            }
        }
        tvNumAdd.setOnClickListener {
            if (dataBean.specData!=null && TextUtils.isEmpty(skuId)){
                ToastUtil.toastShort(context, "请选择商品规格")
                return@setOnClickListener
            }
            var number  = etNumber.text.toString().toInt()
            // The quantity is capped at 999999.
            if (number < 999999) {
                etNumber.text = "${number + 1}"
            } else {
                ToastUtil.toastShort(context, "数量不能再增加了")
            }
        }
        tvSure.setOnClickListener {
            if (dataBean.specData!=null && TextUtils.isEmpty(skuId)){
                ToastUtil.toastShort(context, "请选择商品规格")
                return@setOnClickListener
            }
            // With specs, reaching this check means skuId is non-empty, which only happens after
            // updateText matched spec_list and set stockNum.
            if (stockNum=="0"){
                ToastUtil.toastShort(context, "库存不足")
                return@setOnClickListener
            }
            // Clears the choice held on dataBean.specData before the purchase is handed on.
            if (dataBean.specData!=null){
                dataBean.specData!!.spec_attr.forEach { attr -> attr.isChooseNum = false; attr.spec_items.forEach { it.status = "1" } }
            }
            selectListener.buy(etNumber.text.toString(),skuId,sku)
            // Only skuId is reset here; sku keeps its text until the next updateText or
            // single-spec show.
            skuId = ""
        }
        // "20" takes the multi-spec path; any other value is handled as a single spec.
        if (dataBean.detail!!.spec_type=="20"){
            if (!CommonUtils.isDestroy(context)){
                Glide.with(context).load(dataBean.detail!!.image).into(imageView)
            }
            updateText(context,dataBean)
            tvNormOld.text = "¥${dataBean.detail!!.goods_min_price}"
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            specAttrBeans.clear()
            // Throws if spec_type is "20" but specData is null.
            specAttrBeans.addAll(dataBean.specData!!.spec_attr)
            rvSelectType.layoutManager = LinearLayoutManager(context)
            selectAdapter = SpaceSeckillAdapter(context, specAttrBeans)
            rvSelectType.adapter = selectAdapter
            selectAdapter.notifyDataSetChanged()
            selectAdapter.setOnSpaceItemClickListener(object :SpaceSeckillAdapter.OnSpaceItemClickListener{
                override fun onSpaceItemClick(
                    itemsBean: KillDetailBean.DataBean.SpecDataBean.SpecAttrBean.SpecItemsBean?,
                    position: Int,
                    attrPosition: Int
                ) {
                    // Status "1" means unselected and "0" selected; choosing an item first resets
                    // its whole row to "1", so each attribute holds at most one selection, and
                    // clicking a selected item clears that attribute.
                    when (itemsBean!!.status) {
                        //选中状态
                        "1" -> {
                            for (itemsBeanX in specAttrBeans[position].spec_items){
                                itemsBeanX.status = "1"
                            }
                            specAttrBeans[position].spec_items[attrPosition].status =
                                "0"
                            specAttrBeans[position].isChooseNum = true
                            updateText(context,dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                        //取消状态
                        "0" -> {
                            specAttrBeans[position].spec_items[attrPosition].status =
                                "1"
                            specAttrBeans[position].isChooseNum = false
                            updateText(context,dataBean)
                            selectAdapter.notifyDataSetChanged()
                        }
                    }
                }
            })
        }else{
            if (!CommonUtils.isDestroy(context)){
                Glide.with(context).load(dataBean.detail!!.image).into(imageView)
            }
            val build = SpannableString("¥${dataBean.detail!!.goods_min_price}")
            // The span starts at index 1, so "¥" keeps normal size and only the number grows 1.85
            // times, e.g. "¥9.90" enlarges "9.90".
            build.setSpan(RelativeSizeSpan(1.85f), 1, build.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvNormPrice.text = build
            tvNormOld.text = "¥${dataBean.detail!!.goods_min_price}"
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            tvNorm.visibility = View.GONE
            // Single-spec goods take stock straight from the goods detail.
            stockNum = dataBean.detail!!.z_stock_num.toString()
            // A spec chosen on another goods and not taken must not go with this one.
            skuId = ""
            sku = ""
        }
        val layoutParams = window.attributes;
        window.setGravity(Gravity.BOTTOM);
        // The sheet spans the full display width, sits at the bottom and dims what is behind it to
        // half.
        val d = context.windowManager.defaultDisplay; // 获取屏幕宽、高用
        layoutParams.width = d.width
        layoutParams.dimAmount = 0.5f
        window.attributes = layoutParams;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }
    /**
     * Walks spec_attr in order, taking each chosen item's value and id: picks "red" (id 12) then
     * "L" (id 34) give chooseText "red,L" and skuId "12_34". An unset attribute wipes skuId built
     * so far, yet later chosen ones still append, so chosen 12, unset, chosen 56 yields "_56".
     */
    internal fun updateText(context: Activity, dataBean: KillDetailBean.DataBean) {
        tvNorm.text = ""
        var chooseText = ""
        for (item in 0 until  specDataBean.spec_attr.size){
            if (specDataBean.spec_attr[item].isChooseNum){
                // The first chosen value starts the text without a separator; each later one is
                // joined with "," and "_".
                if (chooseText==""){
                    for (a in 0 until  specDataBean.spec_attr[item].spec_items.size){
                        if (specDataBean.spec_attr[item].spec_items[a].status =="0"){
                            chooseText = specDataBean.spec_attr[item].spec_items[a].spec_value
                            skuId = specDataBean.spec_attr[item].spec_items[a].item_id.toString()
                        }
                    }
                }else {
                    for (a in 0 until  specDataBean.spec_attr[item].spec_items.size){
                        if (specDataBean.spec_attr[item].spec_items[a].status =="0"){
                            chooseText = chooseText + "," +  specDataBean.spec_attr[item].spec_items[a].spec_value
                            skuId = skuId + "_"+specDataBean.spec_attr[item].spec_items[a].item_id
                        }
                    }

                }
            }else {
                skuId = ""
            }
        }
        // A choice that leaves an attribute out, or that no spec_list entry has, gives no sku.
        if (specDataBean.spec_list.none { it.spec_sku_id == skuId }) skuId = ""
        // With a partial or unmatched choice the label and sku still update, but price, stock and
        // image keep whatever they last showed.
        if (chooseText != ""){
            tvNorm.text = "已选:$chooseText"
            sku = chooseText
            // Only the spec_list entry whose spec_sku_id equals skuId supplies stock, price and
            // image.
            for (item in specDataBean.spec_list.indices){
                if (skuId != ""){
                    if (skuId == specDataBean.spec_list[item].spec_sku_id){
                        stockNum = specDataBean.spec_list[item].form.stock_num.toString()
                        val build = SpannableString("¥${specDataBean.spec_list[item].form.goods_price}")
                        build.setSpan(RelativeSizeSpan(1.85f), 1, build.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        tvNormPrice.text = build
                        tvNormOld.text =  "¥${specDataBean.spec_list[item].form.goods_price}"
                        tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        // An entry without spec_image leaves the current picture in place.
                        if (!TextUtils.isEmpty(specDataBean.spec_list[item].form.spec_image)){
                            if (!CommonUtils.isDestroy(context)){
                                Glide.with(context).load(specDataBean.spec_list[item].form.spec_image).into(imageView)
                            }
                        }
                    }
                }
            }
        }else{
            // With nothing chosen the view returns to goods-level price and image; stockNum is
            // left unchanged.
            val build = SpannableString("¥${dataBean.detail!!.goods_min_price}")
            build.setSpan(RelativeSizeSpan(1.85f), 1, build.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            tvNormPrice.text = build
            tvNormOld.text = "¥${dataBean.detail!!.goods_min_price}"
            tvNormOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (!CommonUtils.isDestroy(context)){
                Glide.with(context).load(dataBean.detail!!.image).into(imageView)
            }
        }
    }

    /**
     * Dismisses only if still showing, then clears the reference the object holds, so a second
     * call before the next show throws on dialog!!.
     */
    fun diss() {
        if (dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
    }

}
