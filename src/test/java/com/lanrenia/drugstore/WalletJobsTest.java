/*
 * Drives the wallet, membership, invite and feedback screens reached from the mine tab, checking
 * both what each screen shows and the rows the test server records. Each test logs in through
 * mineTab, then moves between activities with click and next. Loads and uploads finish
 * asynchronously, so the tests poll with waitFor. A row count taken before an action lets a later
 * wait detect exactly one new order or withdrawal, and last then reads that row.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.mine.activity.FeedbackActivity;
import com.lanrenia.drugstore.ui.mine.activity.InviteActivity;
import com.lanrenia.drugstore.ui.mine.activity.MemberActivity;
import com.lanrenia.drugstore.ui.mine.activity.MemberRecordActivity;
import com.lanrenia.drugstore.ui.mine.activity.OneNextActivity;
import com.lanrenia.drugstore.ui.mine.activity.RechargeActivity;
import com.lanrenia.drugstore.ui.mine.activity.RechargeRecordActivity;
import com.lanrenia.drugstore.ui.mine.activity.WalletActivity;
import com.lanrenia.drugstore.ui.mine.activity.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.util.List;

/** Jobs 45–52: recharge, withdraw, VIP, invite and feedback, from the mine tab. */
public class WalletJobsTest extends AppTest {

    /** Logs in and shows the mine tab once the user's figures have loaded. */
    private static MainActivity mineTab() {
        login();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvMine);
        // Waiting until llUserInfo is visible lets callers click balance or membership entries
        // without racing the load.
        waitFor(() -> main.findViewById(R.id.llUserInfo).isShown());
        return main;
    }

    /**
     * A RecyclerView has holders only for bound positions, so findViewHolderForAdapterPosition
     * returns null until layout reaches the position; the click then goes to the holder's whole
     * item view.
     */
    private static void clickItem(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        waitFor(() -> view.findViewHolderForAdapterPosition(position) != null);
        click(view.findViewHolderForAdapterPosition(position).itemView);
    }

    /**
     * Counts the adapter's items rather than laid-out children, so rows out of view are included;
     * the adapter must already be set.
     */
    private static int count(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * The table must hold at least one row, otherwise get(rows.size() - 1) throws.
     */
    private static JSONObject last(String table) {
        List<JSONObject> rows = server.rows(table);
        return rows.get(rows.size() - 1);
    }

    private static RechargeActivity recharge() {
        MainActivity main = mineTab();
        click(main, R.id.llBalance);
        WalletActivity wallet = next(main, WalletActivity.class);
        click(wallet, R.id.tvRecharge);
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        // Exactly three preset amounts mark the list as loaded, so tests can click any of
        // positions 0 to 2.
        waitFor(() -> count(recharge, R.id.rvMoney) == 3);
        return recharge;
    }

    private static WithdrawActivity withdraw() {
        MainActivity main = mineTab();
        click(main, R.id.llBalance);
        WalletActivity wallet = next(main, WalletActivity.class);
        click(wallet, R.id.tvWithdraw);
        WithdrawActivity withdraw = next(wallet, WithdrawActivity.class);
        // The balance counts as loaded once it carries the one-character yuan prefix, which the
        // withdraw test strips with substring(1).
        waitFor(() -> text(withdraw, R.id.tvBalance).startsWith("￥"));
        return withdraw;
    }

    @Test
    public void rechargePlacesAnUnpaidOrderForAPresetOrOwnAmount() {
        RechargeActivity recharge = recharge();
        // Taken before any click so each wait below detects one new order.
        int orders = server.rows("recharge_orders").size();
        // Preset position 1 fills etMoney with 100, stored by the server with two decimals as
        // "100.00".
        clickItem(recharge, R.id.rvMoney, 1);
        assertEquals("100", text(recharge, R.id.etMoney));
        click(recharge, R.id.tvPay);
        waitFor(() -> server.rows("recharge_orders").size() == orders + 1);
        assertEquals("100.00", last("recharge_orders").getString("money"));
        // No payment method was picked before this pay, so paytype 2 is the screen's starting
        // choice; after tvZfb it becomes 1.
        assertEquals(2, last("recharge_orders").getIntValue("paytype"));

        type(recharge, R.id.etMoney, "66.5");
        click(recharge, R.id.tvZfb);
        click(recharge, R.id.tvPay);
        waitFor(() -> server.rows("recharge_orders").size() == orders + 2);
        assertEquals("66.50", last("recharge_orders").getString("money"));
        assertEquals(1, last("recharge_orders").getIntValue("paytype"));
        // The order is only placed, so paid stays 0.
        assertEquals(0, last("recharge_orders").getIntValue("paid"));
    }

    @Test
    public void rechargeAmountMustBeGivenAndReachTheMinimum() {
        RechargeActivity recharge = recharge();
        int orders = server.rows("recharge_orders").size();
        // Empty input gets the missing-amount toast; a lone "." counts as given but holds no
        // number, so it, like 0.99, gets the below-minimum toast.
        click(recharge, R.id.tvPay);
        assertEquals("请输入充值金额", toast());
        type(recharge, R.id.etMoney, "."); // no number yet
        click(recharge, R.id.tvPay);
        assertEquals("必须大于最小充值金额", toast());
        type(recharge, R.id.etMoney, "0.99");
        click(recharge, R.id.tvPay);
        assertEquals("必须大于最小充值金额", toast());
        settle();
        // The count must still match the start, so none of the rejected attempts reached the
        // server.
        assertEquals(orders, server.rows("recharge_orders").size());
        // 1 is accepted, so only amounts below 1 are rejected.
        type(recharge, R.id.etMoney, "1"); // the minimum itself
        click(recharge, R.id.tvPay);
        waitFor(() -> server.rows("recharge_orders").size() == orders + 1);
    }

    @Test
    public void rechargeRecordsListThePaidRecharges() {
        RechargeActivity recharge = recharge();
        // The title bar's right text opens the recharge records.
        click(recharge, R.id.title_right_one_tv);
        RechargeRecordActivity records = next(recharge, RechargeRecordActivity.class);
        waitFor(() -> count(records, R.id.recyclerView) == 1);
        clickItem(records, R.id.recyclerView, 0);
        assertEquals("订单号：R202404020001", text(records, R.id.tvNumber));
        assertEquals("100.00", text(records, R.id.tvMoney));
    }

    @Test
    public void withdrawTakesTheAmountFromTheBalance() {
        WithdrawActivity withdraw = withdraw();
        // BigDecimal equality also compares scale, so the whole-balance copy below must keep the
        // same number of decimals as the shown balance.
        BigDecimal balance = new BigDecimal(text(withdraw, R.id.tvBalance).substring(1));
        click(withdraw, R.id.tvWithdrawAll);
        assertEquals(balance, new BigDecimal(text(withdraw, R.id.etMoney)));
        type(withdraw, R.id.etMoney, "1.5");
        type(withdraw, R.id.etName, "张三");
        type(withdraw, R.id.etAccount, "zhangsan@example.com");
        click(withdraw, R.id.tvZfb);
        click(withdraw, R.id.tvCommit);
        waitFor(() -> "提现成功".equals(toast()));
        // subtract keeps the larger scale, so a balance of 20.00 gives the expected text "￥18.50".
        waitFor(() -> text(withdraw, R.id.tvBalance).equals("￥" + balance.subtract(new BigDecimal("1.5"))));
        // Choosing tvZfb makes the stored withdrawal type 1.
        assertEquals(1, last("withdraws").getIntValue("type"));
    }

    @Test
    public void withdrawNeedsAmountNameAndAccountAndNoMoreThanTheBalance() {
        WithdrawActivity withdraw = withdraw();
        String balance = text(withdraw, R.id.tvBalance);
        int before = server.rows("withdraws").size();
        // Fields are checked in order: amount, then real name, then account, each missing one
        // stopping the commit with its own toast.
        click(withdraw, R.id.tvCommit);
        assertEquals("请输入提现金额", toast());
        type(withdraw, R.id.etMoney, "1");
        click(withdraw, R.id.tvCommit);
        assertEquals("请输入真实姓名", toast());
        type(withdraw, R.id.etName, "张三");
        click(withdraw, R.id.tvCommit);
        assertEquals("请输入提现账户", toast());
        type(withdraw, R.id.etAccount, "zhangsan@example.com");
        // 100000 exceeds the balance, so the commit must fail and leave both the shown balance and
        // the withdraws table unchanged.
        type(withdraw, R.id.etMoney, "100000");
        click(withdraw, R.id.tvCommit);
        waitFor(() -> "余额不足".equals(toast()));
        settle();
        assertEquals(balance, text(withdraw, R.id.tvBalance));
        assertEquals(before, server.rows("withdraws").size());
    }

    @Test
    public void buyingAPlanPlacesAnUnpaidVipOrder() {
        MainActivity main = mineTab();
        click(main, R.id.tvOpen);
        MemberActivity member = next(main, MemberActivity.class);
        // Three plans load; a user without membership sees the not-opened text, and rvInfo holds
        // four entries.
        waitFor(() -> count(member, R.id.recyclerView) == 3);
        assertEquals("未开通", text(member, R.id.tvEndTime));
        assertEquals(4, count(member, R.id.rvInfo));
        // Position 2 is the yearly plan at 98.00, recorded in the order as vipset_id 3.
        clickItem(member, R.id.recyclerView, 2);
        assertEquals("支付￥98.00开通年卡", text(member, R.id.tvPayMoney));
        int orders = server.rows("vip_orders").size();
        click(member, R.id.tvZfbPay);
        click(member, R.id.tvPay);
        waitFor(() -> server.rows("vip_orders").size() == orders + 1);
        assertEquals(3, last("vip_orders").getIntValue("vipset_id"));
        assertEquals(0, last("vip_orders").getIntValue("paid"));
        // paytype 1 follows from tvZfbPay being chosen before paying.
        assertEquals(1, last("vip_orders").getIntValue("paytype"));
    }

    @Test
    public void vipRecordsListTheOpenedMemberships() {
        MainActivity main = mineTab();
        click(main, R.id.tvOpen);
        MemberActivity member = next(main, MemberActivity.class);
        click(member, R.id.tvRecord);
        MemberRecordActivity records = next(member, MemberRecordActivity.class);
        waitFor(() -> count(records, R.id.recyclerView) == 1);
        clickItem(records, R.id.recyclerView, 0);
        assertEquals("月卡", text(records, R.id.tvLevel));
    }

    @Test
    public void invitePosterIsSavedToThePicturesOnALongPress() {
        MainActivity main = mineTab();
        // rvNormal position 6 opens the invite screen and position 7 feedback, so these tests
        // depend on that menu order.
        clickItem(main, R.id.rvNormal, 6);
        InviteActivity invite = next(main, InviteActivity.class);
        ShadowContentResolver resolver = shadowOf(invite.getContentResolver());
        // An in-memory stream is registered for the row URI ending in "/1", the URI the test
        // expects the first image insert to return, so writing the poster has a target.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        // performLongClick returns true only when a long-click listener handled it; here it opens
        // a confirm dialog whose positive button saves the poster.
        assertTrue(invite.findViewById(R.id.ivBg).performLongClick());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("保存成功", toast());
        // The first insert must target the external images collection, showing the poster went to
        // the shared pictures.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    @Test
    public void myInviteesListsTheUsersInvited() {
        MainActivity main = mineTab();
        clickItem(main, R.id.rvNormal, 6);
        InviteActivity invite = next(main, InviteActivity.class);
        click(invite, R.id.tvNext);
        OneNextActivity invitees = next(invite, OneNextActivity.class);
        // At least one invitee must load; the first is opened and its nickname checked.
        waitFor(() -> count(invitees, R.id.recyclerView) >= 1);
        clickItem(invitees, R.id.recyclerView, 0);
        assertEquals("好友小李", text(invitees, R.id.tvNick));
    }

    /** Picks one picture in the gallery: a small PNG in the cache, handed back as PictureSelector v2 does. */
    private static void pickPicture(FeedbackActivity feedback, int slot) throws Exception {
        Thread.sleep(800); // the gallery opens at most once in 800 ms (real time)
        clickItem(feedback, R.id.rvImage, slot);
        // The slot's click must start PictureSelector for a result; its intent is reused to send
        // the answer back.
        Intent gallery = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", gallery.getComponent().getClassName());
        File png = new File(feedback.getCacheDir(), "pick" + slot + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 bitmap is enough for a real decodable PNG; the quality argument is ignored
            // because PNG is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers picked(png) to the activity as the answer to the original gallery
        // request.
        shadowOf(feedback).receiveResult(gallery, Activity.RESULT_OK, picked(png));
    }

    @Test
    public void feedbackIsSentWithThreePictures() throws Exception {
        MainActivity main = mineTab();
        clickItem(main, R.id.rvNormal, 7);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // After each pick the wait counts shown delete icons until it matches the pictures picked
        // so far; loaded is a fresh effectively final copy for the lambda.
        for (int slot = 0; slot < 3; slot++) {
            pickPicture(feedback, slot);
            int loaded = slot + 1;
            waitFor(() -> uploaded(feedback) == loaded);
        }
        // After two picks rvImage holds three items, the extra one being the add slot; after three
        // it still holds three, so the add slot is gone at the limit.
        assertEquals(3, count(feedback, R.id.rvImage));
        type(feedback, R.id.etContent, "药品说明书字太小");
        click(feedback, R.id.tvCommit);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", toast());
        JSONObject sent = last("feedback");
        assertEquals("药品说明书字太小", sent.getString("content"));
        // The contact is the logged-in user's mobile, not anything typed in the form.
        assertEquals(MOBILE, sent.getString("contact"));
        // images is a comma-joined list of server paths, one per uploaded picture.
        assertEquals(3, sent.getString("images").split(",").length);
        assertTrue(sent.getString("images").startsWith("/uploads/"));
    }

    @Test
    public void feedbackNeedsContentButNotThreePictures() throws Exception {
        MainActivity main = mineTab();
        clickItem(main, R.id.rvNormal, 7);
        FeedbackActivity feedback = next(main, FeedbackActivity.class);
        // Empty content is rejected before any picture is needed.
        click(feedback, R.id.tvCommit);
        assertEquals("请输入反馈内容", toast());
        pickPicture(feedback, 0);
        waitFor(() -> uploaded(feedback) == 1);
        pickPicture(feedback, 1);
        // Stopping at three items, two pictures plus the add slot, leaves the second upload
        // unfinished.
        stepUntil(() -> count(feedback, R.id.rvImage) == 3); // its upload is on the way when the first is deleted
        // Child 0 is the first picture; deleting it leaves the second, whose upload then finishes,
        // giving one shown delete icon.
        click(((RecyclerView) feedback.findViewById(R.id.rvImage)).getChildAt(0).findViewById(R.id.imgDelete));
        waitFor(() -> uploaded(feedback) == 1);
        type(feedback, R.id.etContent, "一张图");
        click(feedback, R.id.tvCommit);
        waitFor(feedback::isFinishing);
        // Only the surviving picture is sent.
        assertEquals(1, last("feedback").getString("images").split(",").length);
    }

    /**
     * Counts children whose delete icon is shown, which the tests take as finished uploads; the
     * add slot and a picture still uploading show none. Only laid-out children are counted.
     */
    private static int uploaded(FeedbackActivity feedback) {
        RecyclerView view = feedback.findViewById(R.id.rvImage);
        int done = 0;
        for (int i = 0; i < view.getChildCount(); i++) {
            View delete = view.getChildAt(i).findViewById(R.id.imgDelete);
            if (delete != null && delete.isShown()) {
                done++;
            }
        }
        return done;
    }
}
