/*
 * Drives the app's order and after-sale screens under Robolectric against a shared test server,
 * checking both what the screens show and the rows the server ends up storing. Each test first
 * copies seed order or refund rows through the server with a chosen status. It then reaches a
 * screen from the mine tab or opens one directly by intent, taps rows, buttons and popups, and
 * reads texts back. Row helpers find an order or refund by id in the fragment of the ViewPager's
 * current tab, scroll its RecyclerView to that position and read views from the bound item.
 * Because rows pile up in the shared server, each copy gets a unique order number and the current
 * time.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.mine.activity.EvaluateActivity;
import com.lanrenia.drugstore.ui.mine.activity.EvaluateListActivity;
import com.lanrenia.drugstore.ui.mine.activity.InvoiceActivity;
import com.lanrenia.drugstore.ui.mine.activity.InvoiceListActivity;
import com.lanrenia.drugstore.ui.mine.activity.OrderDetailActivity;
import com.lanrenia.drugstore.ui.mine.activity.OrderListActivity;
import com.lanrenia.drugstore.ui.mine.activity.RefundActivity;
import com.lanrenia.drugstore.ui.mine.activity.RefundDetailActivity;
import com.lanrenia.drugstore.ui.mine.activity.ReturnActivity;
import com.lanrenia.drugstore.ui.mine.activity.UnpaidOrderActivity;
import com.lanrenia.drugstore.ui.mine.bean.OrderListBean;
import com.lanrenia.drugstore.ui.mine.bean.ReturnListBean;
import com.lanrenia.drugstore.ui.mine.fragment.OrderListFragment;
import com.lanrenia.drugstore.ui.mine.fragment.ReturnFragment;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** Jobs 22-33: orders and after-sale work, from the mine tab's order links. */
public class OrderJobsTest extends AppTest {

    /**
     * Second-resolution timestamp in the form the createtime columns hold, so two calls within the
     * same second return equal strings.
     */
    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Set-up only (payment is not served): a new order of the seeded user, a copy of seed order seedId
     * in this status, the newest so it is listed first.
     */
    private static int newOrder(int seedId, int status, Object... changes) {
        // Arrays.asList is fixed-size, so the caller's name/value pairs go into an ArrayList
        // before the status, order number and time pairs are appended.
        List<Object> all = new ArrayList<>(Arrays.asList(changes));
        // The nanoTime suffix keeps order numbers distinct across the many copies made of the same
        // seed row in one run.
        all.addAll(Arrays.asList("customer_status", status, "order_no", "T" + System.nanoTime(), "createtime", now()));
        // Returns the id the server assigns to the copy; tests use it to find the order's list row
        // and its stored row.
        return server.copyRow("orders", "id", seedId, all.toArray());
    }

    /** Logs in, opens the mine tab and taps one of its links. */
    private static <T extends Activity> T fromMine(int link, Class<T> screen) throws Exception {
        // The mine tab is tapped and allowed to settle before the link is tapped, so the link's
        // view exists when it is clicked. The result is the activity of type screen started from
        // the main screen.
        login();
        MainActivity main = enterMain();
        click(main, R.id.tvMine);
        settle();
        click(main, link);
        return next(main, screen);
    }

    /**
     * The mine link decides the starting tab. In these tests llPendPay opens tab 1, llProcess tab
     * 2 and llAssess tab 3.
     */
    private static OrderListActivity orders(int link) throws Exception {
        return fromMine(link, OrderListActivity.class);
    }

    /**
     * The ViewPager's current item is the source of truth for which fragment page(), refunds() and
     * refundRow() read.
     */
    private static int tab(Activity tabs) {
        return ((ViewPager) tabs.findViewById(R.id.viewPager)).getCurrentItem();
    }

    /**
     * getTabAt returns null for a position past the last tab, so a bad index fails here with a
     * NullPointerException.
     */
    private static void selectTab(Activity tabs, int position) {
        ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabAt(position).select();
        // Settling lets the pager switch pages and the newly shown fragment begin loading.
        settle();
    }

    private static OrderListFragment page(OrderListActivity list) {
        // Casts the pager adapter's item at the current index, so every page of the order list
        // must be an OrderListFragment.
        return (OrderListFragment) list.getAdapter().getItem(tab(list));
    }

    private static List<OrderListBean.DataBeanX.DataBean> data(OrderListActivity list) {
        // The adapter's live list fills as replies arrive and changes after a tab switch, so
        // callers re-read it rather than keep a copy.
        return page(list).getMAdapter().getData();
    }

    /**
     * Linear scan by order id. It returns -1 while the order is not yet loaded or after it has
     * been removed, and tests wait on either case.
     */
    private static int position(OrderListActivity list, int id) {
        List<OrderListBean.DataBeanX.DataBean> data = data(list);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    /** The row of the order in the current tab, once listed. */
    private static View row(OrderListActivity list, int id) {
        // Waits until the order is listed; the position is then computed again because the list
        // may have changed in the meantime.
        waitFor(() -> position(list, id) >= 0);
        return itemView(page(list).requireView().findViewById(R.id.recyclerView), position(list, id));
    }

    private static View itemView(RecyclerView rv, int position) {
        // RecyclerView binds holders only for visible positions, and
        // findViewHolderForAdapterPosition returns null for others, so the list is scrolled and
        // settled first.
        rv.scrollToPosition(position);
        settle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        // isShown also checks every ancestor, so a button in a hidden bar reads as null. Tests
        // compare against null for buttons a status hides.
        return view.isShown() ? view.getText().toString() : null;
    }

    /** Taps the confirm button of the popup that asks this. */
    private static void confirm(String question) {
        // Checking the message before pressing the positive button makes sure it is the expected
        // popup that gets confirmed, not an older one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static List<ReturnListBean.DataBeanX.ListBean.DataBean> refunds(ReturnActivity returns) {
        // Same lookup as page() and data(), but for the after-sale screen, whose pages are
        // ReturnFragment.
        return ((ReturnFragment) returns.getAdapter().getItem(tab(returns))).getMAdapter().getData();
    }

    private static View refundRow(ReturnActivity returns, int refundId) {
        // Like row(), but keyed by refund id on the current after-sale tab.
        waitFor(() -> refundPosition(returns, refundId) >= 0);
        ReturnFragment page = (ReturnFragment) returns.getAdapter().getItem(tab(returns));
        return itemView(page.requireView().findViewById(R.id.recyclerView), refundPosition(returns, refundId));
    }

    /**
     * Returns -1 until the refund is listed and again once it has been withdrawn.
     */
    private static int refundPosition(ReturnActivity returns, int refundId) {
        List<ReturnListBean.DataBeanX.ListBean.DataBean> data = refunds(returns);
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getRefundid() == refundId) {
                return i;
            }
        }
        return -1;
    }

    /** A pending refund of a new order, as the refund screen leaves one. */
    private static int newRefund() {
        // Copies seed refund 1 onto a fresh copy of seed order 3 in status 50, setting
        // check_status 10 and prev_status 20. It returns the new refund id, which job30 finds on
        // tab 1.
        return server.copyRow("refunds", "refundid", 1, "order_id", newOrder(3, 50), "check_status", 10,
                "prev_status", 20, "createtime", now());
    }

    /** A PNG of side x side noisy pixels in the app's cache dir (300 px is over Luban's 100 KB). */
    private static File png(Activity activity, int side) throws Exception {
        // Random is seeded with side, so a given size always yields the same pixels. Random
        // colours keep PNG compression from shrinking the file; 300 px gives 90,000 such pixels.
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // The file sits in the activity's cache dir so the app itself can read the path it is
        // handed.
        File file = File.createTempFile("pick", ".png", activity.getCacheDir());
        ImageIO.write(image, "png", file);
        return file;
    }

    private static RecyclerView grid(EvaluateActivity evaluate) {
        return evaluate.findViewById(R.id.rvImage);
    }

    /** Taps the add tile and returns the picture from the gallery as PictureSelector v2 does. */
    private static void pick(EvaluateActivity evaluate, File picture, boolean waitForUpload) throws Exception {
        Thread.sleep(850); // PictureSelector ignores an open within 800 ms of the last one
        RecyclerView grid = grid(evaluate);
        // Counts tiles before the pick so the wait below can expect exactly one more.
        int tiles = count(evaluate, R.id.itemImg);
        // The last adapter item is the add tile, and tapping it starts the gallery for a result.
        click(itemView(grid, grid.getAdapter().getItemCount() - 1));
        ShadowActivity.IntentForResult gallery = shadowOf(evaluate).getNextStartedActivityForResult();
        // The gallery request recorded by the shadow is answered with RESULT_OK and an intent
        // built from the file by picked().
        shadowOf(evaluate).receiveResult(gallery.intent, Activity.RESULT_OK, picked(picture));
        // With waitForUpload the wait is for one more delete button; without it, for one more
        // picture tile, which also appears when the upload fails.
        waitFor(() -> count(evaluate, waitForUpload ? R.id.imgDelete : R.id.itemImg) == tiles + 1);
    }

    /** Picture tiles showing this view (the delete button shows once the upload has succeeded). */
    private static int count(EvaluateActivity evaluate, int id) {
        RecyclerView grid = grid(evaluate);
        int count = 0;
        // Only attached children are counted, not adapter items. That suffices because the grid
        // holds at most three tiles, all on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View view = grid.getChildAt(i).findViewById(id);
            count += view != null && view.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    /**
     * Returns the first row whose key matches, or null. formsRefuseMissingText relies on null to
     * show that no invoice was stored.
     */
    private static JSONObject stored(String table, String key, int id) {
        for (JSONObject row : server.rows(table)) {
            if (row.getIntValue(key) == id) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject last(String table) {
        // The newest row is taken to be the last one; an empty table throws
        // IndexOutOfBoundsException.
        List<JSONObject> rows = server.rows(table);
        return rows.get(rows.size() - 1);
    }

    // ---- the jobs ----

    @Test
    public void job22_ordersByTabAndDetail() throws Exception {
        // Seed order 4 in status 30, which the row below expects to read as awaiting receipt on
        // tab 2.
        int id = newOrder(4, 30);
        OrderListActivity list = orders(R.id.llProcess);
        assertEquals(2, tab(list));
        View row = row(list, id);
        for (OrderListBean.DataBeanX.DataBean order : data(list)) {
            // Tab 2 groups three statuses, so each row's status text must be one of the three
            // words in this space-separated string.
            assertTrue(order.getCustomer_status_text(), "待核销 待发货 待收货".contains(order.getCustomer_status_text()));
        }
        assertEquals("待收货", text(row, R.id.tvStatus));
        selectTab(list, 1);
        // Tab 1 is freshly loaded after the switch, so the check waits for data before asserting
        // that every row has status 10.
        waitFor(() -> !data(list).isEmpty());
        for (OrderListBean.DataBeanX.DataBean order : data(list)) {
            assertEquals(10, order.getCustomer_status());
        }
        selectTab(list, 2);
        // Switching back rebinds tab 2, so the row is looked up again rather than reusing the
        // earlier view.
        click(row(list, id));
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        assertEquals("待收货", text(detail, R.id.tvOrderType));
        assertEquals(data(list).get(position(list, id)).getOrder_no(), text(detail, R.id.tvOrderNum));
        // The paid amount comes from seed order 4's copied price columns.
        assertEquals("39.00", text(detail, R.id.tvPay));
    }

    @Test
    public void job23_unpaidOrderTakesACouponAndShowsThePrice() throws Exception {
        // Unpaid copy of seed order 1 priced at 60.00. The copied coupon, unused with status "10",
        // takes 10 off above 50, so the price should become 60.00 - 10 = 50.00.
        int id = newOrder(1, 10, "total_price", "60.00", "pay_money", "60.00");
        server.copyRow("user_coupons", "id", 1, "status", "10"); // an unused 满50减10
        OrderListActivity list = orders(R.id.llPendPay);
        assertEquals(1, tab(list));
        click(row(list, id));
        // First visit: the coupon dialog is opened and then cancelled before the screen is opened
        // a second time below.
        click(next(list, UnpaidOrderActivity.class), R.id.tvCoupon);
        ShadowDialog.getLatestDialog().cancel();
        click(row(list, id));
        UnpaidOrderActivity unpaid = next(list, UnpaidOrderActivity.class);
        // Waits for the price to load so the later drop to 50.00 can only come from the coupon.
        waitFor(() -> "60.00".equals(text(unpaid, R.id.tvPay)));
        click(unpaid, R.id.tvCoupon);
        // The newest dialog must belong to the second unpaid screen, not to the first visit's
        // screen.
        assertEquals(unpaid, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        RecyclerView coupons = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Picking the first coupon in the dialog should show -10 at once and then a recalculated
        // price.
        click(itemView(coupons, 0));
        assertEquals("-10", text(unpaid, R.id.tvCoupon));
        waitFor(() -> "50.00".equals(text(unpaid, R.id.tvPay)));
    }

    @Test
    public void job24_cancelUnpaidOrderFromListAndScreen() throws Exception {
        int fromList = newOrder(1, 10);
        int fromScreen = newOrder(1, 10);
        OrderListActivity list = orders(R.id.llPendPay);
        // On a status 10 row bt_1 cancels, as rowButtonsFollowTheStatus shows.
        click(row(list, fromList).findViewById(R.id.bt_1));
        confirm("确定取消订单？");
        // The cancelled order drops out of the unpaid tab.
        waitFor(() -> position(list, fromList) < 0);
        assertEquals("订单取消成功", toast());

        click(row(list, fromScreen));
        UnpaidOrderActivity unpaid = next(list, UnpaidOrderActivity.class);
        // On the unpaid screen tvLeft is the cancel action. The screen finishes, and the stored
        // status becomes 0.
        click(unpaid, R.id.tvLeft);
        confirm("确定取消订单？");
        waitFor(unpaid::isFinishing);
        assertEquals(0, stored("orders", "id", fromScreen).getIntValue("customer_status"));
    }

    @Test
    public void job25_deleteOrderByLongPress() throws Exception {
        // Seed order 10 in status 40, the status the llReceive tab lists, as the loop below
        // asserts.
        int id = newOrder(10, 40);
        OrderListActivity list = orders(R.id.llReceive);
        // a press held past the long-press time, then let go
        View row = row(list, id);
        // Clears earlier starts so that the null check below reflects only this press.
        shadowOf(list).clearNextStartedActivities();
        // Down at (1,1). The looper is then advanced past the long-press timeout by 100 ms, and
        // the up event comes after that. No started activity means the press did not act as a tap
        // that opens the order.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(list).getNextStartedActivity());
        confirm("是否删除订单");
        waitFor(() -> position(list, id) < 0);
        // After the delete, every remaining row on this tab still has status 40.
        for (OrderListBean.DataBeanX.DataBean order : data(list)) {
            assertEquals(40, order.getCustomer_status());
        }
    }

    @Test
    public void job26_confirmReceipt() throws Exception {
        int id = newOrder(4, 30);
        OrderListActivity list = orders(R.id.llProcess);
        // On a status 30 row bt_2 confirms receipt.
        click(row(list, id).findViewById(R.id.bt_2));
        confirm("确认收货?");
        waitFor(() -> position(list, id) < 0);
        assertEquals("确认收货", toast());
        // The list is opened directly on tab 3 through the selectPosition extra, where the
        // received order now reads as awaiting evaluation.
        OrderListActivity done = open(OrderListActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderListActivity.class).putExtra("selectPosition", 3));
        assertEquals("待评价", text(row(done, id), R.id.tvStatus));
    }

    @Test
    public void job27_pickupCode() throws Exception {
        // Status 11 copy of seed order 2. Its bt_2 opens the detail screen, whose tvRight shows
        // the code dialog. The expected code comes from the seed row.
        int id = newOrder(2, 11);
        OrderListActivity list = orders(R.id.llProcess);
        click(row(list, id).findViewById(R.id.bt_2));
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        click(detail, R.id.tvRight);
        assertEquals("A8K3P2", text(ShadowDialog.getLatestDialog().findViewById(R.id.tvCode), R.id.tvCode));
    }

    @Test
    public void job28_applyForRefund() throws Exception {
        // Status 20 copy of seed order 3. Its bt_1 opens the refund form, which shows the order's
        // 29.00.
        int id = newOrder(3, 20);
        OrderListActivity list = orders(R.id.llProcess);
        click(row(list, id).findViewById(R.id.bt_1));
        RefundActivity refund = next(list, RefundActivity.class);
        assertEquals("￥29.00", text(refund, R.id.tvMoney));
        type(refund, R.id.etReason, "买多了");
        click(refund, R.id.tvCommit);
        waitFor(refund::isFinishing);
        assertEquals("提交成功", toast());
        ReturnActivity returns = open(ReturnActivity.class);
        // The after-sale screen is opened directly on its default tab, and the row found is the
        // newest stored refund.
        assertEquals("审核中", text(refundRow(returns, last("refunds").getIntValue("refundid")), R.id.tvStatus));
    }

    @Test
    public void job29_refundListByStatusAndDetail() throws Exception {
        ReturnActivity returns = fromMine(R.id.llAfterSale, ReturnActivity.class);
        // Tab 3 lists only rejected refunds; seed refund 3 is one of them.
        selectTab(returns, 3);
        View row = refundRow(returns, 3);
        for (ReturnListBean.DataBeanX.ListBean.DataBean refund : refunds(returns)) {
            assertEquals("已驳回", refund.getCheck_status_text());
        }
        // A rejected refund has no withdraw button on its row.
        assertEquals(null, text(row, R.id.tvCancel));
        click(row);
        RefundDetailActivity detail = next(returns, RefundDetailActivity.class);
        assertEquals("已驳回", text(detail, R.id.tvType));
        assertEquals("发货太慢", text(detail, R.id.tvReason));
        assertEquals("商品已发出，请收货后再申请", text(detail, R.id.tvTurn));
        // The detail shows the reason and the reply, and its bottom bar stays hidden.
        assertFalse(detail.findViewById(R.id.llBottom).isShown());
    }

    @Test
    public void job30_cancelRefundFromListAndDetail() throws Exception {
        // Two pending refunds, so one can be withdrawn from the list and the other from the detail
        // screen.
        int fromList = newRefund();
        int fromDetail = newRefund();
        ReturnActivity returns = fromMine(R.id.llAfterSale, ReturnActivity.class);
        selectTab(returns, 1);
        click(refundRow(returns, fromList).findViewById(R.id.tvCancel));
        confirm("确定撤销退款申请？");
        waitFor(() -> refundPosition(returns, fromList) < 0);
        assertEquals("撤销成功", toast());

        click(refundRow(returns, fromDetail));
        RefundDetailActivity detail = next(returns, RefundDetailActivity.class);
        // The bottom bar shows only once the detail has loaded as pending, so the test waits for
        // it before tapping withdraw.
        waitFor(() -> detail.findViewById(R.id.llBottom).isShown());
        click(detail, R.id.tvCancel);
        confirm("确定撤销退款申请？");
        waitFor(detail::isFinishing);
        // After the detail finishes, returning to the list must refresh it so that the withdrawn
        // refund disappears.
        back(returns);
        waitFor(() -> refundPosition(returns, fromDetail) < 0);
    }

    @Test
    public void job31_evaluateWithStarsAnonymityTextAndThreePictures() throws Exception {
        // Status 40 copy of seed order 5. On llAssess, tab 3, its bt_2 opens the evaluation form.
        int id = newOrder(5, 40);
        OrderListActivity list = orders(R.id.llAssess);
        assertEquals(3, tab(list));
        click(row(list, id).findViewById(R.id.bt_2));
        EvaluateActivity evaluate = next(list, EvaluateActivity.class);
        // Child 3 is the fourth star, stored as star 4. Checking cbEvaluate is stored as niming 1.
        click(((ScaleRatingBar) evaluate.findViewById(R.id.ratingBar)).getChildAt(3));
        click(evaluate, R.id.cbEvaluate);
        type(evaluate, R.id.etContent, "包装完好，发货快");
        // Sizes 300, 20 and 30 px. Only the 300 px picture is large enough to be compressed, which
        // is why the first stored image ends in .jpg.
        pick(evaluate, png(evaluate, 300), true);
        pick(evaluate, png(evaluate, 20), true);
        pick(evaluate, png(evaluate, 30), true);
        // With three pictures the grid shows three items and no add tile.
        assertEquals(3, grid(evaluate).getAdapter().getItemCount()); // no add tile past three
        // Deleting tile 1, the 20 px picture, leaves the 300 px and 30 px pictures plus the add
        // tile again.
        click(itemView(grid(evaluate), 1).findViewById(R.id.imgDelete));
        settle();
        assertEquals(2, count(evaluate, R.id.itemImg)); // and the add tile is back
        assertEquals(3, grid(evaluate).getAdapter().getItemCount());
        click(evaluate, R.id.tvCommit);
        waitFor(evaluate::isFinishing);
        assertEquals("评价成功", toast());

        JSONObject comment = last("comments");
        assertEquals(id, comment.getIntValue("order_id"));
        assertEquals(4f, comment.getFloatValue("star"), 0);
        assertEquals(1, comment.getIntValue("niming"));
        List<String> images = comment.getJSONArray("images").toJavaList(String.class);
        assertEquals(2, images.size());
        // The stored order matches pick order after the delete: the compressed picture first, then
        // the 30 px PNG.
        assertTrue(images.get(0), images.get(0).endsWith(".jpg")); // the large one was compressed
        assertTrue(images.get(1), images.get(1).endsWith(".png"));
    }

    @Test
    public void job32_applyForCompanyInvoice() throws Exception {
        int id = newOrder(5, 40);
        OrderListActivity list = orders(R.id.llAssess);
        click(row(list, id).findViewById(R.id.bt_1));
        InvoiceActivity invoice = next(list, InvoiceActivity.class);
        // 19.80 comes from seed order 5. The order number is checked against the list's copy of
        // the same order.
        waitFor(() -> "￥19.80".equals(text(invoice, R.id.tvInvoiceMoney)));
        assertEquals(data(list).get(position(list, id)).getOrder_no(), text(invoice, R.id.tvInvoiceNum));
        // Choosing company reveals llInfo, which holds the tax number field. The company choice is
        // stored as invoice_type 20.
        click(invoice, R.id.rbFirm);
        assertTrue(invoice.findViewById(R.id.llInfo).isShown());
        type(invoice, R.id.etInvoiceTitle, "某某医药有限公司");
        type(invoice, R.id.etNumber, "91310000MA1234567X");
        click(invoice, R.id.tvCommit);
        waitFor(invoice::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject sent = last("invoices");
        assertEquals(id, sent.getIntValue("order_id"));
        assertEquals(20, sent.getIntValue("invoice_type"));
        assertEquals("91310000MA1234567X", sent.getString("invoice_duty_paragraph"));
    }

    @Test
    public void job33_listInvoices() throws Exception {
        // A nanoTime name and a fresh createtime identify the copied invoice, which the test
        // expects as the first row of the list.
        String name = "发票" + System.nanoTime();
        String time = now();
        server.copyRow("invoices", "id", 1, "invoice_name", name, "createtime", time);
        login();
        MainActivity main = enterMain();
        click(main, R.id.tvMine);
        settle();
        // Item 1 of the mine tab's rvNormal grid opens the invoice list.
        click(itemView(main.findViewById(R.id.rvNormal), 1));
        InvoiceListActivity invoices = next(main, InvoiceListActivity.class);
        RecyclerView rows = invoices.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        View first = itemView(rows, 0);
        assertEquals(name, text(first, R.id.tvName));
        // The amount comes from seed invoice 1.
        assertEquals("开票金额：￥15.80", text(first, R.id.tvMoney));
        assertEquals("开票日期:" + time, text(first, R.id.tvTime));
    }

    // ---- the rules they rest on ----

    /** Each status's row buttons, as the list's handlers act on them. */
    @Test
    public void rowButtonsFollowTheStatus() throws Exception {
        // Pairs of {seed order, status}, parallel by index with buttons, where null means the
        // button is hidden. Index 5 is the status 60 order used for the taps below.
        int[][] orders = {{1, 10}, {2, 11}, {3, 20}, {4, 30}, {5, 40}, {6, 60}, {10, 0}, {7, 50}};
        String[][] buttons = {{"取消订单", "立即支付"}, {null, "查看核销码"}, {"申请退款", null}, {null, "确认收货"},
                {"开发票", "去评价"}, {"开发票", "查看评价"}, {null, null}, {null, null}};
        int[] ids = new int[orders.length];
        for (int i = 0; i < orders.length; i++) {
            ids[i] = newOrder(orders[i][0], orders[i][1]);
        }
        // tvViewAll opens the list on a tab that shows all eight statuses at once.
        OrderListActivity list = orders(R.id.tvViewAll);
        for (int i = 0; i < orders.length; i++) {
            View row = row(list, ids[i]);
            assertEquals("status " + orders[i][1], buttons[i][0], text(row, R.id.bt_1));
            assertEquals("status " + orders[i][1], buttons[i][1], text(row, R.id.bt_2));
        }
        // On a finished order bt_1 starts the invoice form and bt_2 starts the evaluation list.
        click(row(list, ids[5]).findViewById(R.id.bt_1));
        assertEquals(InvoiceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        click(row(list, ids[5]).findViewById(R.id.bt_2));
        assertEquals(EvaluateListActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** The detail's bottom buttons by status, and where they lead. */
    @Test
    public void detailButtonsFollowTheStatus() throws Exception {
        login();
        // Each detail below is opened directly by id after a single login.
        OrderDetailActivity refund = detail(newOrder(3, 20));
        assertEquals("申请退款", text(refund, R.id.tvLeft));
        assertFalse(refund.findViewById(R.id.tvRight).isShown());
        click(refund, R.id.tvLeft);
        assertEquals(RefundActivity.class.getName(), shadowOf(refund).getNextStartedActivity().getComponent().getClassName());

        // Status 30: confirming receipt rewrites the same screen in place, so its right button
        // becomes the evaluate action without reopening.
        OrderDetailActivity received = detail(newOrder(4, 30));
        assertFalse(received.findViewById(R.id.tvLeft).isShown());
        click(received, R.id.tvRight);
        confirm("确认收货?");
        waitFor(() -> "去评价".equals(text(received, R.id.tvRight)));
        assertEquals("待评价", text(received, R.id.tvOrderType));
        click(received, R.id.tvRight);
        assertEquals(EvaluateActivity.class.getName(), shadowOf(received).getNextStartedActivity().getComponent().getClassName());

        OrderDetailActivity finished = detail(newOrder(6, 60));
        assertEquals("开发票", text(finished, R.id.tvLeft));
        assertEquals("查看评价", text(finished, R.id.tvRight));

        // A cancelled order, status 0, shows no bottom bar.
        assertFalse(detail(newOrder(10, 0)).findViewById(R.id.llBottom).isShown());

        // Unpaid status 10: right opens the unpaid screen, and left cancels, after which the
        // bottom bar hides.
        OrderDetailActivity unpaid = detail(newOrder(1, 10));
        click(unpaid, R.id.tvRight);
        assertEquals(UnpaidOrderActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());
        click(unpaid, R.id.tvLeft);
        confirm("确定取消订单？");
        waitFor(() -> !unpaid.findViewById(R.id.llBottom).isShown());
        assertEquals("订单取消成功", toast());
    }

    private static OrderDetailActivity detail(int id) {
        // Opens the detail by intent with the order id in the "id" extra.
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("id", id));
        // An empty order number means the detail has not loaded yet. If tvOrderNum is hidden,
        // text() returns null and this throws.
        waitFor(() -> !text(detail, R.id.tvOrderNum).isEmpty());
        return detail;
    }

    /** Refund reason, invoice title and evaluation text are required; nothing is sent without them. */
    @Test
    public void formsRefuseMissingText() throws Exception {
        login();
        int paid = newOrder(3, 20);
        // A status 20 order. Submitting with no reason must only show a prompt.
        RefundActivity refund = open(RefundActivity.class, withId(RefundActivity.class, paid));
        click(refund, R.id.tvCommit);
        assertEquals("请输入退款原因", toast());

        int finished = newOrder(5, 40);
        InvoiceActivity invoice = open(InvoiceActivity.class, withId(InvoiceActivity.class, finished));
        // Choosing company and then person hides the company fields again. A title of only spaces
        // counts as missing.
        click(invoice, R.id.rbFirm);
        click(invoice, R.id.rbPerson);
        assertFalse(invoice.findViewById(R.id.llInfo).isShown());
        type(invoice, R.id.etInvoiceTitle, "   ");
        click(invoice, R.id.tvCommit);
        assertEquals("请输入开票名称", toast());

        EvaluateActivity evaluate = open(EvaluateActivity.class, withId(EvaluateActivity.class, finished));
        // Five stars but no text. Each form shows its own prompt instead of submitting.
        click(((ScaleRatingBar) evaluate.findViewById(R.id.ratingBar)).getChildAt(4));
        click(evaluate, R.id.tvCommit);
        assertEquals("请输入评价内容", toast());
        // After settling, none of the three screens finishes, both stored statuses are unchanged,
        // and no invoice row exists for the order.
        settle();
        assertFalse(refund.isFinishing() || invoice.isFinishing() || evaluate.isFinishing());
        assertEquals(20, stored("orders", "id", paid).getIntValue("customer_status"));
        assertEquals(40, stored("orders", "id", finished).getIntValue("customer_status"));
        assertEquals(null, stored("invoices", "order_id", finished));
    }

    /** A picture whose upload did not succeed (here: not logged in) stops the evaluation. */
    @Test
    public void evaluationWaitsForEveryUpload() throws Exception {
        // No login, so the picture upload fails. pick waits only for the picture tile, not for the
        // delete button.
        EvaluateActivity evaluate = open(EvaluateActivity.class, withId(EvaluateActivity.class, newOrder(5, 40)));
        type(evaluate, R.id.etContent, "不错");
        pick(evaluate, png(evaluate, 20), false);
        // The failed upload's prompt appears first; submitting afterwards is refused with a prompt
        // about unfinished uploads.
        waitFor(() -> "请先登录".equals(toast()));
        click(evaluate, R.id.tvCommit);
        assertEquals("请确认所有图片已上传成功", toast());
        settle();
        assertFalse(evaluate.isFinishing());
    }

    /** An upload's reply marks its own picture when an earlier one is deleted before it comes. */
    @Test
    public void uploadReplyFindsItsPictureAfterADelete() throws Exception {
        login();
        EvaluateActivity evaluate = open(EvaluateActivity.class, withId(EvaluateActivity.class, newOrder(5, 40)));
        type(evaluate, R.id.etContent, "不错");
        click(((ScaleRatingBar) evaluate.findViewById(R.id.ratingBar)).getChildAt(4));
        // The first picture is uploaded in full. The second is picked through tile 1, which is the
        // add tile now.
        pick(evaluate, png(evaluate, 20), true);
        Thread.sleep(850);
        click(itemView(grid(evaluate), 1));
        Intent gallery = shadowOf(evaluate).getNextStartedActivityForResult().intent;
        shadowOf(evaluate).receiveResult(gallery, Activity.RESULT_OK, picked(png(evaluate, 30)));
        // The grid is stepped only until the second picture appears, with the add tile making
        // three items, so its upload reply comes after the first picture is deleted.
        stepUntil(() -> grid(evaluate).getAdapter().getItemCount() == 3);
        click(grid(evaluate).getChildAt(0).findViewById(R.id.imgDelete));
        // One delete button means the reply marked the remaining picture. The stored comment then
        // has exactly one image.
        waitFor(() -> count(evaluate, R.id.imgDelete) == 1);
        click(evaluate, R.id.tvCommit);
        waitFor(evaluate::isFinishing);
        assertEquals(1, last("comments").getJSONArray("images").size());
    }

    private static Intent withId(Class<?> screen, int id) {
        // Every screen opened directly in these tests takes its order id from the "id" extra.
        return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen).putExtra("id", id);
    }
}
