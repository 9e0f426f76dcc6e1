/*
 * Covers the mine tab: its account header, the sign-in week, the address, collection and browsing
 * screens reached from its grid, coupons by status, the points log, and the wallet with a
 * withdrawal. Most tests log in, open the main activity on the mine tab, reach a screen through a
 * grid cell or a header link, and assert on its rows. Rows are read through a helper that idles
 * the main looper and scrolls when a position is not yet bound, so rows off screen can be checked.
 * Some tests seed extra server rows before logging in, and expected values come from the server's
 * tables filtered to user 1.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity;
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity;
import com.lanrenia.drugstore.ui.login.LoginActivity;
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity;
import com.lanrenia.drugstore.ui.mine.activity.BrowseRecordActivity;
import com.lanrenia.drugstore.ui.mine.activity.CollectActivity;
import com.lanrenia.drugstore.ui.mine.activity.CouponListActivity;
import com.lanrenia.drugstore.ui.mine.activity.IntegralActivity;
import com.lanrenia.drugstore.ui.mine.activity.NewAddressActivity;
import com.lanrenia.drugstore.ui.mine.activity.WalletActivity;
import com.lanrenia.drugstore.ui.mine.activity.WithdrawActivity;
import com.lanrenia.drugstore.ui.mine.fragment.MineFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Assume;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Jobs 34, 35 and 39-44: the mine tab, its sign-in, addresses, collections, history, coupons, points and wallet. */
public class MineJobsTest extends AppTest {

    // ---- helpers ----

    /** Starts the app and switches to the mine tab. */
    private static MainActivity mineTab() throws Exception {
        MainActivity main = enterMain();
        click(main, R.id.tvMine);
        // Settling after the tab tap lets the mine fragment's requests finish before callers read
        // it.
        settle();
        return main;
    }

    private static View mine(MainActivity main) {
        // Returns the first attached MineFragment's view, and fails the test when the tab was
        // never created.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static String text(View root, int id) {
        // Reads any TextView under a view, such as a row or the fragment root. The cast fails if
        // the id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static int count(Activity activity, int id) {
        // Finds lists from the decor view, so the same row and count helpers serve activities and
        // fragment roots. The count is of adapter items, including unbound rows.
        return list(activity.getWindow().getDecorView(), id).getAdapter().getItemCount();
    }

    /** The laid-out row at position of the list. */
    private static View row(View root, int listId, int position) {
        RecyclerView list = list(root, listId);
        // Idling first lets pending adapter updates lay out. If the position is still unbound, the
        // list is scrolled to it and settled, and a remaining null fails with the position in the
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    private static View row(Activity activity, int listId, int position) {
        return row(activity.getWindow().getDecorView(), listId, position);
    }

    /** Position of the first row showing the text in the view id, or -1. */
    private static int find(Activity activity, int listId, int id, String text) {
        // Returns the first match, so a seeded name must be unique among the rows. contains also
        // matches a name followed by more text. Every row checked is bound through row, scrolling
        // as needed.
        for (int i = 0; i < count(activity, listId); i++) {
            if (text(row(activity, listId, i), id).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the grid item of the mine tab and opens what it started. */
    private static <T extends Activity> T grid(MainActivity main, int position, Class<T> expected) {
        // The grid positions used here are 0 for addresses, 2 for collections and 3 for browsing
        // history.
        click(row(mine(main), R.id.rvNormal, position));
        return next(main, expected);
    }

    private static void confirmPopup(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest AlertDialog's message must match exactly before its positive button is
        // tapped.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void waitToast(String text) {
        // Polls until the latest toast equals the text, so an earlier toast with different text
        // never satisfies it.
        waitFor(() -> text.equals(toast()));
    }

    // ---- 34. the mine overview ----

    @Test
    public void mineTabShowsTheAccount() throws Exception {
        login();
        MainActivity main = mineTab();
        View mine = mine(main);
        // The header fills after the user request, so the name is awaited first; the mobile number
        // is shown masked in the middle.
        waitFor(() -> text(mine, R.id.tvName).equals("药店用户"));
        assertEquals("138****0000", text(mine, R.id.tvMobile));
        assertEquals("经验值30", text(mine, R.id.tvEXP));
        assertEquals(View.GONE, mine.findViewById(R.id.ivVip).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tvLogin).getVisibility());
        int unpaid = 0;
        // An unpaid order is one of user 1's orders with customer_status 10 and deleted 0. The
        // badge must be shown exactly when at least one exists. Two such orders need the badge
        // text "2", while none make both sides "0".
        for (JSONObject order : userRows("orders")) {
            unpaid += order.getIntValue("customer_status") == 10 && order.getIntValue("deleted") == 0 ? 1 : 0;
        }
        assertEquals(unpaid > 0, mine.findViewById(R.id.tvPendNum).isShown());
        assertEquals(String.valueOf(unpaid), unpaid > 0 ? text(mine, R.id.tvPendNum) : "0");
        // The grid must list 11 cells.
        assertEquals(11, list(mine, R.id.rvNormal).getAdapter().getItemCount());
    }

    @Test
    public void loggedOutMineTabOffersTheLogin() throws Exception {
        MainActivity main = mineTab();
        View mine = mine(main);
        // Without a login only the login link shows, while the user info and the sign-in card stay
        // hidden. The link must open LoginActivity.
        assertTrue(mine.findViewById(R.id.tvLogin).isShown());
        assertFalse(mine.findViewById(R.id.llUserInfo).isShown());
        assertFalse(mine.findViewById(R.id.clSign).isShown());
        click(mine.findViewById(R.id.tvLogin));
        next(main, LoginActivity.class);
    }

    @Test
    public void repliesAfterTheMainScreenIsLeftAreDropped() throws Exception {
        login();
        CountDownLatch release = new CountDownLatch(1);
        // The latch is released only after the main activity has been paused, stopped and
        // destroyed. Whatever the gate keeps for these three URL fragments is therefore let
        // through after the screen is gone, and the test passes when settling then raises nothing.
        HttpServer gate = gate(release, "api/user/index", "api/signin/index", "categoryid=");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        main.pause().stop().destroy();
        release.countDown();
        settle();
        gate.stop(0);
    }

    // ---- 39. addresses ----

    @Test
    public void addAnAddressWithTheAreaPicker() throws Exception {
        login();
        MainActivity main = mineTab();
        AddressActivity addresses = grid(main, 0, AddressActivity.class);
        // The count before adding lets the later wait detect exactly one new row.
        int before = count(addresses, R.id.rvAddress);
        click(addresses, R.id.llAdd);
        NewAddressActivity form = next(addresses, NewAddressActivity.class);
        assertEquals("添加收货地址", text(form, R.id.tv_middle_title));
        type(form, R.id.etReceiver, "王五");
        type(form, R.id.etPhone, "13700000000");
        type(form, R.id.etAddress, "科技园8号");
        click(form, R.id.tvArea);
        // Picks city 1 and district 1 of the first province, which must then show as the
        // comma-joined area text.
        pick(1, 1);
        assertEquals("广东省,深圳市,福田区", text(form, R.id.tvArea));
        click(form, R.id.tvAdd);
        waitToast("添加成功");
        assertTrue(form.isFinishing());

        // The address list must reload on return. The new row is found by name and shows the area
        // without commas, followed by the detail.
        back(addresses);
        waitFor(() -> count(addresses, R.id.rvAddress) == before + 1);
        int at = find(addresses, R.id.rvAddress, R.id.tvName, "王五");
        assertEquals("广东省深圳市福田区科技园8号", text(row(addresses, R.id.rvAddress, at), R.id.tvAddress));
    }

    /** In the open picker, scrolls to the city and district at these indices of the first province and confirms. */
    private static void pick(int city, int district) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        // Gathers every view under the dialog's decor view in tree order. The second and third
        // NumberPickers are used as city and district, and the last TextView reading the confirm
        // text is the one tapped.
        collect(dialog.getWindow().getDecorView(), views);
        List<NumberPicker> pickers = new ArrayList<>();
        View confirm = null;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                pickers.add((NumberPicker) view);
            } else if (view instanceof TextView && "确定".equals(((TextView) view).getText().toString())) {
                confirm = view;
            }
        }
        scroll(pickers.get(1), city);
        scroll(pickers.get(2), district);
        click(confirm);
    }

    private static void scroll(NumberPicker picker, int value) {
        // Calls the change listener by hand with the old and new values, as a user scroll would
        // report them, so dependent pickers update. With no listener, only the value is set.
        int old = picker.getValue();
        picker.setValue(value);
        NumberPicker.OnValueChangeListener listener = shadowOf(picker).getOnValueChangeListener();
        if (listener != null) {
            listener.onValueChange(picker, old, value);
        }
    }

    private static void collect(View view, List<View> into) {
        // A pre-order walk: each group is added before its children, so the list follows layout
        // order.
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void editSetDefaultAndDeleteAnAddress() throws Exception {
        // Before login, seeds a non-default address for 赵六 from address row 1, so the list starts
        // with that row offering the set-default action.
        server.copyRow("addresses", "address_id", 1, "name", "赵六", "isdefault", "0", "detail", "东门1号");
        login();
        MainActivity main = mineTab();
        AddressActivity addresses = grid(main, 0, AddressActivity.class);
        int before = count(addresses, R.id.rvAddress);
        int at = find(addresses, R.id.rvAddress, R.id.tvName, "赵六");
        assertEquals("设为默认", text(row(addresses, R.id.rvAddress, at), R.id.tvDefault));

        // Editing opens the same form with the edit title and the stored receiver and area; only
        // the detail is changed.
        click(row(addresses, R.id.rvAddress, at).findViewById(R.id.tvEdit));
        NewAddressActivity form = next(addresses, NewAddressActivity.class);
        assertEquals("编辑收货地址", text(form, R.id.tv_middle_title));
        assertEquals("赵六", text(form, R.id.etReceiver));
        assertEquals("广东省广州市天河区", text(form, R.id.tvArea));
        type(form, R.id.etAddress, "西门2号");
        click(form, R.id.tvAdd);
        waitToast("修改成功");
        assertTrue(form.isFinishing());

        // The form has finished, so the list is opened again from the grid and the edited row is
        // looked up by name again.
        addresses = grid(main, 0, AddressActivity.class);
        at = find(addresses, R.id.rvAddress, R.id.tvName, "赵六");
        assertEquals("广东省广州市天河区西门2号", text(row(addresses, R.id.rvAddress, at), R.id.tvAddress));
        click(row(addresses, R.id.rvAddress, at).findViewById(R.id.tvDefault));
        waitToast("设置成功");
        // The lambdas need an effectively final variable, and addresses was reassigned, so shown
        // holds the current screen.
        AddressActivity shown = addresses;
        // Setting the default must move this address to the top with the default label.
        waitFor(() -> text(row(shown, R.id.rvAddress, 0), R.id.tvName).startsWith("赵六"));
        assertEquals("默认地址", text(row(addresses, R.id.rvAddress, 0), R.id.tvDefault));

        // Deleting the default row removes one address, and the new row 0 must still carry the
        // default label.
        click(row(addresses, R.id.rvAddress, 0).findViewById(R.id.tvDelete));
        waitToast("删除成功");
        waitFor(() -> count(shown, R.id.rvAddress) == before - 1);
        assertEquals(-1, find(addresses, R.id.rvAddress, R.id.tvName, "赵六"));
        assertEquals("默认地址", text(row(addresses, R.id.rvAddress, 0), R.id.tvDefault));
    }

    @Test
    public void pickAnAddressAtCheckout() throws Exception {
        server.copyRow("addresses", "address_id", 1, "name", "钱七", "isdefault", "0", "detail", "南门3号");
        login();
        // Opens the order confirmation directly with these extras. The seeded address must not be
        // the one preselected.
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class)
                .putExtra("type", 1).putExtra("goods_id", 1).putExtra("number", "1").putExtra("skuId", "");
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, buy);
        assertNotEquals("钱七", text(confirm, R.id.tvName).split(" ")[0]);
        click(confirm, R.id.clAddress);
        // The address tap must start for a result with request code 10001. The test starts
        // AddressActivity itself with that intent, taps the seeded row, and hands the finished
        // activity's result back to the confirmation screen.
        ShadowActivity.IntentForResult started = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(10001, started.requestCode);
        AddressActivity addresses = open(AddressActivity.class, started.intent);
        click(row(addresses, R.id.rvAddress, find(addresses, R.id.rvAddress, R.id.tvName, "钱七")));
        assertTrue(addresses.isFinishing());
        shadowOf(confirm).receiveResult(started.intent, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The name line joins receiver and phone with four spaces, and the address joins area and
        // detail with no separator.
        assertEquals("钱七    13800000000", text(confirm, R.id.tvName));
        assertEquals("广东省广州市天河区南门3号", text(confirm, R.id.tvAddress));
    }

    // ---- the address form's checks ----

    @Test
    public void addressFormAsksForEachMissingField() throws Exception {
        login();
        MainActivity main = mineTab();
        AddressActivity addresses = grid(main, 0, AddressActivity.class);
        click(addresses, R.id.llAdd);
        NewAddressActivity form = next(addresses, NewAddressActivity.class);
        // The form checks fields in a fixed order of receiver, phone, detail and area, with one
        // toast per tap. Each step fills the field the previous toast asked for.
        click(form, R.id.tvAdd);
        assertEquals("请输入收货人姓名", toast());
        type(form, R.id.etReceiver, "孙八");
        click(form, R.id.tvAdd);
        assertEquals("请输入手机号", toast());
        type(form, R.id.etPhone, "13600000000");
        click(form, R.id.tvAdd);
        assertEquals("请输入详细地址", toast());
        type(form, R.id.etAddress, "北街4号");
        click(form, R.id.tvAdd);
        assertEquals("请选择地址", toast());
        click(form, R.id.tvArea);
        // Cancelling the area picker leaves the area unset, so the same prompt repeats and the
        // form stays open.
        click(cancelOf(ShadowDialog.getLatestDialog()));
        click(form, R.id.tvAdd);
        assertEquals("请选择地址", toast());
        settle();
        assertFalse(form.isFinishing());
    }

    private static View cancelOf(Dialog dialog) {
        // Returns the first view in tree order that reads the cancel text, and fails when the
        // dialog has none.
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof TextView && "取消".equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no cancel");
    }

    // ---- 35. sign-in ----

    @Test
    public void signInTodayAndMakeUpAMissedDay() throws Exception {
        login();
        MainActivity main = mineTab();
        View mine = mine(main);
        // The sign-in week has seven day rows once loaded.
        waitFor(() -> list(mine, R.id.rvSign).getAdapter().getItemCount() == 7);
        // The test signs only when today is not yet signed, and then expects the toast, the
        // changed button text and five more points. The tap after that must report that today is
        // already signed.
        if (text(mine, R.id.tvSign).equals("立即签到")) {
            int points = Integer.parseInt(text(mine, R.id.tvPonits));
            click(mine.findViewById(R.id.tvSign));
            waitToast("已签到");
            waitFor(() -> text(mine, R.id.tvSign).equals("已签到"));
            waitFor(() -> text(mine, R.id.tvPonits).equals(String.valueOf(points + 5)));
        }
        click(mine.findViewById(R.id.tvSign));
        assertEquals("今日已签到", toast());

        int today = 0;
        // Scans the week for the row labelled today; row fails if the scan passes the bound rows.
        while (!text(row(mine, R.id.rvSign, today), R.id.tvDay).equals("今天")) {
            today++;
        }
        int yesterday = today - 1;
        // The make-up part is skipped, not failed, when today is the first day of the week or
        // yesterday does not show the gray missed coin.
        Assume.assumeTrue("yesterday is missed and in this week", today > 0 && day(mine, yesterday) == R.drawable.icon_coin_gray);
        // Toasts are reset so that a null toast proves tapping today's row shows nothing.
        ShadowToast.reset();
        click(row(mine, R.id.rvSign, today));
        settle();
        assertEquals(null, toast());
        int points = Integer.parseInt(text(mine, R.id.tvPonits));
        click(row(mine, R.id.rvSign, yesterday));
        waitToast("补签成功");
        int missed = yesterday;
        waitFor(() -> day(mine, missed) == R.drawable.icon_signed);
        // A make-up adds five points, and the streak text must then read four days.
        waitFor(() -> text(mine, R.id.tvPonits).equals(String.valueOf(points + 5)));
        assertEquals("已连续签到4天", text(mine, R.id.tvSignDay));
    }

    /** The icon a day of the sign-in week shows. */
    private static int day(View mine, int position) {
        // A day's state is read from the resource id its icon was created from, such as the gray
        // coin for a missed day or the signed icon.
        ImageView icon = row(mine, R.id.rvSign, position).findViewById(R.id.ivSign);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    // ---- 40. collections ----

    /** Collects the goods on its detail screen (a tap on a collected one cancels it, so tap again). */
    private static void collectGoods(int id) {
        // Opens the detail with type 2 and the goods id. Resetting toasts first means the wait
        // sees only this tap's toast. If that tap cancelled an existing collection, a second tap
        // collects the goods again.
        GoodsDetailActivity detail = open(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GoodsDetailActivity.class).putExtra("type", 2).putExtra("id", id));
        ShadowToast.reset();
        click(detail, R.id.tvCollect);
        waitFor(() -> toast() != null);
        if (!toast().equals("收藏成功")) {
            click(detail, R.id.tvCollect);
            waitToast("收藏成功");
        }
    }

    @Test
    public void cancelSeveralCollections() throws Exception {
        login();
        // Goods 1 and 5 are collected first so that at least two rows exist.
        collectGoods(1);
        collectGoods(5);
        MainActivity main = mineTab();
        CollectActivity collect = grid(main, 2, CollectActivity.class);
        int before = count(collect, R.id.recyclerView);
        String first = text(row(collect, R.id.recyclerView, 0), R.id.tvName);
        String second = text(row(collect, R.id.recyclerView, 1), R.id.tvName);
        // Manage mode switches the title button to cancel. Row 0 is then selected through its
        // checkbox and row 1 by tapping the row.
        click(collect, R.id.title_right_two_tv);
        assertEquals("取消", text(collect, R.id.title_right_two_tv));
        click(row(collect, R.id.recyclerView, 0).findViewById(R.id.checkBox));
        click(row(collect, R.id.recyclerView, 1));
        click(collect, R.id.btnDelete);
        confirmPopup("是否取消收藏商品？");
        waitToast("取消收藏成功");
        // The count must fall by two and both names must be gone. Leaving manage mode restores the
        // button text and hides the delete bar.
        waitFor(() -> count(collect, R.id.recyclerView) == before - 2);
        assertEquals(-1, find(collect, R.id.recyclerView, R.id.tvName, first));
        assertEquals(-1, find(collect, R.id.recyclerView, R.id.tvName, second));
        assertEquals("管理", text(collect, R.id.title_right_two_tv));
        assertFalse(collect.findViewById(R.id.rlBottom).isShown());
    }

    @Test
    public void collectionsManageModeSelectsAndClears() throws Exception {
        login();
        collectGoods(2);
        collectGoods(6);
        MainActivity main = mineTab();
        CollectActivity collect = grid(main, 2, CollectActivity.class);
        int rows = count(collect, R.id.recyclerView);
        // Outside manage mode a row tap opens the goods detail.
        click(row(collect, R.id.recyclerView, 0));
        next(collect, GoodsDetailActivity.class);
        click(collect, R.id.title_right_two_tv);
        // Deleting with nothing selected only shows the prompt.
        click(collect, R.id.btnDelete);
        assertEquals("请选择取消收藏商品", toast());
        // Select-all must check the box of every row.
        click(collect, R.id.cbAll);
        for (int i = 0; i < rows; i++) {
            assertTrue(((CheckBox) row(collect, R.id.recyclerView, i).findViewById(R.id.checkBox)).isChecked());
        }
        while (shadowOf(collect).getNextStartedActivity() != null) {
            // drops what was started before
        }
        // In manage mode a row tap toggles its selection. The first tap unchecks it and clears
        // select-all without starting anything, and the second checks it so select-all is checked
        // again.
        click(row(collect, R.id.recyclerView, 0));
        assertFalse(((CheckBox) collect.findViewById(R.id.cbAll)).isChecked());
        assertEquals(null, shadowOf(collect).getNextStartedActivity());
        click(row(collect, R.id.recyclerView, 0));
        assertTrue(((CheckBox) collect.findViewById(R.id.cbAll)).isChecked());
        // Leaving manage mode hides the bottom bar and the checkboxes. Entering again starts with
        // nothing selected, so delete shows the prompt and the count is unchanged.
        click(collect, R.id.title_right_two_tv);
        assertFalse(collect.findViewById(R.id.rlBottom).isShown());
        assertFalse(row(collect, R.id.recyclerView, 0).findViewById(R.id.checkBox).isShown());
        click(collect, R.id.title_right_two_tv);
        assertFalse(((CheckBox) row(collect, R.id.recyclerView, 0).findViewById(R.id.checkBox)).isChecked());
        click(collect, R.id.btnDelete);
        assertEquals("请选择取消收藏商品", toast());
        assertEquals(rows, count(collect, R.id.recyclerView));
    }

    // ---- 41. browsing history ----

    @Test
    public void deleteSeveralBrowsingRecords() throws Exception {
        login();
        // Viewing goods 3 and then 4 while logged in adds them to the browsing history, giving at
        // least two records.
        open(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("type", 2).putExtra("id", 3));
        open(GoodsDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class)
                .putExtra("type", 2).putExtra("id", 4));
        MainActivity main = mineTab();
        BrowseRecordActivity browse = grid(main, 3, BrowseRecordActivity.class);
        int before = count(browse, R.id.recyclerView);
        assertTrue(before >= 2);
        String latest = text(row(browse, R.id.recyclerView, 0), R.id.tvName);
        click(browse, R.id.title_right_two_tv);
        click(browse, R.id.btnDelete);
        assertEquals("请选择删除商品", toast());
        // Row 0 is selected by tapping it and row 1 through its checkbox. The name read from row 0
        // must be gone after deleting.
        click(row(browse, R.id.recyclerView, 0));
        click(row(browse, R.id.recyclerView, 1).findViewById(R.id.checkBox));
        click(browse, R.id.btnDelete);
        confirmPopup("是否删除浏览记录？");
        waitToast("删除成功");
        waitFor(() -> count(browse, R.id.recyclerView) == before - 2);
        assertEquals(-1, find(browse, R.id.recyclerView, R.id.tvName, latest));
        assertEquals("管理", text(browse, R.id.title_right_two_tv));
    }

    // ---- 42. coupons by status ----

    @Test
    public void couponsByStatus() throws Exception {
        login();
        MainActivity main = mineTab();
        View mine = mine(main);
        // Waiting for the name means the header, including the unused coupon count, has loaded.
        waitFor(() -> text(mine, R.id.tvName).length() > 0);
        String unused = text(mine, R.id.tvCoupon);
        click(mine.findViewById(R.id.llCoupon));
        CouponListActivity coupons = next(main, CouponListActivity.class);
        TabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The expected action label for each tab. Tab 0 has no label checked, since its rows are
        // counted as the sum of the other tabs.
        String[] use = {null, "去使用", "已使用", "已过期"};
        int total = 0;
        // Tabs are walked from 3 down to 0, so tabs 1 to 3 are summed before tab 0, whose count
        // must equal that sum. For example, 2 unused, 1 used and 1 expired need 4 rows on tab 0.
        // Tab 1's count must also match the header's coupon number.
        for (int tab = 3; tab >= 0; tab--) {
            // The TabLayout's first child holds the tab views, so its children are indexed by tab.
            click(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
            assertEquals(tab, ((ViewPager) coupons.findViewById(R.id.viewPager)).getCurrentItem());
            View page = coupons.getAdapter().getItem(tab).requireView();
            int rows = list(page, R.id.recyclerView).getAdapter().getItemCount();
            for (int i = 0; i < rows && use[tab] != null; i++) {
                assertEquals(use[tab], text(row(page, R.id.recyclerView, i), R.id.tvUse));
            }
            assertTrue(rows > 0);
            total += tab > 0 ? rows : 0;
            if (tab == 1) {
                assertEquals(unused, String.valueOf(rows));
            } else if (tab == 0) {
                assertEquals(total, rows);
            }
        }
        // The first expired coupon's fields are checked as formatted texts.
        View expired = row(coupons.getAdapter().getItem(3).requireView(), R.id.recyclerView, 0);
        assertEquals("￥5", text(expired, R.id.tvPrice));
        assertEquals("满30元可用", text(expired, R.id.tvFullUse));
        assertEquals("有效期至2024-01-31", text(expired, R.id.tvDate));
        assertEquals("可用范围：全部商品", text(expired, R.id.tvScope));
    }

    // ---- 43. points log ----

    @Test
    public void pointsLog() throws Exception {
        login();
        MainActivity main = mineTab();
        View mine = mine(main);
        waitFor(() -> text(mine, R.id.tvName).length() > 0);
        click(mine.findViewById(R.id.llPoints));
        IntegralActivity points = next(main, IntegralActivity.class);
        assertEquals(text(mine, R.id.tvPonits), text(points, R.id.tvPoints));
        List<JSONObject> log = userRows("score_log");
        // The log shows at most ten rows, matching user 1's score_log rows in the server's order.
        // Type 1 counts as a gain: a score of 5 then shows "＋5" in orange, while any other type
        // shows "-5" in red.
        assertEquals(Math.min(10, log.size()), count(points, R.id.recyclerView));
        for (int i = 0; i < count(points, R.id.recyclerView); i++) {
            View row = row(points, R.id.recyclerView, i);
            boolean gain = log.get(i).getIntValue("type") == 1;
            assertEquals(log.get(i).getString("source_text"), text(row, R.id.tvName));
            assertEquals((gain ? "＋" : "-") + log.get(i).getIntValue("score"), text(row, R.id.tvScore));
            assertEquals(gain ? ORANGE : RED, ((TextView) row.findViewById(R.id.tvScore)).getCurrentTextColor());
        }
    }

    /**
     * Colours of gains and spending on the points and wallet lists.
     */
    private static final int ORANGE = Color.parseColor("#F47D1C");
    private static final int RED = Color.parseColor("#FD0606");

    /** The seeded user's rows of a server table, in the server's order (logs: newest first). */
    private static List<JSONObject> userRows(String table) {
        List<JSONObject> rows = new ArrayList<>();
        // Keeps the rows with user_id 1 in their original order. A row without user_id reads as 0
        // through getIntValue and is dropped.
        for (JSONObject row : server.rows(table)) {
            if (row.getIntValue("user_id") == 1) {
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- 44. wallet ----

    @Test
    public void walletBalanceAndLog() throws Exception {
        login();
        MainActivity main = mineTab();
        View mine = mine(main);
        waitFor(() -> text(mine, R.id.tvName).length() > 0);
        click(mine.findViewById(R.id.llBalance));
        WalletActivity wallet = next(main, WalletActivity.class);
        // The wallet shows the header's balance with a currency sign, and the income tab lists one
        // recharge of 100.00 in orange.
        assertEquals("￥" + text(mine, R.id.tvBalance), text(wallet, R.id.tvBalance));
        assertEquals("累计收入：100.00", text(wallet, R.id.tvIncome));
        assertEquals(1, count(wallet, R.id.recyclerView));
        View income = row(wallet, R.id.recyclerView, 0);
        assertEquals("余额充值", text(income, R.id.tvName));
        assertEquals("＋100.00", text(income, R.id.tvNum));
        assertEquals(ORANGE, ((TextView) income.findViewById(R.id.tvNum)).getCurrentTextColor());

        // When the balance is positive, 0.01 is withdrawn and subtracted with BigDecimal, which
        // keeps the scale. For example, 100.00 becomes 99.99, and "￥99.99" is expected.
        BigDecimal balance = new BigDecimal(text(mine, R.id.tvBalance));
        if (balance.signum() > 0) {
            click(wallet, R.id.tvWithdraw);
            WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
            type(withdraw, R.id.etMoney, "0.01");
            type(withdraw, R.id.etName, "张三");
            type(withdraw, R.id.etAccount, "zhangsan@example.com");
            click(withdraw, R.id.tvCommit);
            waitToast("提现成功");
            balance = balance.subtract(new BigDecimal("0.01"));
        }
        String shown = "￥" + balance.toPlainString();
        // Returning to the wallet must refresh the balance. The second tab's newest row must then
        // be the withdrawal, negative and in red.
        back(wallet);
        waitFor(() -> text(wallet, R.id.tvBalance).equals(shown));
        TabLayout tabs = wallet.findViewById(R.id.tabLayout);
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        waitFor(() -> count(wallet, R.id.recyclerView) > 0
                && text(row(wallet, R.id.recyclerView, 0), R.id.tvName).equals("余额提现"));
        View expense = row(wallet, R.id.recyclerView, 0);
        assertTrue(text(expense, R.id.tvNum).startsWith("-"));
        assertEquals(RED, ((TextView) expense.findViewById(R.id.tvNum)).getCurrentTextColor());
    }
}
