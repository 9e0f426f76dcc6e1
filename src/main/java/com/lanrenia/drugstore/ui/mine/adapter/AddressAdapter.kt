/*
 * Binds address list rows: name and phone, the full address, and a default toggle whose icon and
 * label follow isdefault.
 */
package com.lanrenia.drugstore.ui.mine.adapter

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.AddressListBean

class AddressAdapter: BaseQuickAdapter<AddressListBean.DataBean.ListBean,BaseViewHolder>(R.layout.item_address) {
    init {
        // The hosting screen receives taps on the default, edit and delete views through the
        // adapter's child click listener.
        addChildClickViewIds(R.id.tvDefault,R.id.tvEdit,R.id.tvDelete)
    }
    override fun convert(holder: BaseViewHolder, item: AddressListBean.DataBean.ListBean) {
        val tvDefault = holder.getView<TextView>(R.id.tvDefault)
        // Name and phone are joined by four spaces, and the address parts below have no separator.
        holder.setText(R.id.tvName,item.name+"    "+item.phone)
            .setText(R.id.tvAddress,item.province+item.city+item.region+item.detail)
        // Only "0" and "1" are handled; any other value leaves tvDefault as the recycled row last
        // had it.
        when(item.isdefault){
            "0"->{
                tvDefault.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_uncheck),null,null,null)
                tvDefault.text = "设为默认"
            }
            "1"->{
                tvDefault.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context,R.drawable.icon_checked),null,null,null)
                tvDefault.text = "默认地址"
            }
        }
    }
}
