/*
 * End-to-end Robolectric tests of the shop's buying flows, followed by tests of the rules those
 * flows rely on: spec choice, quantity limits, cart totals and screens that fail to load. start()
 * launches the app from the splash screen and accepts its dialog. drive() and next() take the
 * intent a screen just fired and open the screen it names, so each test moves from screen to
 * screen the way a user would. The spec sheet is driven by its displayed texts: sheet() opens it
 * and pick() taps values through find(). rowWith() finds list rows by their text, and expect()
 * taps a view and waits for the toast it should produce. Tests that need a signed-in user call
 * registerNewUser() or login() before they touch the cart or place orders.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.cart.fragment.ShopCartFragment;
import com.lanrenia.drugstore.ui.classify.activity.ConfirmGoodsActivity;
import com.lanrenia.drugstore.ui.classify.activity.ConfirmOrderActivity;
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity;
import com.lanrenia.drugstore.ui.home.activity.PromotionActivity;
import com.lanrenia.drugstore.ui.home.activity.PromotionDetailActivity;
import com.lanrenia.drugstore.ui.home.activity.SeckillActivity;
import com.lanrenia.drugstore.ui.home.activity.SeckillDetailActivity;
import com.lanrenia.drugstore.ui.home.fragment.HomeFragment;
import com.lanrenia.drugstore.ui.login.LoginActivity;
import com.lanrenia.drugstore.ui.login.RegisterActivity;
import com.lanrenia.drugstore.ui.mine.activity.AddressActivity;
import com.lanrenia.drugstore.ui.mine.activity.CouponActivity;
import com.lanrenia.drugstore.ui.mine.activity.OrderListActivity;
import com.lanrenia.drugstore.ui.mine.activity.UnpaidOrderActivity;
import com.lanrenia.drugstore.ui.mine.fragment.MineFragment;
import com.lanrenia.drugstore.ui.mine.fragment.OrderListFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

/** Jobs 15-21: cart, buy now, checkout, flash sale, promotion, coupons; and the rules they rest on. */
public class ShopJobsTest extends AppTest {

    /**
     * Goods names are matched against row text. Goods 3 is the one with size and flavour specs,
     * and goods 1 is the other cart line.
     */
    private static final String VITAMIN = "维生素C咀嚼片";
    private static final String COLD = "感冒灵颗粒 10袋";
    /**
     * The address an order screen shows once the store option (clStore) has been chosen.
     */
    private static final String STORE = "广东省广州市天河区体育西路100号";

    // ---- jobs ----

    @Test
    public void addToCartAsksALoggedOutUserToLogInThenAddsTheChosenSpec() throws Exception {
        // The controller is kept so main can be paused while the detail and login screens run,
        // then resumed at 194. There the cart is expected to fill with the new row.
        ActivityController<MainActivity> mainC = start();
        MainActivity main = mainC.get();
        click(main, R.id.tvCart);
        // A fresh app start has nobody signed in, and the cart is empty.
        assertEquals(0, cart(main).getAdapter().getItemCount());
        click(main, R.id.tvHome);
        click(rowWith(list(main, HomeFragment.class, R.id.rvGoods), VITAMIN));
        mainC.pause();
        ActivityController<GoodsDetailActivity> detailC = drive(main, GoodsDetailActivity.class);
        GoodsDetailActivity detail = detailC.get();
        // Adding to the cart while logged out brings up a dialog with a login link instead of
        // adding.
        click(sheet(detail, R.id.tvAddCart, "60片", "橙味").findViewById(R.id.tvNormAdd));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvLogin));
        registerNewUser(next(detail, LoginActivity.class));
        // The detail screen goes through pause and resume, as it would on returning from the login
        // screen.
        detailC.pause().resume();
        settle();

        Dialog sheet = sheet(detail, R.id.tvAddCart, "60片", "橙味");
        // One tap on plus raises the quantity from 1 to 2, which is the "2" checked on the cart
        // row at 199.
        click(sheet.findViewById(R.id.tvNumAdd));
        expect(sheet.findViewById(R.id.tvNormAdd), "添加成功");
        // After the add, the detail screen's tvFreight shows the chosen specs joined by a comma.
        assertEquals("60片,橙味", text(detail, R.id.tvFreight));
        click(detail, R.id.tvCart);
        // The detail screen's cart button finishes it, and main comes back on page 3 of its view
        // pager.
        assertTrue(detail.isFinishing());
        mainC.resume();
        waitFor(() -> cart(main).getAdapter().getItemCount() == 1);
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        View row = rowWith(cart(main), VITAMIN);
        assertEquals("60片,橙味", text(row, R.id.tvFormat));
        assertEquals("2", text(row, R.id.tvNum));
    }

    @Test
    public void cartRowsChangeQuantityAndSpecAndAreDeleted() throws Exception {
        registerNewUser(null);
        // Goods 1 is added with quantity 1 and no specs, and goods 3 with the 60片 and 橙味 specs, so
        // the cart holds two rows.
        addToCart(1, 0);
        addToCart(3, 0, "60片", "橙味");
        MainActivity main = start().get();
        click(main, R.id.tvCart);
        RecyclerView cart = cart(main);
        assertEquals(2, cart.getAdapter().getItemCount());
        expect(rowWith(cart, VITAMIN).findViewById(R.id.tvNumAdd), "增加成功");
        // Each quantity change reloads the rows, so the new number is waited for instead of read
        // at once.
        waitFor(() -> text(rowWith(cart, VITAMIN), R.id.tvNum).equals("2"));
        expect(rowWith(cart, VITAMIN).findViewById(R.id.tvNumSubtract), "减少成功");
        waitFor(() -> text(rowWith(cart, VITAMIN), R.id.tvNum).equals("1"));

        // Tapping a row's spec text opens a sheet for changing that line's specs.
        click(rowWith(cart, VITAMIN).findViewById(R.id.tvFormat));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        pick(sheet, "100片");
        pick(sheet, "橙味");
        expect(sheet.findViewById(R.id.tvSure), "修改成功");
        waitFor(() -> text(rowWith(cart, VITAMIN), R.id.tvFormat).equals("100片,橙味"));

        click(main, R.id.tvEdit);
        assertEquals("完成", text(main, R.id.tvEdit));
        // Delete with nothing ticked only shows a prompt.
        expect(tabView(main, ShopCartFragment.class, R.id.tvDelete), "请选择删除商品");
        click(rowWith(cart, COLD).findViewById(R.id.cbCartItem));
        click(tabView(main, ShopCartFragment.class, R.id.tvDelete));
        // The confirm button is tapped with click(), not expect(), so the old toast is cleared
        // here to stop it from satisfying the wait.
        ShadowToast.reset();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "删除成功".equals(toast()) && cart.getAdapter().getItemCount() == 1);
        assertNotNull(rowWith(cart, VITAMIN));
    }

    @Test
    public void buyNowWithACouponPickupRemarkAndAlipayPlacesAnUnpaidOrder() throws Exception {
        registerNewUser(null);
        // A coupon sheet from another detail screen is opened and cancelled first. The sheet at
        // 244 must then be a new one, bound to its own detail screen as checked at 245.
        click(detail(1), R.id.llCoupon);
        ShadowDialog.getLatestDialog().cancel();
        MainActivity main = start().get();
        click(rowWith(list(main, HomeFragment.class, R.id.rvGoods), VITAMIN));
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        click(detail, R.id.llCoupon);
        Dialog coupons = ShadowDialog.getLatestDialog();
        assertSame(detail, ((ContextWrapper) coupons.getContext()).getBaseContext());
        settle();
        // Taking a coupon shows a toast and closes the sheet, as asserted on the next line.
        expect(rowWith(coupons.findViewById(R.id.recyclerView), "满50减10").findViewById(R.id.tvTake), "领取成功");
        assertFalse(coupons.isShowing());

        // 100片 with 橙味 at quantity 2 (one tap on plus) costs 2 × 45.00 = 90.00, the value checked
        // at 255.
        Dialog sheet = sheet(detail, R.id.tvBuy, "100片", "橙味");
        click(sheet.findViewById(R.id.tvNumAdd));
        click(sheet.findViewById(R.id.tvNormBuy));
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        waitFor(() -> !text(order, R.id.tvPay).isEmpty());
        assertEquals("90.00", text(order, R.id.tvPay));
        assertEquals("1张可用", text(order, R.id.tvCoupon));
        click(order, R.id.clStore);
        assertEquals(STORE, text(order, R.id.tvAddress));
        click(order, R.id.tvCoupon);
        click(((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildAt(0));
        // Choosing the first coupon in the list shows -10, and the total becomes 90.00 − 10 =
        // 80.00.
        assertEquals("-10", text(order, R.id.tvCoupon));
        waitFor(() -> text(order, R.id.tvTotalPrice).equals("￥80.00"));
        type(order, R.id.tvRemark, "到店自取");
        click(order, R.id.tvZfbPay);
        expect(order.findViewById(R.id.tvSubmit), "下单成功");
        // The summary line must name 2 items paid at ￥80.00; the order's pay type and remark are
        // then read from its detail screen.
        OrderListActivity orders = newestUnpaid(main, "共2件商品  实付：￥80.00");
        UnpaidOrderActivity unpaid = next(orders, UnpaidOrderActivity.class);
        assertEquals("支付宝", text(unpaid, R.id.tvPayType));
        assertEquals("到店自取", text(unpaid, R.id.tvRemark));
    }

    @Test
    public void cartCheckoutOrdersTheTickedLinesAndLeavesTheRest() throws Exception {
        registerNewUser(null);
        addToCart(1, 0);
        addToCart(3, 0, "60片", "橙味");
        ActivityController<MainActivity> mainC = start();
        MainActivity main = mainC.get();
        click(main, R.id.tvCart);
        // Checkout with no line ticked only shows a prompt.
        expect(tabView(main, ShopCartFragment.class, R.id.tvOrder), "请选择商品");
        click(rowWith(cart(main), COLD).findViewById(R.id.cbCartItem));
        click(tabView(main, ShopCartFragment.class, R.id.tvOrder));
        // main is paused while the order runs and resumed at 289, where only the line that wasn't
        // ticked is left in the cart.
        mainC.pause();
        ConfirmOrderActivity order = next(main, ConfirmOrderActivity.class);
        assertEquals(1, ((RecyclerView) order.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Only the ticked line is ordered: one item at 15.80.
        assertEquals("15.80", text(order, R.id.tvPay));
        click(order, R.id.clStore);
        expect(order.findViewById(R.id.tvSubmit), "下单成功");
        mainC.resume();
        settle();
        assertEquals(1, cart(main).getAdapter().getItemCount());
        assertNotNull(rowWith(cart(main), VITAMIN));
        newestUnpaid(main, "共1件商品  实付：￥15.80");
    }

    @Test
    public void flashSaleGoodsOfTheRunningSlotAreBoughtAtTheSalePrice() throws Exception {
        registerNewUser(null);
        MainActivity main = start().get();
        click(tabView(main, HomeFragment.class, R.id.tvKillMore));
        SeckillActivity kill = next(main, SeckillActivity.class);
        // Three time slots are listed, and the slot opened by default offers a single goods.
        assertEquals(3, ((RecyclerView) kill.findViewById(R.id.rvTime)).getAdapter().getItemCount());
        RecyclerView goods = kill.findViewById(R.id.recyclerView);
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        click(goods.getChildAt(0));
        SeckillDetailActivity detail = next(kill, SeckillDetailActivity.class);
        assertEquals("立即抢购", text(detail, R.id.tvBuy));
        // The first character, the currency sign, is dropped so the text compares with the order's
        // bare amount.
        String price = text(detail, R.id.tvPrice).substring(1);
        click(detail, R.id.tvBuy);
        // The flash-sale sheet is confirmed without picking any spec.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvSure));
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        assertEquals(price, text(order, R.id.tvPay));
        click(order, R.id.clStore);
        expect(order.findViewById(R.id.tvSubmit), "下单成功");
    }

    @Test
    public void promotionGoodsAreSearchedAndBought() throws Exception {
        registerNewUser(null);
        MainActivity main = start().get();
        click(tabView(main, HomeFragment.class, R.id.tvSalesMore));
        PromotionActivity promotion = next(main, PromotionActivity.class);
        RecyclerView goods = promotion.findViewById(R.id.recyclerView);
        assertEquals(3, goods.getAdapter().getItemCount());
        // Searching with an empty name shows a prompt; searching for "感冒灵" narrows the three goods
        // to one.
        expect(promotion.findViewById(R.id.tvSearch), "商品名称不能为空");
        type(promotion, R.id.etName, "感冒灵");
        click(promotion, R.id.tvSearch);
        waitFor(() -> goods.getAdapter().getItemCount() == 1);
        click(rowWith(goods, COLD));
        PromotionDetailActivity detail = next(promotion, PromotionDetailActivity.class);
        click(detail, R.id.tvBuy);
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.tvNumAdd));
        click(sheet.findViewById(R.id.tvSure));
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        // One tap on plus gives quantity 2, so 2 × 15.80 = 31.60.
        assertEquals("31.60", text(order, R.id.tvPay));
        click(order, R.id.clStore);
        expect(order.findViewById(R.id.tvSubmit), "下单成功");
    }

    @Test
    public void couponsAreClaimedFromTheMineTab() throws Exception {
        registerNewUser(null);
        MainActivity main = start().get();
        click(main, R.id.tvMine);
        RecyclerView grid = list(main, MineFragment.class, R.id.rvNormal);
        // Entry 10 of the mine tab's grid opens the coupon list; that position must already be
        // laid out for its view holder to exist.
        click(grid.findViewHolderForAdapterPosition(10).itemView);
        CouponActivity coupons = next(main, CouponActivity.class);
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("领取", text(rowWith(list, "满100减20"), R.id.tvTake));
        expect(rowWith(list, "满100减20").findViewById(R.id.tvTake), "领取成功");
        // Taking a coupon changes that row's label, while the other row checked next still offers
        // "领取".
        waitFor(() -> text(rowWith(list, "满100减20"), R.id.tvTake).equals("已领取"));
        assertEquals("领取", text(rowWith(list, "满50减10"), R.id.tvTake));
    }

    // ---- rules ----

    @Test
    public void theChosenSpecsGiveTheSkuItsPriceAndStock() {
        GoodsDetailActivity detail = detail(3);
        Dialog sheet = sheet(detail, R.id.tvBuy);
        // With no spec chosen, both buying and raising the quantity are refused.
        expect(sheet.findViewById(R.id.tvNormBuy), "请选择商品规格");
        expect(sheet.findViewById(R.id.tvNumAdd), "请选择商品规格");
        pick(sheet, "橙味");
        expect(sheet.findViewById(R.id.tvNormBuy), "请选择商品规格");
        // A second tap on 橙味 clears it. With 100片 picked the choice is still incomplete, so buying
        // is refused again.
        pick(sheet, "橙味");
        pick(sheet, "100片");
        expect(sheet.findViewById(R.id.tvNormBuy), "请选择商品规格");
        pick(sheet, "柠檬味");
        assertEquals("已选:100片,柠檬味", text(sheet, R.id.tvNorm));
        // 100片 with 柠檬味 costs ¥45.00 but can't be bought for lack of stock.
        assertEquals("¥45.00", text(sheet, R.id.tvNormPrice));
        expect(sheet.findViewById(R.id.tvNormBuy), "库存不足");
        pick(sheet, "60片");
        assertEquals("¥29.00", text(sheet, R.id.tvNormPrice));
        // Tapping the chosen 柠檬味 again clears it, which leaves only 60片 chosen and buying refused.
        pick(sheet, "柠檬味");
        assertEquals("已选:60片", text(sheet, R.id.tvNorm));
        expect(sheet.findViewById(R.id.tvNormBuy), "请选择商品规格");
        pick(sheet, "橙味");
        click(sheet.findViewById(R.id.tvNormBuy));
        Intent buy = shadowOf(detail).getNextStartedActivity();
        // 60片 with 橙味 is sku "1_3", and the started screen gets it with the quantity "1".
        assertEquals("1_3", buy.getStringExtra("skuId"));
        assertEquals("1", buy.getStringExtra("number"));
        assertEquals("60片,橙味", text(detail, R.id.tvFreight));
        click(sheet(detail, R.id.tvBuy, "100片", "橙味").findViewById(R.id.tvNormBuy));
        // Reopening the sheet and picking 100片 with 橙味 leads to sku "2_3".
        assertEquals("2_3", shadowOf(detail).getNextStartedActivity().getStringExtra("skuId"));
    }

    @Test
    public void aSpecChosenButNotTakenDoesNotFollowToASingleSpecGoods() {
        // Specs picked on goods 3 whose sheet is then closed must not show up on goods 1. Goods
        // 1's buy sends an empty skuId, and its tvFreight stays empty.
        click(sheet(detail(3), R.id.tvAddCart, "60片", "橙味").findViewById(R.id.ivClose));
        GoodsDetailActivity detail = detail(1);
        click(sheet(detail, R.id.tvBuy).findViewById(R.id.tvNormBuy));
        assertEquals("", shadowOf(detail).getNextStartedActivity().getStringExtra("skuId"));
        assertEquals("", text(detail, R.id.tvFreight));
    }

    @Test
    public void aPromotionSpecNeedsEveryAttributeAndIsOfferedAgainAfterABuy() {
        login();
        PromotionDetailActivity detail = open(PromotionDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PromotionDetailActivity.class).putExtra("id", 3));
        // Only the flavour is picked, so confirming is refused until a size is picked as well.
        Dialog sheet = sheet(detail, R.id.tvBuy, "橙味");
        expect(sheet.findViewById(R.id.tvSure), "请选择商品规格");
        pick(sheet, "60片");
        click(sheet.findViewById(R.id.tvSure));
        assertEquals("1_3", shadowOf(detail).getNextStartedActivity().getStringExtra("skuId"));
        // After one buy the sheet opens again and a different sku can be chosen.
        click(sheet(detail, R.id.tvBuy, "100片", "橙味").findViewById(R.id.tvSure));
        assertEquals("2_3", shadowOf(detail).getNextStartedActivity().getStringExtra("skuId"));
    }

    @Test
    public void theQuantityStaysWithinOneTo999999() {
        Dialog sheet = sheet(detail(1), R.id.tvBuy);
        // At quantity 1, subtract is refused and the number stays 1.
        expect(sheet.findViewById(R.id.tvNumSubtract), "数量不能在减少了");
        assertEquals("1", text(sheet, R.id.etNumber));
        click(sheet.findViewById(R.id.tvNumAdd));
        assertEquals("2", text(sheet, R.id.etNumber));
        ((TextView) sheet.findViewById(R.id.etNumber)).setText("999999");
        // At 999999, add is refused and the number is left unchanged.
        expect(sheet.findViewById(R.id.tvNumAdd), "数量不能再增加了");
        assertEquals("999999", text(sheet, R.id.etNumber));
    }

    @Test
    public void theCartTotalIsTheTickedRowsPriceTimesQuantity() {
        registerNewUser(null);
        addToCart(1, 0);
        // Goods 3 is added at quantity 2 (more = 1) with 100片 and 橙味, so its line is worth 2 × 45
        // = 90.
        addToCart(3, 1, "100片", "橙味");
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvCart);
        RecyclerView cart = cart(main);
        CheckBox all = (CheckBox) tabView(main, ShopCartFragment.class, R.id.cbAll);
        click(rowWith(cart, COLD).findViewById(R.id.cbCartItem));
        assertEquals("￥15.8", text(main, R.id.tvTotalPrice));
        // The count in brackets is the sum of the ticked quantities: 1 here, then 1 + 2 = 3 once
        // both lines are ticked.
        assertEquals("去结算(1)", text(main, R.id.tvOrder));
        click(rowWith(cart, VITAMIN).findViewById(R.id.cbCartItem));
        assertEquals("￥105.8", text(main, R.id.tvTotalPrice));
        assertEquals("去结算(3)", text(main, R.id.tvOrder));
        // Ticking every row ticks the select-all box, and unticking one row unticks it again.
        assertTrue(all.isChecked());
        click(rowWith(cart, COLD).findViewById(R.id.cbCartItem));
        assertEquals("￥90.0", text(main, R.id.tvTotalPrice));
        assertFalse(all.isChecked());
        // Select-all ticks every row again, so the total is back to 15.8 + 90 = 105.8.
        click(all);
        assertEquals("￥105.8", text(main, R.id.tvTotalPrice));
        // a quantity change reloads the rows unticked, and the total with them
        expect(rowWith(cart, COLD).findViewById(R.id.tvNumAdd), "增加成功");
        waitFor(() -> text(rowWith(cart, COLD), R.id.tvNum).equals("2"));
        assertEquals("￥0.0", text(main, R.id.tvTotalPrice));
        assertEquals("去结算", text(main, R.id.tvOrder));
        assertFalse(all.isChecked());
    }

    @Test
    public void theCartTotalOfCentPricesHasNoRoundingError() {
        registerNewUser(null);
        addToCart(1, 0);
        // Goods 6 is the mask, whose price is given in the comment below.
        addToCart(6, 0);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvCart);
        click(tabView(main, ShopCartFragment.class, R.id.cbAll));
        // 15.80 and the mask's 9.90 (4.90 while its flash sale runs) add up to no binary tail
        String total = text(main, R.id.tvTotalPrice);
        // The total must have one or two decimal places, so a value such as "￥25.700000000000003"
        // fails.
        assertTrue(total, total.matches("￥\\d+\\.\\d{1,2}"));
    }

    @Test
    public void confirmOrderWithoutAddressCouponOrStoreReplyStaysUsable() throws Exception {
        registerNewUser(null);
        GoodsDetailActivity detail = detail(1);
        click(sheet(detail, R.id.tvBuy).findViewById(R.id.tvNormBuy));
        // the order screens' requests pass a gate that holds the store's reply back until released
        CountDownLatch storeReply = new CountDownLatch(1);
        // The gate is created after the buy has fired its intent but before the two order screens
        // open, so the requests those screens make go through it.
        HttpServer gate = gate(storeReply, "getStoreinfo");
        ConfirmOrderActivity order = next(detail, ConfirmOrderActivity.class);
        ConfirmGoodsActivity goods = open(ConfirmGoodsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConfirmGoodsActivity.class).putExtra("goods_id", 1).putExtra("number", "1").putExtra("skuId", ""));
        // The base URL goes back to the main test server once both order screens are open.
        System.setProperty("shop.base_url", server.baseUrl());
        assertEquals("15.80", text(order, R.id.tvPay));
        click(order, R.id.clStore);
        click(goods, R.id.clStore);
        // While the store reply is held back, choosing the store leaves the address empty.
        assertEquals("", text(order, R.id.tvAddress));
        storeReply.countDown();
        // Once the reply is released, both screens show the store's address.
        waitFor(() -> text(order, R.id.tvAddress).equals(STORE) && text(goods, R.id.tvAddress).equals(STORE));
        gate.stop(0);

        Dialog before = ShadowDialog.getLatestDialog();
        for (Activity screen : new Activity[] {order, goods}) {
            // Switching to the errand option clears the address, and a user with no coupons sees
            // "无可用优惠券".
            click(screen, R.id.clErrand);
            assertEquals("", text(screen, R.id.tvAddress));
            assertEquals("无可用优惠券", text(screen, R.id.tvCoupon));
            click(screen, R.id.tvCoupon);
            assertSame(before, ShadowDialog.getLatestDialog());
            click(screen, R.id.clAddress);
            // The address row starts AddressActivity even though no address exists.
            assertEquals(AddressActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
        // Submitting with no address chosen is refused with a prompt.
        expect(order.findViewById(R.id.tvSubmit), "请选择收货地址");
    }

    @Test
    public void aFlashSaleOutsideItsSlotCannotBeBought() {
        SeckillActivity kill = open(SeckillActivity.class);
        RecyclerView slots = kill.findViewById(R.id.rvTime);
        // Each of the three slots is opened in turn. Only one whose label isn't 立即抢购 is tapped; it
        // gives the ended or not-started toast, depending on its label.
        for (int i = 0; i < 3; i++) {
            click(slots.getChildAt(i));
            settle();
            click(((RecyclerView) kill.findViewById(R.id.recyclerView)).getChildAt(0));
            SeckillDetailActivity detail = next(kill, SeckillDetailActivity.class);
            String state = text(detail, R.id.tvBuy);
            if (!state.equals("立即抢购")) {
                expect(detail.findViewById(R.id.tvBuy), state.equals("已结束") ? "活动已结束" : "活动未开始");
            }
        }
    }

    @Test
    public void buyAndSpecTapsOnADetailThatFailedToLoadDoNothing() {
        // Opened with no id extra, so these detail screens have nothing loaded, and the taps below
        // must open no dialog.
        Activity goods = open(GoodsDetailActivity.class);
        Activity promotion = open(PromotionDetailActivity.class);
        Activity kill = open(SeckillDetailActivity.class);
        for (int id : new int[] {R.id.tvAddCart, R.id.tvBuy, R.id.llSku, R.id.llExplain}) {
            click(goods, id);
        }
        click(promotion, R.id.tvBuy);
        click(promotion, R.id.llSku);
        click(kill, R.id.llSku);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    /** Clicks and waits for the toast. */
    private static void expect(View view, String toast) {
        // Cleared first so a toast left over from an earlier step can't end the wait.
        ShadowToast.reset();
        click(view);
        try {
            waitFor(() -> toast.equals(toast()));
        } catch (AssertionError e) {
            // Rethrown so the failure names the toast that was actually shown.
            throw new AssertionError("toast " + toast() + " instead of " + toast);
        }
    }

    /** The app from its start (splash, agree), the main tabs with their controller. */
    private static ActivityController<MainActivity> start() throws Exception {
        Activity splash = launch();
        // Taps rightTv on the splash screen's dialog, then waits until the splash screen starts
        // its next screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightTv));
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return drive(splash, MainActivity.class);
    }

    /** Like next(), keeping the controller to pause and resume the screen. */
    private static <T extends Activity> ActivityController<T> drive(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so a second drive or next from the same
        // screen needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, with the intent that was
        // fired.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller;
    }

    /** Registers a new user (no address, coupon or cart) from the login screen given, or alone. */
    private static void registerNewUser(Activity login) {
        // Given a login screen, it goes through that screen's register link, and the login screen
        // must finish afterwards. Given null, the register screen is opened directly.
        if (login != null) {
            click(login, R.id.tvRegister);
        }
        register(login == null ? open(RegisterActivity.class) : next(login, RegisterActivity.class));
        if (login != null) {
            assertTrue(login.isFinishing());
        }
    }

    private static GoodsDetailActivity detail(int id) {
        return open(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("id", id));
    }

    /**
     * The quantity ends at 1 + more, e.g. more = 1 adds the goods twice over.
     */
    private static void addToCart(int goodsId, int more, String... specs) {
        Dialog sheet = sheet(detail(goodsId), R.id.tvAddCart, specs);
        for (int i = 0; i < more; i++) {
            click(sheet.findViewById(R.id.tvNumAdd));
        }
        expect(sheet.findViewById(R.id.tvNormAdd), "添加成功");
    }

    /** Opens the spec sheet of a goods detail with the button and picks the spec values. */
    private static Dialog sheet(Activity detail, int button, String... specs) {
        click(detail, button);
        Dialog sheet = ShadowDialog.getLatestDialog();
        for (String spec : specs) {
            pick(sheet, spec);
        }
        return sheet;
    }

    private static void pick(Dialog sheet, String value) {
        // If the text isn't on the sheet, find returns null and the climb below throws a
        // NullPointerException.
        View item = find(sheet.getWindow().getDecorView(), value);
        // Climbs from the matched text to the view directly inside a RecyclerView, so the list
        // item is clicked rather than the text inside it.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        click(item);
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given one, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown row of a list holding the text. */
    private static View rowWith(RecyclerView list, String text) {
        // Only rows currently attached to the list are searched, so a row scrolled out of view
        // counts as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static View tabView(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
        // Returns the view from the first fragment of the given class that the activity's fragment
        // manager holds.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return fragment.requireView().findViewById(id);
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab, int id) {
        return (RecyclerView) tabView(activity, tab, id);
    }

    private static RecyclerView cart(MainActivity main) {
        return list(main, ShopCartFragment.class, R.id.recyclerView);
    }

    /** The mine tab's 待付款 link lists the order just placed first; it is tapped. */
    private static OrderListActivity newestUnpaid(MainActivity main, String summary) {
        click(main, R.id.tvMine);
        click(tabView(main, MineFragment.class, R.id.llPendPay));
        OrderListActivity orders = next(main, OrderListActivity.class);
        for (Fragment fragment : orders.getSupportFragmentManager().getFragments()) {
            // The fragment of type 1 is the unpaid tab. Its first row must be unpaid and show the
            // summary, and the row is then tapped.
            if (fragment instanceof OrderListFragment && ((OrderListFragment) fragment).getType() == 1) {
                View first = ((RecyclerView) fragment.requireView().findViewById(R.id.recyclerView)).getChildAt(0);
                assertEquals("待付款", text(first, R.id.tvStatus));
                assertNotNull("no " + summary, find(first, summary));
                click(first);
                return orders;
            }
        }
        throw new AssertionError("no 待付款 tab");
    }
}
