/*
 * Exercises the article tab, the notice list and the nine-cell lucky draw, including calling the
 * lottery view's setWin directly, against the test server. List rows are read through view holders
 * that the item helper waits for. Web content is checked through the last HTML loaded into the
 * screen's WebView. The draw tests advance the main looper by ten seconds to let the light run
 * out, then compare the lit cell with the newest row of the server's draws table.
 */
package com.lanrenia.drugstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.lanrenia.drugstore.ui.MainActivity;
import com.lanrenia.drugstore.ui.article.activity.ArticleDetailActivity;
import com.lanrenia.drugstore.ui.article.fragment.ArticleFragment;
import com.lanrenia.drugstore.ui.home.activity.NineDrawActivity;
import com.lanrenia.drugstore.ui.home.activity.NoticeActivity;
import com.lanrenia.drugstore.ui.home.activity.NoticeDetailActivity;
import com.lanrenia.drugstore.weight.lottery.LotteryRecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Jobs 53–55 (articles, notices, the lucky draw) and the lottery view of issue 8. */
public class ContentJobsTest extends AppTest {

    private static int count(View list) {
        // Takes a plain View so findViewById results can be passed straight in; the cast fails if
        // the id is not a RecyclerView.
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static View item(View list, int position) {
        RecyclerView view = (RecyclerView) list;
        // Waits until the position is bound, since lists fill after a network reply and a holder
        // may not exist yet.
        waitFor(() -> view.findViewHolderForAdapterPosition(position) != null);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String html(Activity activity) {
        // Reads the data of the last loadDataWithBaseURL call recorded on the WebView's shadow.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Drags the layout's content up from its bottom edge and lets go, as a pull to load more. */
    private static void pullUp(View layout) {
        // All four events share one down time and event time, with x fixed at 10. y starts 5 px
        // above the bottom edge and then moves up by 20, 150 and 300. For example, an 800 px
        // layout gives 795, 775, 645 and 495.
        long now = SystemClock.uptimeMillis();
        float y = layout.getHeight() - 5;
        float[] path = {y, y - 20, y - 150, y - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < path.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, path[i], 0));
        }
    }

    private static View articleTab(MainActivity main) {
        // Switching tabs first makes sure the article fragment exists before the fragment search.
        click(main, R.id.tvArticle);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleFragment) {
                return fragment.requireView();
            }
        }
        throw new AssertionError("no article tab");
    }

    @Test
    public void articlesByTitleAndSubCategoryPagedWithDetail() {
        MainActivity main = open(MainActivity.class);
        View tab = articleTab(main);
        View articles = tab.findViewById(R.id.rvArticle);
        // Waits for both visibility and the two first rows, because the list can be hidden until
        // its first load ends.
        waitFor(() -> articles.isShown() && count(articles) == 2);
        assertEquals(2, count(tab.findViewById(R.id.rvTitle)));
        assertEquals(2, count(tab.findViewById(R.id.rvCategory)));

        // The second sub-category holds one article. Pulling up afterwards must not add rows, so
        // the list must stay shown with a count of 1.
        click(item(tab.findViewById(R.id.rvCategory), 1));
        waitFor(() -> count(articles) == 1);
        pullUp(tab.findViewById(R.id.refreshLayout));
        settle();
        assertTrue(articles.isShown());
        assertEquals(1, count(articles));
        assertEquals("抗生素不能随便吃", ((TextView) item(articles, 0).findViewById(R.id.tvTitle)).getText().toString());

        click(item(articles, 0));
        ArticleDetailActivity detail = next(main, ArticleDetailActivity.class);
        assertTrue(html(detail).contains("抗生素属于处方药"));
    }

    @Test
    public void aTitleWithoutSubCategoriesShowsTheNoDataView() {
        MainActivity main = open(MainActivity.class);
        View tab = articleTab(main);
        View articles = tab.findViewById(R.id.rvArticle);
        waitFor(() -> articles.isShown());
        // The second title has no sub-categories, so both lists must hide and the no-data view
        // must show. Going back to the first title must restore the two articles and hide that
        // view again.
        click(item(tab.findViewById(R.id.rvTitle), 1));
        assertTrue(tab.findViewById(R.id.tvNoData).isShown());
        assertEquals(View.GONE, tab.findViewById(R.id.rvCategory).getVisibility());
        assertEquals(View.GONE, articles.getVisibility());

        click(item(tab.findViewById(R.id.rvTitle), 0));
        waitFor(() -> articles.isShown() && count(articles) == 2);
        assertEquals(View.GONE, tab.findViewById(R.id.tvNoData).getVisibility());
    }

    @Test
    @Config(qualifiers = "h320dp")
    public void theArticleListScrolledWhileANewSubCategoryLoadsHoldsTogether() {
        // The screen is limited to a 320dp height. The list is scrolled right after the
        // sub-category tap, while that load is pending, and must still settle on one row.
        View tab = articleTab(open(MainActivity.class));
        RecyclerView articles = tab.findViewById(R.id.rvArticle);
        waitFor(() -> articles.isShown() && count(articles) == 2);
        item(tab.findViewById(R.id.rvCategory), 1).performClick();
        articles.scrollBy(0, 200);
        waitFor(() -> count(articles) == 1);
    }

    @Test
    public void noticesFromTheHomeTabWithDetail() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvNotice);
        NoticeActivity notices = next(main, NoticeActivity.class);
        View list = notices.findViewById(R.id.rvNotice);
        waitFor(() -> count(list) == 2);
        click(item(list, 0));
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        // The title fills in after the notice detail loads, which is why the test waits before
        // checking the HTML.
        waitFor(() -> text(detail, R.id.tv_middle_title).equals("五一假期配送安排"));
        assertTrue(html(detail).contains("五一期间正常配送"));
    }


    private static NineDrawActivity drawFromHome() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tvDraw);
        NineDrawActivity draw = next(main, NineDrawActivity.class);
        // Returns only once position 0 shows a prize, meaning the grid has been filled from the
        // server.
        waitFor(() -> prize(draw, 0).length() > 0);
        return draw;
    }

    /** The prize shown at a grid position (0–8, 4 is the draw button). */
    private static String prize(Activity draw, int position) {
        return ((TextView) item(draw.findViewById(R.id.rvPrize), position).findViewById(R.id.tvPrize)).getText().toString();
    }

    /** The title of the one lit cell, or null when none is lit. */
    private static String lit(Activity draw) {
        RecyclerView grid = draw.findViewById(R.id.rvPrize);
        String title = null;
        for (int i = 0; i < 9; i++) {
            // Every one of the nine cells must be bound. The assertion inside fails if a second
            // cell is lit.
            View cell = grid.findViewHolderForAdapterPosition(i).itemView;
            if (cell.isSelected()) {
                assertEquals(null, title);
                title = ((TextView) cell.findViewById(R.id.tvPrize)).getText().toString();
            }
        }
        return title;
    }

    private static void drawButton(Activity draw) {
        // The draw button sits inside the centre cell, so the tap goes to its tvDraw child rather
        // than to the row.
        click(item(draw.findViewById(R.id.rvPrize), 4).findViewById(R.id.tvDraw));
    }

    private static void runAnimation() {
        // Advances the main looper by ten seconds so the light animation can run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void drawStopsOnTheServersPrizeThenOnlyNamesIt() {
        login();
        NineDrawActivity draw = drawFromHome();
        assertEquals("10积分", prize(draw, 0));
        assertEquals("谢谢参与", prize(draw, 3));
        assertTrue(html(draw).contains("每次抽奖消耗一次机会"));
        // The draws count is recorded first, so the final check can show that only one draw was
        // taken across three taps.
        int draws = server.rows("draws").size();

        drawButton(draw);
        // The first tap starts the light. Waiting for a lit cell confirms it is running before the
        // next tap.
        waitFor(() -> lit(draw) != null);
        drawButton(draw); // while the light runs: ignored
        runAnimation();
        List<JSONObject> rows = server.rows("draws");
        // The newest draws row is the last one, and its title is the prize the light must stop on.
        String won = rows.get(rows.size() - 1).getString("title");
        assertEquals(won, lit(draw));

        // Once the light has stopped, a tap only shows the won prize as a toast. The draws count
        // rising by one in total shows that no new draw was taken.
        drawButton(draw);
        settle();
        assertEquals(won, toast());
        assertEquals(draws + 1, server.rows("draws").size());
    }

    @Test
    public void drawWithNoChanceLeftShowsTheServersMessageAndStaysAllowed() {
        login("13900000000");
        NineDrawActivity draw = drawFromHome();
        drawButton(draw);
        // This login has no draws left. The server's message appears as a toast, and after the
        // animation time no cell is lit.
        waitFor(() -> "抽奖次数已用完".equals(toast()));
        runAnimation();
        assertEquals(null, lit(draw));
    }

    /** Issue 8: the lottery view stops on the prize setWin names, from the start and from where it last stopped. */
    @Test
    public void lotteryViewStopsOnThePrizeSetWinNames() {
        login();
        NineDrawActivity draw = drawFromHome();
        LotteryRecyclerView grid = draw.findViewById(R.id.rvPrize);
        // setWin is called without the draw button. The first run stops on cell 6, and the second
        // starts from there and stops on cell 2.
        grid.setWin("电子体温计");
        runAnimation();
        assertEquals("电子体温计", lit(draw));
        assertEquals("电子体温计", prize(draw, 6));
        assertTrue(grid.findViewHolderForAdapterPosition(6).itemView.isSelected());
        grid.setWin("50积分");
        runAnimation();
        assertEquals("50积分", lit(draw));
        assertTrue(grid.findViewHolderForAdapterPosition(2).itemView.isSelected());
    }
}
