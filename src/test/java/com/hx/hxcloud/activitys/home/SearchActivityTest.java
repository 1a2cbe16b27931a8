/*
 * Drives SearchActivity against a stub server that is restarted for every test, starting the
 * screen through one AppDriver per test instance. search() types a word and fires the keyboard's
 * search action. The tests then inspect the hot words, the results list, the JSON history stored
 * in HxPrefs under HxHomeSearchKeys, and the requests the server counted. They also cover
 * rejecting an empty word, the ten-word history, paging after a new search, the pull header's
 * texts, and a type-limited search with an empty result.
 */
package com.hx.hxcloud.activitys.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.hx.hxcloud.R;
import com.hx.hxcloud.activitys.video.VideoHourDetailActivity;
import com.hx.hxcloud.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.HxPrefs;
import stubserver.LocalServer;

/** Search: hot words, typed search with its stored history, results by type, each result's screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private LocalServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SearchActivity open(Intent intent) {
        return driver.start(SearchActivity.class, intent);
    }

    /**
     * Calling onEditorAction on the field runs the activity's editor-action listener just as
     * pressing the keyboard's search key would, so no real keyboard is needed.
     */
    private static void search(SearchActivity activity, String word) {
        EditText edit = activity.findViewById(R.id.edit_search);
        edit.setText(word);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typedSearchShowsResultsStoresHistoryAndOpensTheResult() {
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class));
        android.view.ViewGroup hot = activity.findViewById(R.id.mWarpLinearLayout);
        // The three hot words arrive from the server asynchronously, and the first shown is 高血压.
        assertTrue(AppDriver.waitUntil(() -> hot.getChildCount() == 3, 10000));
        assertTrue(hot.isShown());
        assertEquals("高血压", ((TextView) hot.getChildAt(0)).getText().toString());

        search(activity, "心电图");
        RecyclerView results = activity.findViewById(R.id.swipe_target);
        // Waits for laid-out children as well as adapter items, because the first row is clicked
        // below and getChildAt needs a bound view.
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0, 10000));
        assertTrue(AppDriver.visibleTexts(results).toString(), AppDriver.visibleTexts(results).contains("心电图快速判读"));
        // History is kept as a JSON array string; after one search it holds just that word.
        assertEquals("[\"心电图\"]", HxPrefs.getString("HxHomeSearchKeys"));
        assertEquals(10, server.data().searchCount("心电图"));

        results.getChildAt(0).performClick();
        // Robolectric records the started Intent instead of opening the screen, so its target
        // class and its schoolHourId extra can be checked directly.
        Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
        assertEquals(VideoHourDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sh1", next.getStringExtra("schoolHourId"));
    }

    @Test
    public void emptyWordIsRejectedWithoutARequest() {
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class));
        search(activity, "");
        // The condition is never true; the call only lets time pass for any pending work, and its
        // result is ignored.
        AppDriver.waitUntil(() -> false, 500);
        assertEquals("请输入有效字符", ShadowToast.getTextOfLatestToast());
        // After an empty word the results layout stays GONE, and the server records no search for
        // it.
        assertEquals(View.GONE, activity.findViewById(R.id.mRefresh).getVisibility());
        assertEquals(0, server.data().searchCount(""));
    }

    @Test
    public void historyKeepsTheTenLatestWordsWithoutRepeats() {
        // Preloads exactly ten words, so the next new word has to push one out.
        HxPrefs.putString("HxHomeSearchKeys", "[\"w1\",\"w2\",\"w3\",\"w4\",\"w5\",\"w6\",\"w7\",\"w8\",\"w9\",\"w10\"]");
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardv_search_his).getVisibility());
        // The field's clear, the history's clear-all and each word's remove control have their art.
        RecyclerView his = activity.findViewById(R.id.his_listv);
        assertTrue(AppDriver.waitUntil(() -> his.getChildCount() > 0, 5000));
        ImageView remove = his.getChildAt(0).findViewById(R.id.item_close);
        assertTrue(remove.isShown() && remove.getDrawable() != null);
        assertTrue(((ImageView) activity.findViewById(R.id.img_close)).getDrawable() != null
                && ((ImageView) activity.findViewById(R.id.remove_all)).getDrawable() != null);
        // Worked example: the list is full at ten, so adding w11 drops the oldest word w1 at the
        // front and appends w11 at the end.
        search(activity, "w11");
        assertEquals("[\"w2\",\"w3\",\"w4\",\"w5\",\"w6\",\"w7\",\"w8\",\"w9\",\"w10\",\"w11\"]", HxPrefs.getString("HxHomeSearchKeys"));
        // Repeating w5 removes its earlier place and appends it at the end, so the list still
        // holds ten distinct words.
        search(activity, "w5");
        assertEquals("[\"w2\",\"w3\",\"w4\",\"w6\",\"w7\",\"w8\",\"w9\",\"w10\",\"w11\",\"w5\"]", HxPrefs.getString("HxHomeSearchKeys"));
    }

    /**
     * The first search returns fewer rows than a page, which turns load-more off. The second
     * returns exactly ten, and load-more must work again for it: setLoadingMore(true) has to fetch
     * more rows.
     */
    @Test
    public void aNewSearchAfterAShortOneStillLoadsItsNextPage() {
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class));
        RecyclerView results = activity.findViewById(R.id.swipe_target);
        SwipeToLoadLayout refresh = activity.findViewById(R.id.mRefresh);
        search(activity, "儿童发热");
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() > 0, 10000));
        assertFalse(refresh.isLoadMoreEnabled());

        search(activity, "的");
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() == 10, 10000));
        refresh.setLoadingMore(true);
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() > 10, 10000));
    }

    @Test
    public void pullingTheResultsPastTheHeaderAsksToLetGo() {
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class));
        search(activity, "心电图");
        RecyclerView results = activity.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() > 0 && results.getChildCount() > 0, 10000));
        SwipeToLoadLayout refresh = activity.findViewById(R.id.mRefresh);
        TextView header = activity.findViewById(R.id.swipe_refresh_header);
        // The header height is read after layout and used as the unit of pull distance for the
        // moves below.
        int h = header.getHeight();
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two moves to the same point, one header height down, still show the pull text; moving on
        // to four header heights shows the release text.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + h, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + h, 0));
        assertEquals("---下拉刷新---", header.getText().toString());
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10 + 4 * h, 0));
        assertEquals("---松开获取数据---", header.getText().toString());
    }

    @Test
    public void newsSearchFindsOnlyNewsAndStopsPagingAtTheEnd() {
        // With type 4 in the Intent, 儿童 yields exactly one result and load-more is off. A word
        // with no match then shows relEmpty and clears the adapter.
        SearchActivity activity = open(new Intent(AppDriver.app(), SearchActivity.class).putExtra("type", 4));
        search(activity, "儿童");
        RecyclerView results = activity.findViewById(R.id.swipe_target);
        assertTrue(AppDriver.waitUntil(() -> results.getAdapter().getItemCount() > 0, 10000));
        assertEquals(1, results.getAdapter().getItemCount());
        assertFalse(((SwipeToLoadLayout) activity.findViewById(R.id.mRefresh)).isLoadMoreEnabled());

        search(activity, "没有这个词");
        assertTrue(AppDriver.waitUntil(() -> activity.findViewById(R.id.relEmpty).getVisibility() == View.VISIBLE, 10000));
        assertEquals(0, results.getAdapter().getItemCount());
    }
}
