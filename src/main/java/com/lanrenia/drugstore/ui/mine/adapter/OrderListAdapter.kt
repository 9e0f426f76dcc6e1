package com.lanrenia.drugstore.ui.mine.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.ui.mine.bean.OrderListBean

/**
 * One order per row: its status, its goods in a nested list, and the two action buttons bt_1/bt_2
 * whose taps OrderListFragment handles by customer_status.
 */
class OrderListAdapter : BaseQuickAdapter<OrderListBean.DataBeanX.DataBean, BaseViewHolder>(R.layout.item_order_list) {

    init {
        addChildClickViewIds(R.id.bt_1, R.id.bt_2)
    }

    override fun convert(holder: BaseViewHolder, item: OrderListBean.DataBeanX.DataBean) {
        val rvGoods = holder.getView<RecyclerView>(R.id.rvGoods)
        if (rvGoods.adapter == null) {
            val goodsAdapter = OrderGoodsAdapter()
            // The nested list takes the taps on the goods, so they are passed on as taps on the row.
            goodsAdapter.setOnItemClickListener { adapter, view, position ->
                setOnItemClick(holder.itemView, holder.layoutPosition)
            }
            goodsAdapter.setOnItemLongClickListener { adapter, view, position ->
                setOnItemLongClick(holder.itemView, holder.layoutPosition)
            }
            rvGoods.layoutManager = LinearLayoutManager(context)
            rvGoods.adapter = goodsAdapter
        }
        (rvGoods.adapter as OrderGoodsAdapter).setNewInstance(item.goods)

        var num = 0
        for (goods in item.goods) {
            num += goods.total_num
        }
        holder.setText(R.id.tvOrderNo, "订单号：" + item.order_no)
            .setText(R.id.tvStatus, item.customer_status_text)
            .setText(R.id.tvNum, "共" + num + "件商品  实付：￥" + item.pay_money)

        // The texts follow OrderDetailActivity's bottom bar: bt_1 is its left button, bt_2 its right.
        // Other statuses (0 closed, 50-52 refunds) have no buttons.
        when (item.customer_status) {
            10 -> setButtons(holder, "取消订单", "立即支付")
            11 -> setButtons(holder, null, "查看核销码")
            20 -> setButtons(holder, "申请退款", null)
            30 -> setButtons(holder, null, "确认收货")
            40 -> setButtons(holder, "开发票", "去评价")
            60 -> setButtons(holder, "开发票", "查看评价")
            else -> setButtons(holder, null, null)
        }
    }

    /**
     * A null text hides that button; both are set on every bind because rows are recycled.
     */
    private fun setButtons(holder: BaseViewHolder, left: String?, right: String?) {
        holder.setGone(R.id.bt_1, left == null)
            .setGone(R.id.bt_2, right == null)
            .setText(R.id.bt_1, left)
            .setText(R.id.bt_2, right)
        holder.setGone(R.id.llButton, left == null && right == null)
    }
}
