package com.lanrenia.drugstore.ui.mine.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.ReturnListBean

/**
 * One refund per row: its status, the order's goods in a nested list, and the cancel button
 * tvCancel, the only child view ReturnFragment listens to.
 */
class ReturnListAdapter : BaseQuickAdapter<ReturnListBean.DataBeanX.ListBean.DataBean, BaseViewHolder>(R.layout.item_return_list) {

    init {
        addChildClickViewIds(R.id.tvCancel)
    }

    override fun convert(holder: BaseViewHolder, item: ReturnListBean.DataBeanX.ListBean.DataBean) {
        val rvGoods = holder.getView<RecyclerView>(R.id.rvGoods)
        if (rvGoods.adapter == null) {
            val goodsAdapter = ReturnGoodsAdapter()
            // The nested list takes the taps on the goods, so they are passed on as taps on the row.
            goodsAdapter.setOnItemClickListener { adapter, view, position ->
                setOnItemClick(holder.itemView, holder.layoutPosition)
            }
            rvGoods.layoutManager = LinearLayoutManager(context)
            rvGoods.adapter = goodsAdapter
        }
        (rvGoods.adapter as ReturnGoodsAdapter).setNewInstance(item.order.goods)

        holder.setText(R.id.tvOrderNo, "订单号：" + item.order.order_no)
            .setText(R.id.tvStatus, item.check_status_text)
        // As in RefundDetailActivity: only a refund still under review (50) can be cancelled.
        holder.setGone(R.id.tvCancel, item.order.customer_status != 50)
    }
}
