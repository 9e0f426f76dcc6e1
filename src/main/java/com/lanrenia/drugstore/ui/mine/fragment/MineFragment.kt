/*
 * Builds the account tab. It shows the signed-in user's profile, balances and order counts, a
 * weekly check-in grid, and a grid of shortcut tiles that open other screens. init wires every
 * click handler and both RecyclerViews, initData builds the eleven tiles and starts the first
 * loads, and onResume repeats those loads. User data comes from a direct Retrofit enqueue in
 * getUserInfo. Check-in requests go through basePresenter.getData with a string tag and come back
 * in MessageSuccess under that same tag. The "sign" reply stores today_signed and signin_isfillup
 * in signed and signFill, which the click handlers then read.
 */
package com.lanrenia.drugstore.ui.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.hjq.shape.view.ShapeTextView
import com.lanrenia.drugstore.R
import com.lanrenia.drugstore.common.BaseFragment
import com.lanrenia.drugstore.common.DataBean
import com.lanrenia.drugstore.https.CommonMessageView
import com.lanrenia.drugstore.https.GetDataFromServer
import com.lanrenia.drugstore.ui.login.LoginActivity
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity
import com.lanrenia.drugstore.ui.mine.activity.BrowseRecordActivity
import com.lanrenia.drugstore.ui.mine.activity.CollectActivity
import com.lanrenia.drugstore.ui.mine.activity.CouponActivity
import com.lanrenia.drugstore.ui.mine.activity.CouponListActivity
import com.lanrenia.drugstore.ui.mine.activity.FeedbackActivity
import com.lanrenia.drugstore.ui.mine.activity.IntegralActivity
import com.lanrenia.drugstore.ui.mine.activity.InviteActivity
import com.lanrenia.drugstore.ui.mine.activity.InvoiceListActivity
import com.lanrenia.drugstore.ui.mine.activity.MemberActivity
import com.lanrenia.drugstore.ui.mine.activity.OrderListActivity
import com.lanrenia.drugstore.ui.mine.activity.ReturnActivity
import com.lanrenia.drugstore.ui.mine.activity.UserInfoActivity
import com.lanrenia.drugstore.ui.mine.activity.WalletActivity
import com.lanrenia.drugstore.ui.mine.adapter.MineCommonAdapter
import com.lanrenia.drugstore.ui.mine.adapter.SignAdapter
import com.lanrenia.drugstore.ui.mine.bean.MineCommonBean
import com.lanrenia.drugstore.ui.mine.bean.SignListBean
import com.lanrenia.drugstore.ui.mine.bean.UserInfoBean
import com.lanrenia.drugstore.utils.CommonUtils
import com.lanrenia.drugstore.utils.EmptyUtils
import com.lanrenia.drugstore.utils.SharedPreferencesUtil
import com.lanrenia.drugstore.utils.ToastUtil
import de.hdodenhof.circleimageview.CircleImageView
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : BaseFragment(), CommonMessageView {
    /**
     * Holds the stored authorization value as read once in init; the request methods read the
     * preference again on every call instead of using this field.
     */
    lateinit var token: String
    /**
     * Backing list for the shortcut grid. initData is the only place that appends to it, so after
     * one call it holds eleven entries in the order the click handler's when branches expect.
     */
    var commonBean: MutableList<MineCommonBean> = mutableListOf()
    var commonAdapter: MineCommonAdapter = MineCommonAdapter()
    var signAdapter: SignAdapter = SignAdapter()
    /**
     * Copy of signin_isfillup from the last "sign" reply, converted to Int. It stays 0 until that
     * reply arrives, so tapping a day before then never starts a make-up request.
     */
    var signFill: Int = 0
    /**
     * Copy of today_signed from the last "sign" reply. The tvSign handler reads it, so before the
     * first reply it is 0 and tapping the button does nothing.
     */
    var signed: Int = 0
    /**
     * Filled by setUserData and passed to FeedbackActivity by tile 7; it stays empty until a user
     * reply with data has arrived.
     */
    var mobile: String = ""

    override fun setView(): Int {
        return R.layout.fragment_mine
    }

    override fun init(view: View) {
        // Registers this fragment as the receiver of presenter results, so the replies to getData
        // calls are delivered to MessageSuccess.
        basePresenter.setMessageView(activity, this)
        token =
            SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        // Seven columns lay the week's days out in one row; a list of seven entries fills exactly
        // one line.
        requireView().findViewById<RecyclerView>(R.id.rvSign).layoutManager =
            GridLayoutManager(activity, 7)
        requireView().findViewById<RecyclerView>(R.id.rvSign).adapter = signAdapter

        // Only a day item whose signed value is 30 starts a make-up request, and only while the
        // last "sign" reply set signFill to 1. The item's date string becomes the request
        // parameter, and any other tap is ignored.
        signAdapter.setOnItemClickListener { adapter, view, position ->
            if (signAdapter.getItem(position).signed == 30 && signFill == 1) {
                getSignFill(signAdapter.getItem(position).date)
            }
        }

        requireView().findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            startActivity(Intent(activity, LoginActivity::class.java))
        }

        requireView().findViewById<TextView>(R.id.tvSign).setOnClickListener {
            // Value 10 sends the check-in request and value 20 shows a toast that today is already
            // signed. Any other value, including the initial 0, does nothing.
            when (signed) {
                10 -> {
                    getSign()
                }
                20 -> {
                    ToastUtil.toastShort(activity, "今日已签到")
                }
            }
        }

        requireView().findViewById<LinearLayout>(R.id.llUserInfo).setOnClickListener {
            startActivity(Intent(activity, UserInfoActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.llBalance).setOnClickListener {
            startActivity(Intent(activity, WalletActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.llPoints).setOnClickListener {
            startActivity(Intent(activity, IntegralActivity::class.java))
        }

        requireView().findViewById<LinearLayout>(R.id.llCoupon).setOnClickListener {
            startActivity(Intent(activity, CouponListActivity::class.java))
        }

        requireView().findViewById<ShapeTextView>(R.id.tvOpen).setOnClickListener {
            startActivity(Intent(activity, MemberActivity::class.java))
        }

        // Every order entry opens the same list screen and differs only in the tab index passed to
        // startOrder: "view all" passes 0, and the status entries pass 1 to 3.
        requireView().findViewById<TextView>(R.id.tvViewAll).setOnClickListener {
            startOrder(0)
        }

        requireView().findViewById<LinearLayout>(R.id.llPendPay).setOnClickListener {
            startOrder(1)
        }

        requireView().findViewById<LinearLayout>(R.id.llProcess).setOnClickListener {
            startOrder(2)
        }

        requireView().findViewById<LinearLayout>(R.id.llReceive).setOnClickListener {
            startOrder(3)
        }

        requireView().findViewById<LinearLayout>(R.id.llAssess).setOnClickListener {
            startOrder(3)
        }

        requireView().findViewById<LinearLayout>(R.id.llAfterSale).setOnClickListener {
            startActivity(Intent(activity, ReturnActivity::class.java))
        }

        // Four columns turn the eleven tiles into rows of 4, 4 and 3.
        requireView().findViewById<RecyclerView>(R.id.rvNormal).layoutManager =
            GridLayoutManager(activity, 4)
        requireView().findViewById<RecyclerView>(R.id.rvNormal).adapter = commonAdapter
        // Positions map one to one onto the order in which initData adds items to commonBean. For
        // example, position 4 is the fifth bean ("我的余额") and opens WalletActivity, so reordering
        // the beans requires the same change here.
        commonAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    // Each tile reads the stored token again at tap time. An empty value shows the
                    // login dialog instead of opening the screen, so a login made after init is
                    // picked up without reloading the fragment.
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        // The extra "type" = 1 is read by AddressActivity; its meaning lies in
                        // that screen.
                        startActivity(
                            Intent(
                                activity,
                                AddressActivity::class.java
                            ).putExtra("type", 1)
                        )
                    }
                }
                1 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(Intent(activity, InvoiceListActivity::class.java))
                    }
                }

                2 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(Intent(activity, CollectActivity::class.java))
                    }
                }

                3 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(
                            Intent(activity, BrowseRecordActivity::class.java)
                        )
                    }
                }

                4 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(Intent(activity, WalletActivity::class.java))
                    }
                }

                5 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    }
                }

                6 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                InviteActivity::class.java
                            )
                        )
                    }
                }

                7 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        // Hands over the mobile number saved by setUserData. If no user reply has
                        // arrived yet, this is the empty string.
                        startActivity(
                            Intent(
                                activity,
                                FeedbackActivity::class.java
                            ).putExtra("mobile", mobile)
                        )
                    }
                }

                8 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                IntegralActivity::class.java
                            )
                        )
                    }
                }
                9 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                CouponListActivity::class.java
                            )
                        )
                    }
                }
                10 -> {
                    if ((SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String).isEmpty()) {
                        CommonUtils.showLoginDialog(activity)
                    } else {
                        startActivity(
                            Intent(
                                activity,
                                CouponActivity::class.java
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Opens the order list with "selectPosition" set to the given index, which the order screen
     * uses to choose its starting tab.
     */
    private fun startOrder(position: Int) {
        startActivity(
            Intent(
                activity,
                OrderListActivity::class.java
            ).putExtra("selectPosition", position)
        )
    }

    /**
     * The result arrives in MessageSuccess as "sign_fill".
     */
    private fun getSignFill(date: String) {
        // The token is read here at call time rather than from the field, so it reflects the
        // current login state.
        val token: String =
            SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        val params: MutableMap<String, Any> = HashMap()
        params["date"] = date
        // The service call is only built here. basePresenter.getData runs it, and the "sign_fill"
        // tag selects the branch in MessageSuccess.
        val signFillCall: Call<JSONObject> =
            GetDataFromServer.getInstance(activity).service.getSignFill(
                params,
                token
            )
        basePresenter.getData("sign_fill", signFillCall)
    }

    private fun getSign() {
        val token: String =
            SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        // getSignDo takes only the token. The reply tag "sign_do" makes MessageSuccess show a
        // toast and reload both the check-in data and the user data.
        val signDo: Call<JSONObject> =
            GetDataFromServer.getInstance(activity).service.getSignDo(
                token
            )
        // The tag string must match a branch in MessageSuccess. An unmatched tag would leave the
        // reply with no effect.
        basePresenter.getData("sign_do", signDo)
    }

    /**
     * Builds the shortcut tiles and then starts the first user and check-in loads. The image and
     * name of each bean are what MineCommonAdapter shows for that tile.
     */
    override fun initData(savedInstanceState: Bundle?) {
        val bean0 = MineCommonBean()
        bean0.image = R.drawable.icon_address_mine
        bean0.name = "地址信息"
        val bean1 = MineCommonBean()
        bean1.image = R.drawable.icon_invoice_mine
        bean1.name = "我的发票"
        val bean2 = MineCommonBean()
        bean2.image = R.drawable.icon_collect_mine
        bean2.name = "我的收藏"
        val bean3 = MineCommonBean()
        bean3.image = R.drawable.icon_browse_mine
        bean3.name = "浏览记录"
        val bean4 = MineCommonBean()
        bean4.image = R.drawable.icon_balance_mine
        bean4.name = "我的余额"
        val bean5 = MineCommonBean()
        bean5.image = R.drawable.icon_service_mine
        bean5.name = "平台客服"
        val bean6 = MineCommonBean()
        bean6.image = R.drawable.icon_invite_mine
        bean6.name = "邀请好友"
        val bean7 = MineCommonBean()
        bean7.image = R.drawable.icon_feedback_mine
        bean7.name = "问题反馈"
        val bean8 = MineCommonBean()
        bean8.image = R.drawable.icon_points_mine
        bean8.name = "我的积分"
        val bean9 = MineCommonBean()
        bean9.image = R.drawable.icon_coupon_mine
        bean9.name = "我的优惠券"
        val bean10 = MineCommonBean()
        bean10.image = R.drawable.icon_coupon_mine
        bean10.name = "领取优惠券"
        commonBean.add(bean0)
        commonBean.add(bean1)
        commonBean.add(bean2)
        commonBean.add(bean3)
        commonBean.add(bean4)
        commonBean.add(bean5)
        commonBean.add(bean6)
        commonBean.add(bean7)
        commonBean.add(bean8)
        commonBean.add(bean9)
        commonBean.add(bean10)
        // Hands the filled list to the adapter. Because this runs after all eleven adds, the grid
        // shows every tile at once.
        commonAdapter.setNewInstance(commonBean)

        getUserInfo()
        getSignData()
    }

    /**
     * Repeating both loads on every resume lets values changed on other screens, such as login,
     * wallet or check-in, appear when the user returns to this tab.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
        getSignData()
    }

    /**
     * Asks for the check-in summary. The reply comes back in MessageSuccess under "sign" and
     * drives the button state and the week grid.
     */
    private fun getSignData() {
        val token: String =
            SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        val signData: Call<JSONObject> =
            GetDataFromServer.getInstance(activity).service.getSignData(
                token
            )
        basePresenter.getData("sign", signData)
    }

    /**
     * Unlike the check-in calls, this request is queued directly with Retrofit, so its reply is
     * handled in this callback and never reaches MessageSuccess.
     */
    private fun getUserInfo() {
        val token: String =
            SharedPreferencesUtil.get(activity, DataBean.Authori, "") as String
        val userInfo: Call<JSONObject> =
            GetDataFromServer.getInstance(activity).service.getUserInfo(token)

        userInfo.enqueue(object : Callback<JSONObject?> {
            override fun onResponse(
                call: Call<JSONObject?>,
                response: Response<JSONObject?>
            ) {
                // A reply after the view is gone (the tab was left) has nothing to show.
                if (view == null) return
                // An empty body is treated as signed out. The layout switches to the login prompt,
                // the user and check-in sections are hidden, and setEmptyData clears avatar,
                // counters and badges.
                if (response.body() == null) {
                    requireView().findViewById<TextView>(R.id.tvLogin).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUserInfo).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.clSign).visibility =
                        View.GONE
                    setEmptyData()

                } else {
                    // getInteger returns null when "code" is missing. The comparison with 1 is
                    // then false, and the else branch shows the message toast.
                    if (response.body()!!.getInteger("code") == 1) {
                        // The whole body is parsed again into UserInfoBean so that typed fields
                        // can be read instead of working with the raw JSONObject.
                        val userInfoBean: UserInfoBean = JSON.parseObject(
                            response.body().toString(),
                            UserInfoBean::class.java
                        )
                        // A successful code with empty data also shows the login prompt. Unlike
                        // the empty-body case, setEmptyData is not called here, so the counters
                        // keep their last values.
                        if (EmptyUtils.isEmpty(userInfoBean.data)) {
                            requireView().findViewById<TextView>(R.id.tvLogin).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUserInfo).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.clSign).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<TextView>(R.id.tvLogin).visibility =
                                View.GONE
                            requireView().findViewById<ConstraintLayout>(R.id.clSign).visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUserInfo).visibility =
                                View.VISIBLE

                            setUserData(userInfoBean.data)
                        }
                    } else {
                        // The empty string in front makes the message text; a missing "msg" is
                        // shown as the text "null".
                        ToastUtil.toastShort(requireActivity(), "" + response.body()!!.getString("msg"))
                    }
                }
            }

            override fun onFailure(call: Call<JSONObject?>, t: Throwable) {}
        })

    }

    /**
     * Receives presenter replies by the tag given to getData. Only "sign", "sign_do" and
     * "sign_fill" are handled, and any other tag is ignored.
     */
    override fun MessageSuccess(type: String, objects: JSONObject) {
        when (type) {
            "sign" -> {
                // requireView throws IllegalStateException once the view is destroyed, so a late
                // reply returns here before touching any views.
                if (view == null) return
                val bean: SignListBean = JSON.parseObject(objects.toString(), SignListBean::class.java)
                requireView().findViewById<TextView>(R.id.tvSignDay).text =
                    "已连续签到" + bean.data.successions + "天"
                // Saving both values here is what enables the tvSign handler and the day-item
                // handler in init.
                signed = bean.data.today_signed
                signFill = bean.data.signin_isfillup.toInt()
                // Only values 10 and 20 restyle the button. Any other value leaves the previous
                // background, text and colour as they were.
                when (bean.data.today_signed) {
                    10 -> {
                        requireView().findViewById<TextView>(R.id.tvSign)
                            .setBackgroundResource(R.drawable.all_square_00b6b9_round_15_btn)
                        requireView().findViewById<TextView>(R.id.tvSign).text = "立即签到"
                        requireView().findViewById<TextView>(R.id.tvSign).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.text_white
                            )
                        )
                    }

                    20 -> {
                        requireView().findViewById<TextView>(R.id.tvSign)
                            .setBackgroundResource(R.drawable.all_square_f5f5f5_round_15_btn)
                        requireView().findViewById<TextView>(R.id.tvSign).text = "已签到"
                        requireView().findViewById<TextView>(R.id.tvSign).setTextColor(
                            ContextCompat.getColor(
                                requireActivity(),
                                R.color.text_666666
                            )
                        )
                    }
                }

                // Replaces the week grid with the days from this reply, so each reload shows the
                // latest signed states.
                setSignData(bean.data.thisweek_days)
            }
            "sign_do" -> {
                // A successful check-in reloads the check-in data and the user data. The new
                // "sign" reply then switches the button to its signed style and refreshes points.
                ToastUtil.toastShort(activity, "已签到")
                getSignData()
                getUserInfo()
            }
            "sign_fill" -> {
                // After a make-up check-in, the same two reloads update the week grid and the
                // consecutive-day count.
                ToastUtil.toastShort(activity, "补签成功")
                getSignData()
                getUserInfo()
            }
        }
    }

    private fun setSignData(thisweekDays: MutableList<SignListBean.DataBean.ThisweekDaysBean>) {
        // setNewInstance replaces the adapter's data with the given list rather than appending to
        // it.
        signAdapter.setNewInstance(thisweekDays)
    }

    /**
     * Resets only the avatar, the three counters and the five order badges. Name, mobile,
     * experience and the VIP icon keep whatever they showed before.
     */
    private fun setEmptyData() {
        requireView().findViewById<CircleImageView>(R.id.civTitle).setImageResource(R.mipmap.icon)
        requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
        requireView().findViewById<TextView>(R.id.tvPonits).text = "0"
        requireView().findViewById<TextView>(R.id.tvCoupon).text = "0"
        requireView().findViewById<TextView>(R.id.tvPendNum).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvProcessNum).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvReceivedNum).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvFinishNum).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvAfterNum).visibility = View.GONE
    }

    private fun setUserData(data: UserInfoBean.DataBean) {
        // Saved for the feedback tile, which forwards it as the "mobile" extra.
        mobile = data.userinfo.mobile
        Glide.with(requireActivity()).load(data.userinfo.avatar)
            .into(requireView().findViewById<CircleImageView>(R.id.civTitle))
        requireView().findViewById<TextView>(R.id.tvName).text = data.userinfo.nickname
        requireView().findViewById<TextView>(R.id.tvMobile).text = data.userinfo.mobile_hide
        requireView().findViewById<TextView>(R.id.tvEXP).text =
            "经验值" + data.userinfo.jingyanzhi
        // The raw experience value becomes the bar's progress. ProgressBar clamps it to the max
        // set in the layout, so the fill is relative to that max.
        requireView().findViewById<ProgressBar>(R.id.pbEXP).progress = data.userinfo.jingyanzhi
        requireView().findViewById<TextView>(R.id.tvBalance).text =
            data.userinfo.money.toString()
        requireView().findViewById<TextView>(R.id.tvPonits).text =
            data.userinfo.score.toString()
        requireView().findViewById<TextView>(R.id.tvCoupon).text =
            data.user_coupon_number.toString()
        // Any non-zero is_vip shows the VIP icon, and 0 hides it.
        if (data.userinfo.is_vip != 0) {
            requireView().findViewById<ImageView>(R.id.ivVip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.ivVip).visibility = View.GONE
        }
        // Each order badge appears only for a non-zero count. For example, nopay_num 3 shows
        // tvPendNum with "3", while 0 hides it so no "0" bubble is left over.
        if (data.orderInfo.nopay_num != 0) {
            requireView().findViewById<TextView>(R.id.tvPendNum).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvPendNum).text =
                data.orderInfo.nopay_num.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tvPendNum).visibility = View.GONE
        }
        if (data.orderInfo.underway_num != 0) {
            requireView().findViewById<TextView>(R.id.tvProcessNum).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvProcessNum).text =
                data.orderInfo.underway_num.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tvProcessNum).visibility =
                View.GONE
        }
        if (data.orderInfo.success_num != 0) {
            requireView().findViewById<TextView>(R.id.tvReceivedNum).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvReceivedNum).text =
                data.orderInfo.success_num.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tvReceivedNum).visibility =
                View.GONE
        }
        // The nocomment_num count is shown in tvFinishNum, and return_num goes to tvAfterNum
        // below.
        if (data.orderInfo.nocomment_num != 0) {
            requireView().findViewById<TextView>(R.id.tvFinishNum).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvFinishNum).text =
                data.orderInfo.nocomment_num.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tvFinishNum).visibility =
                View.GONE
        }
        if (data.orderInfo.return_num != 0) {
            requireView().findViewById<TextView>(R.id.tvAfterNum).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvAfterNum).text =
                data.orderInfo.return_num.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tvAfterNum).visibility =
                View.GONE
        }
    }
}
