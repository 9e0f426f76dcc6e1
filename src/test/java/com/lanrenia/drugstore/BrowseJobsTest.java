/*
 * Drives the home tab, the category tab, search, a goods detail with its reviews, and collecting
 * through the real screens, and checks each against the data the test server returns. Each test
 * opens a screen and waits for a list to reach an expected row count. It then taps rows and
 * asserts on texts, visibilities or which activity was started next. The private helpers at the
 * end turn a list id into a laid-out row or its text, so every assertion reads a view as it would
 * be shown.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.classify.fragment.ClassifyFragment;
import com.lanrenia.drugstore.ui.home.activity.GoodsDetailActivity;
import com.lanrenia.drugstore.ui.home.activity.PromotionDetailActivity;
import com.lanrenia.drugstore.ui.home.activity.SearchActivity;
import com.lanrenia.drugstore.ui.home.activity.SearchGoodsActivity;
import com.lanrenia.drugstore.ui.home.activity.SeckillDetailActivity;
import com.lanrenia.drugstore.ui.home.fragment.HomeFragment;
import com.lanrenia.drugstore.ui.mine.activity.EvaluateListActivity;
import com.sun.net.httpserver.HttpServer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Jobs 9-14: the home tab, categories, search, a goods detail, its reviews and collecting it. */
public class BrowseJobsTest extends AppTest {

    // ---- jobs ----

    @Test
    public void homeTabShowsTheServersGoodsAndOpensACategory() {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        // The goods list fills after a network reply, so every later count and row read waits for
        // the six goods rows first; reading earlier could see an empty adapter.
        waitFor(() -> count(home, R.id.rvGoods) == 6);
        assertEquals(3, count(home, R.id.rvClass));
        assertEquals(3, count(home, R.id.rvSales));
        assertEquals(1, count(home, R.id.rvKill));
        assertEquals(2, ((Banner<?, ?>) home.findViewById(R.id.banner)).getRealCount());
        assertEquals("感冒灵颗粒 10袋", rowText(list(home, R.id.rvGoods), 0, R.id.tvName));

        // assertStarted takes the next started activity from the queue, so each tap's start is
        // checked before the next tap.
        click(row(list(home, R.id.rvSales), 0));
        assertStarted(main, PromotionDetailActivity.class);
        click(row(list(home, R.id.rvKill), 0));
        assertStarted(main, SeckillDetailActivity.class);
        click(row(list(home, R.id.rvGoods), 0));
        assertEquals("感冒灵颗粒 10袋", text(next(main, GoodsDetailActivity.class), R.id.tvName));

        // Tapping the second category row on the home tab moves the main pager to page 1. The
        // category tab must then show that category with one goods row.
        click(row(list(home, R.id.rvClass), 1));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        View classify = tab(main, ClassifyFragment.class);
        waitFor(() -> count(classify, R.id.rvGoods) == 1);
        assertEquals("维生素", rowText(list(classify, R.id.rvTypeLeft), 0, R.id.tvName));
        assertEquals("维生素C咀嚼片", rowText(list(classify, R.id.rvGoods), 0, R.id.tvName));
    }

    @Test
    public void categoriesListTheirGoodsWithPrescriptionGoodsMarked() {
        MainActivity main = open(MainActivity.class);
        // Opening the category tab lands on a category with two goods. Row 0 is ordinary and hides
        // both the sign and the watermark, while row 1 is a prescription item and shows both.
        click(main, R.id.tvClass);
        View classify = tab(main, ClassifyFragment.class);
        waitFor(() -> count(classify, R.id.rvGoods) == 2);
        assertEquals(3, count(classify, R.id.rvTypeTop));
        assertEquals(2, count(classify, R.id.rvTypeLeft));
        RecyclerView goods = list(classify, R.id.rvGoods);
        assertEquals("阿莫西林胶囊 24粒", rowText(goods, 1, R.id.tvName));
        assertEquals(View.VISIBLE, row(goods, 1).findViewById(R.id.tvSign).getVisibility());
        assertEquals(View.VISIBLE, row(goods, 1).findViewById(R.id.clWater).getVisibility());
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.tvSign).getVisibility());
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.clWater).getVisibility());

        // goods still refers to the same RecyclerView, which is refilled in place when another
        // left category is chosen.
        click(row(list(classify, R.id.rvTypeLeft), 1));
        waitFor(() -> count(classify, R.id.rvGoods) == 1);
        assertEquals("健胃消食片 36片", rowText(goods, 0, R.id.tvName));
        click(row(goods, 0));
        assertEquals("健胃消食片 36片", text(next(main, GoodsDetailActivity.class), R.id.tvName));
    }

    @Test
    public void aCategoryLeftBeforeItsGoodsCameKeepsTheChosenOnesGoods() throws Exception {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvClass);
        View classify = tab(main, ClassifyFragment.class);
        waitFor(() -> count(classify, R.id.rvGoods) == 2);
        RecyclerView goods = list(classify, R.id.rvGoods);
        // Lays out the list so its rows exist before the switch; the next assertion then proves
        // they were removed, not merely never created.
        row(goods, 1);
        CountDownLatch release = new CountDownLatch(1);
        // The latch is counted down only after the first category's goods are back. Whatever the
        // gate keeps for this fragment therefore comes after the switch, and the final count shows
        // it does not replace the chosen category's rows.
        HttpServer gate = gate(release, "categoryid=12");
        click(row(list(classify, R.id.rvTypeLeft), 1));
        assertEquals(0, goods.getChildCount()); // the old rows are gone, not left to be tapped
        // Choosing the first left category again while the other request is pending must still
        // load its two goods normally.
        click(row(list(classify, R.id.rvTypeLeft), 0));
        waitFor(() -> count(classify, R.id.rvGoods) == 2);
        release.countDown();
        settle();
        gate.stop(0);
        assertEquals(2, count(classify, R.id.rvGoods));
    }

    @Test
    public void searchKeepsHistoryAndFindsGoodsByName() {
        MainActivity main = open(MainActivity.class);
        click(tab(main, HomeFragment.class).findViewById(R.id.tvSearch));
        SearchActivity search = next(main, SearchActivity.class);
        // An empty name is refused with a toast and opens no results screen.
        click(search, R.id.tvSearch);
        assertEquals("请输入搜索商品名称", toast());
        type(search, R.id.etName, "维生素");
        click(search, R.id.tvSearch);
        SearchGoodsActivity results = next(search, SearchGoodsActivity.class);
        waitFor(() -> count(results, R.id.rvGoods) == 1);
        click(row(list(results, R.id.rvGoods), 0));
        assertEquals("维生素C咀嚼片", text(next(results, GoodsDetailActivity.class), R.id.tvName));

        // A fresh SearchActivity must read the history saved by the earlier search, so its first
        // chip holds the term just searched.
        SearchActivity again = open(SearchActivity.class);
        TextView chip = chips(again).get(0);
        assertEquals("维生素", chip.getText().toString());
        click(chip);
        assertEquals("维生素", text(next(again, SearchGoodsActivity.class), R.id.etName));
        // Clearing removes every chip and also hides the clear button itself.
        click(again, R.id.tvClear);
        assertEquals("已清除历史记录！", toast());
        assertEquals(0, chips(again).size());
        assertEquals(View.GONE, again.findViewById(R.id.tvClear).getVisibility());
    }

    @Test
    public void goodsDetailShowsTheGoodsAndItsReviews() {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        waitFor(() -> count(home, R.id.rvGoods) == 6);
        click(row(list(home, R.id.rvGoods), 0));
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        assertEquals("￥15.80", text(detail, R.id.tvPrice));
        assertEquals(2, ((Banner<?, ?>) detail.findViewById(R.id.banner)).getRealCount());
        assertTrue(text(detail, R.id.tvStock).startsWith("库存"));
        assertEquals("批准文号\n国药准字Z00000001", text(detail, R.id.tvExplain1));
        assertEquals("生产企业\n康宁制药有限公司", text(detail, R.id.tvExplain2));
        // llExplain opens a dialog of the goods basics with three rows. The dialog is closed once
        // by its close icon and once by cancel, and the detail screen must stay usable after both.
        click(detail, R.id.llExplain);
        Dialog basics = ShadowDialog.getLatestDialog();
        assertEquals(3, ((RecyclerView) basics.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(basics.findViewById(R.id.ivClose));
        click(detail, R.id.llExplain);
        ShadowDialog.getLatestDialog().cancel();

        click(detail, R.id.tvMore);
        EvaluateListActivity reviews = next(detail, EvaluateListActivity.class);
        assertEquals("商品评价", text(reviews, R.id.tv_middle_title));
        RecyclerView rows = list(reviews, R.id.recyclerView);
        // Each review is reduced to a name:content:image-count string and checked with contains,
        // because their order is not asserted. For example, a review with one image gives
        // "药店用户:发货快，包装完好。:1". The failure message lists every row seen.
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            seen.add(rowText(rows, i, R.id.tvName) + ":" + rowText(rows, i, R.id.tvContent)
                    + ":" + count(row(rows, i), R.id.rvImages));
        }
        assertTrue(seen.toString(), seen.contains("匿名用户:效果不错，会回购。:0"));
        assertTrue(seen.toString(), seen.contains("药店用户:发货快，包装完好。:1"));

        // The cart button finishes the detail and moves the main pager to page 3.
        click(detail, R.id.tvCart);
        assertTrue(detail.isFinishing());
        assertEquals(3, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        // A second detail opened with the same intent must show its own explain dialog. The
        // dialog's base context is compared with this new activity, not with the finished one.
        GoodsDetailActivity other = open(GoodsDetailActivity.class, detail.getIntent());
        click(other, R.id.llExplain);
        assertEquals(other, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void collectingToggles() {
        login();
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        waitFor(() -> count(home, R.id.rvGoods) == 6);
        click(row(list(home, R.id.rvGoods), 3));
        GoodsDetailActivity detail = next(main, GoodsDetailActivity.class);
        // The starting state comes from the top compound drawable, so the test passes whether or
        // not the goods was already collected. Each pass expects the toast for the state before
        // the tap, then the icon for the flipped state. Starting uncollected, that is the success
        // toast and the collected icon, then the cancel toast and the plain icon.
        boolean collected = collectIcon(detail) == R.drawable.icon_collected;
        for (int i = 0; i < 2; i++) {
            click(detail, R.id.tvCollect);
            String expected = collected ? "取消收藏" : "收藏成功";
            waitFor(() -> expected.equals(toast()));
            collected = !collected;
            int icon = collected ? R.drawable.icon_collected : R.drawable.icon_collect;
            waitFor(() -> collectIcon(detail) == icon);
        }
    }

    // ---- rules ----

    @Test
    public void searchSendsTheChosenSort() {
        // Searching "0" matches two goods. The sales sort puts the mask first and the first price
        // tap puts the granules first. The second price tap reverses that order, and composite
        // puts the granules first again.
        SearchGoodsActivity search = searchFor("0");
        click(search, R.id.tvSales);
        waitFor(() -> names(search).equals(List.of("医用外科口罩 10只", "感冒灵颗粒 10袋")));
        click(search, R.id.llPrice);
        waitFor(() -> names(search).equals(List.of("感冒灵颗粒 10袋", "医用外科口罩 10只")));
        click(search, R.id.llPrice);
        waitFor(() -> names(search).equals(List.of("医用外科口罩 10只", "感冒灵颗粒 10袋")));
        click(search, R.id.llComposite);
        waitFor(() -> names(search).equals(List.of("感冒灵颗粒 10袋", "医用外科口罩 10只")));

        // A blank name is refused with a toast, and the two rows already shown stay.
        type(search, R.id.etName, " ");
        click(search, R.id.tvSearch);
        assertEquals("请输入商品名称", toast());
        assertEquals(2, count(search, R.id.rvGoods));
    }

    @Test
    public void searchFiltersByPriceRangeUntilASortClearsIt() {
        // The granules cost 15.80, as the detail test shows. A minimum of 10 keeps only them, and
        // a range of 10 to 15 keeps nothing because 15.80 is above 15. A maximum of 10 keeps only
        // the mask.
        SearchGoodsActivity search = searchFor("0");
        screen(search, "10", "", R.id.tvSure);
        waitFor(() -> names(search).equals(List.of("感冒灵颗粒 10袋")));
        // Two blank bounds are refused with a toast, the dialog still closes, and the list returns
        // to both goods.
        screen(search, "", "", R.id.tvSure);
        assertEquals("至少输入一个区间价格", toast());
        waitFor(() -> names(search).size() == 2);
        screen(search, "", "10", R.id.tvSure);
        waitFor(() -> names(search).equals(List.of("医用外科口罩 10只")));
        // Reset ignores the typed 9 and 10 and lists both goods again.
        screen(search, "9", "10", R.id.tvReset);
        waitFor(() -> names(search).size() == 2);
        screen(search, "10", "15", R.id.tvSure);
        waitFor(() -> names(search).isEmpty());
        // A sort tap drops the empty price range and lists both goods again.
        click(search, R.id.tvSales);
        waitFor(() -> names(search).size() == 2);
    }

    @Test
    public void prescriptionGoodsAreMarkedOnTheHomeAndSearchLists() {
        MainActivity main = open(MainActivity.class);
        View home = tab(main, HomeFragment.class);
        waitFor(() -> count(home, R.id.rvGoods) == 6);
        RecyclerView goods = list(home, R.id.rvGoods);
        // On the home list the first goods is ordinary and the second a prescription item, so only
        // row 1 shows the watermark.
        assertEquals(View.GONE, row(goods, 0).findViewById(R.id.clWater).getVisibility());
        assertEquals(View.VISIBLE, row(goods, 1).findViewById(R.id.clWater).getVisibility());

        SearchGoodsActivity search = searchFor("粒");
        click(search, R.id.tvSearch);
        // Both goods whose names contain the searched character come back in this order, and the
        // watermark follows the same rule as on the home list.
        waitFor(() -> names(search).equals(List.of("感冒灵颗粒 10袋", "阿莫西林胶囊 24粒")));
        assertEquals(View.GONE, row(list(search, R.id.rvGoods), 0).findViewById(R.id.clWater).getVisibility());
        assertEquals(View.VISIBLE, row(list(search, R.id.rvGoods), 1).findViewById(R.id.clWater).getVisibility());
    }

    // ---- helpers ----

    private static View tab(MainActivity main, Class<? extends Fragment> type) {
        // Returns the view of the first attached fragment of the given type. The test fails when
        // that tab has not been created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.requireView();
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int count(View root, int id) {
        // Counts adapter items rather than laid-out children, so rows that are not bound are
        // included.
        return list(root, id).getAdapter().getItemCount();
    }

    private static int count(Activity activity, int id) {
        return list(activity, id).getAdapter().getItemCount();
    }

    /** The row's view, laid out as the list shows it. */
    private static View row(RecyclerView list, int position) {
        // Measures with an exact width and a height capped by AT_MOST, then lays out, so the
        // RecyclerView binds view holders without a real window. A position must fit within that
        // height to get a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Opens the results for a name and waits for the list it loads on open. */
    private static SearchGoodsActivity searchFor(String name) {
        // The search term goes in the "name" extra. Waiting for a non-empty list means callers
        // start from the loaded results.
        SearchGoodsActivity search = open(SearchGoodsActivity.class, new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), SearchGoodsActivity.class).putExtra("name", name));
        waitFor(() -> !names(search).isEmpty());
        return search;
    }

    private static List<String> names(SearchGoodsActivity search) {
        RecyclerView rows = list(search, R.id.rvGoods);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Result rows use tvGoodsName, not the tvName used on the home and category lists.
            names.add(rowText(rows, i, R.id.tvGoodsName));
        }
        return names;
    }

    /** Opens the price screen, fills the range and taps the given button. */
    private static void screen(SearchGoodsActivity search, String min, String max, int button) {
        // Each call opens the screen dialog again and works on the latest one. Both fields are
        // always set, even to empty strings.
        click(search, R.id.llScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.etStart)).setText(min);
        ((TextView) dialog.findViewById(R.id.etEnd)).setText(max);
        click(dialog.findViewById(button));
        // Either button must close the dialog, including when the input is refused.
        assertFalse(dialog.isShowing());
    }

    private static void assertStarted(Activity from, Class<?> expected) {
        // Takes the next started intent from the activity's shadow queue, so calls must follow the
        // order of the taps.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static List<TextView> chips(SearchActivity search) {
        // Each history chip is a child of flHistory with its text in tv_content; an empty group
        // gives an empty list.
        android.view.ViewGroup group = search.findViewById(R.id.flHistory);
        List<TextView> chips = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            chips.add(group.getChildAt(i).findViewById(R.id.tv_content));
        }
        return chips;
    }

    private static int collectIcon(GoodsDetailActivity detail) {
        // Index 1 of getCompoundDrawables is the top drawable. A missing drawable returns 0, so
        // comparisons with drawable ids fail instead of throwing.
        Drawable top = ((TextView) detail.findViewById(R.id.tvCollect)).getCompoundDrawables()[1];
        return top == null ? 0 : shadowOf(top).getCreatedFromResId();
    }
}
