package com.lanrenia.drugstore.weight.lottery

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanrenia.drugstore.ui.home.bean.DrawListBean

/**
 * The nine-grid draw: setWin runs the light round the ring a few times, slows down and stops on the
 * won prize. After that the draw button reports onWinPrizeItem instead of onDrawItem.
 */
class LotteryRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private val lotteryAdapter = LotteryAdapter { onBtnClick() }
    private var listener: LotteryAdapter.OnItemClickListener? = null
    private val drawHandler = Handler(Looper.getMainLooper())

    /** Ring index of the lit cell, -1 before the first draw. */
    private var light = -1
    private var stepsLeft = 0
    private var running = false
    private var won = false

    private val stepTask = object : Runnable {
        override fun run() {
            light = (light + 1) % LotteryAdapter.RING.size
            lotteryAdapter.setLight(light)
            stepsLeft--
            if (stepsLeft > 0) {
                // 60 ms a step, slowing down over the last ring.
                val delay = if (stepsLeft < LotteryAdapter.RING.size) 60L + (LotteryAdapter.RING.size - stepsLeft) * 40L else 60L
                drawHandler.postDelayed(this, delay)
            } else {
                running = false
                won = true
            }
        }
    }

    init {
        layoutManager = GridLayoutManager(context, 3)
        adapter = lotteryAdapter
        // Cells are redrawn in place while the light moves, without change animations.
        itemAnimator = null
        isNestedScrollingEnabled = false
        overScrollMode = OVER_SCROLL_NEVER
    }

    fun setOnBtnClickListener(l: LotteryAdapter.OnItemClickListener) {
        listener = l
    }

    fun setPrizeList(list: List<DrawListBean.DataBean.ListdataBean>) {
        lotteryAdapter.setPrizeList(list)
    }

    fun setWin(title: String) {
        val target = lotteryAdapter.indexOfPrize(title)
        if (target < 0 || running) return
        val size = LotteryAdapter.RING.size
        // Three full rounds, then on to the target, so the last step lands on it.
        stepsLeft = 3 * size + (target - light - 1).mod(size) + 1
        running = true
        drawHandler.post(stepTask)
    }

    private fun onBtnClick() {
        if (running) return
        if (won) {
            listener?.onWinPrizeItem()
        } else {
            listener?.onDrawItem()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawHandler.removeCallbacks(stepTask)
    }
}
