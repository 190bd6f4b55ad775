/*
 * Runs the app under Robolectric against a local catalog server that answers from channels.tsv.
 * Each test starts the server on a free port and sends the app's plain HTTP requests to it through
 * the proxy properties, then builds MainActivity. The helpers do the waiting: page selects a pager
 * page and waits until its list has laid out every row, shownNames reads the row texts, and tap
 * sends a touch to a row and returns the activity it started. await interleaves main-looper time
 * with real sleeps, because the Volley requests finish on background threads.
 */
package com.cynotra.sport724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import catalog.CatalogServer;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {
    /**
     * These are the names each page should show, in the order the server walks its data lines.
     */
    static final List<String> SPORT = Arrays.asList("Arena Sport", "Goal TV", "Sport Plus", "Racing Live");
    static final List<String> MOVIE = Arrays.asList("Cinema One", "Film Zone", "Director's Cut", "Action Plus");
    static final List<String> NEWS = Arrays.asList("World News", "News 24", "Daily Report", "Business Today");

    CatalogServer catalog;
    MainActivity activity;

    @Before
    public void startCatalogAndApp() throws Exception {
        // Port 0 makes the system pick a free port, which getPort then reports for the proxy
        // setting.
        catalog = new CatalogServer(0, Paths.get("stubs/catalog/channels.tsv"));
        // With the proxy pointed at the local server, requests the app makes to the catalog host
        // over http reach it unchanged, query included.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(catalog.getPort()));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stopCatalog() {
        catalog.stop();
        // The proxy properties are global to the JVM, so they are cleared here to keep them from
        // reaching later tests.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    static void await(BooleanSupplier condition) {
        // The loop runs at most 500 rounds of 20 ms of looper time plus 20 ms of sleep, so it
        // gives up after about 10 s of real time and the final assertion fails with "timed out".
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    Fragment page(int position) {
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        // Passing false skips the scroll animation, and the idle call lets the pager create and
        // attach the page's fragment.
        viewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view_search);
        // Waiting until the number of child views equals the item count assumes every row fits on
        // screen at once.
        await(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return fragment;
    }

    static List<String> shownNames(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view_search);
        List<String> names = new ArrayList<>();
        // Only rows that are laid out are read, which page ensures by waiting for all of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.ch_name)).getText().toString());
        }
        return names;
    }

    Intent tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The touch lands at the centre of the row, measured in the list's coordinates.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Robolectric records started activities instead of running them; this returns null when
        // the tap started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsThreeTitledPagesOfTheFragments() {
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(3, viewPager.getAdapter().getCount());
        List<String> titlesShown = new ArrayList<>();
        PagerTitleStrip strip = activity.findViewById(R.id.titleStrip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            titlesShown.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        // The strip shows only the current page and its neighbours, so with page 0 current only
        // Sport and Movie are checked here, and News is checked through the adapter below.
        assertTrue(titlesShown.toString(), titlesShown.containsAll(Arrays.asList("Sport", "Movie")));
        assertTrue(page(0) instanceof Fragment_sport);
        assertTrue(page(1) instanceof Fragment_movie);
        assertTrue(page(2) instanceof Fragment_news);
        assertEquals("News", viewPager.getAdapter().getPageTitle(2));
    }

    @Test
    public void eachPageListsItsOwnCategory() {
        assertEquals(SPORT, shownNames(page(0)));
        assertEquals(MOVIE, shownNames(page(1)));
        assertEquals(NEWS, shownNames(page(2)));
    }

    @Test
    public void searchNarrowsFromTwoCharactersAndClosesTheProgressDialog() {
        Fragment_movie movie = (Fragment_movie) page(1);
        RecyclerView.Adapter whole = movie.recyclerView.getAdapter();
        int threads = Thread.activeCount();
        // Two letters start a search; "PL" matches, ignoring case, only "Action Plus" among the
        // movie names.
        movie.txtfind.setQuery("PL", false);
        assertTrue(movie.progressDialog.isShowing());
        await(() -> movie.recyclerView.getAdapter() != whole && !movie.progressDialog.isShowing());
        assertEquals(Arrays.asList("Action Plus"), shownNames(page(1)));

        RecyclerView.Adapter narrowed = movie.recyclerView.getAdapter();
        movie.txtfind.setQuery("p", false);
        await(() -> movie.recyclerView.getAdapter() != narrowed);
        assertEquals(MOVIE, shownNames(page(1)));
        // A new Volley queue starts five dispatcher threads (one cache, four network), so fewer
        // than five new threads means the search reused the page's queue.
        assertTrue("one request queue per page", Thread.activeCount() < threads + 5);
    }

    @Test
    public void failedSearchClosesTheProgressDialogAndKeepsTheList() {
        Fragment_news news = (Fragment_news) page(2);
        RecyclerView.Adapter before = news.recyclerView.getAdapter();
        // With the server stopped, the search request cannot connect, so only the error path runs.
        catalog.stop();
        news.txtfind.setQuery("world", false);
        assertTrue(news.progressDialog.isShowing());
        await(() -> !news.progressDialog.isShowing());
        // assertSame checks that the failure left the same adapter object in place, not merely one
        // holding the same names.
        assertSame(before, news.recyclerView.getAdapter());
        assertEquals(NEWS, shownNames(news));
    }

    @Test
    public void itemLackingAFieldIsStillListedByNameAndRowsKeepTheirIds() throws Exception {
        Fragment_sport sport = (Fragment_sport) page(0);
        // The first item has no id or link, so it still needs a row by name, but tapping it must
        // start nothing (asserted below); the second item's tap must carry its id "8".
        sport.ParseJSonResponse(new JSONArray("[{\"name\":\"No Id TV\"},{\"id\":\"8\",\"name\":\"Full\",\"link\":\"x\"}]"));
        await(() -> sport.recyclerView.getChildCount() == 2);
        assertEquals(Arrays.asList("No Id TV", "Full"), shownNames(sport));
        assertNull(tap(sport.recyclerView, 0));
        assertEquals("8", tap(sport.recyclerView, 1).getStringExtra("ch_ID"));
    }

    @Test
    public void tappingARowOpensChooseplayerThatOffersTheLinkToVideoPlayers() {
        // Row 1 of the sport page is "Goal TV", which the catalog data gives id "2".
        Intent opened = tap(((Fragment_sport) page(0)).recyclerView, 1);
        assertEquals(chooseplayer.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("ch_ID"));

        chooseplayer player = Robolectric.buildActivity(chooseplayer.class, opened).setup().get();
        TextView name = player.findViewById(R.id.txtname);
        // The player fetches its channel by id on its own, so the test waits for the name to
        // arrive before pressing the button.
        await(() -> "Goal TV".contentEquals(name.getText()));
        player.findViewById(R.id.btnServer1).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://catalog.example/live/goal.m3u8", view.getDataString());
        assertEquals("video/*", view.getType());
        // Starting the chooser must leave the player screen open.
        assertFalse(player.isFinishing());
    }
}
