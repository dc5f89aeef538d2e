/*
 * Robolectric tests for WallpaperListFragment: each one hosts the fragment in a bare
 * FragmentActivity, serves list answers from a MockWebServer, and checks fetching, caching, empty
 * and error states, favorites, gift lists and detail intents. setUp points the wallpaper.api.base
 * system property at the mock server and clears preferences and database tables, so every test
 * starts with no cache and no favorites. tearDown restores the property. The dispatcher hands
 * queued answers only to POST requests, in order, and answers every other request with 404.
 * waitFor drives the main looper while background work finishes.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.*;
import com.live.wallpaper.glitter.wallpaper.data.database.WallpaperDatabase;
import com.live.wallpaper.glitter.wallpaper.data.model.*;
import com.live.wallpaper.glitter.wallpaper.ui.activity.*;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.glitter.wallpaper.ui.viewmodel.WallPaperGlitterViewModel;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.neon.wallpaper.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.io.IOException;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {
    private MockWebServer server;
    private String oldBase;
    private FragmentActivity host;
    /**
     * Answers are taken from the front on the server's thread, so Vector's synchronized access is
     * used. Tests queue one answer for each POST they expect.
     */
    private final List<MockResponse> answers = new Vector<>();
    /**
     * Counts POST requests received. It is incremented on the server thread and read by the test
     * thread, hence volatile. Tests assert on it to prove that cached data avoided a second fetch.
     */
    private volatile int posts;

    private static String json(String name) {
        // The same URL fills both bigImg and materialUrl, so each material's images differ only by
        // name.
        String url = "\"https://m1.wallpaper-api.example/files/" + name + ".png\"";
        return "{\"name\":\"" + name + "\",\"bigImg\":" + url + ",\"materialUrl\":" + url + ",\"is_hot\":0}";
    }

    private static WallPaperMaterial material(String name, int type) {
        // Parses the same JSON the server returns, so a favorite row built from it matches the
        // fetched item. The JSON carries no type, so the type is set afterwards.
        var m = GsonUtils.fromJson(json(name), WallPaperMaterial.class);
        m.setType(type);
        return m;
    }

    /**
     * Two groups holding three materials in total (a, b, c). The tests expect the fragment to show
     * them as one flat list of three.
     */
    private static final String GROUPS = "[{\"material\":[" + json("a") + "," + json("b") + "]},{\"material\":[" + json("c") + "]}]";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // ++posts is at least 1 after the increment, so the comparison is true for every
                // POST and only serves to count it.
                return r.getMethod().equals("POST") && ++posts > 0 ? answers.remove(0) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        oldBase = System.getProperty("wallpaper.api.base");
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        SPUtils.getInstance("app_config").clear();
        SPUtils.getInstance().clear();
        // Runs on the database's own write executor and waits with get(), so tables are empty
        // before any fragment reads them.
        WallpaperDatabase.databaseWriteExecutor.submit(() -> WallpaperDatabase.getInstance(Utils.getApp()).clearAllTables()).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // System.setProperty rejects a null value, so an absent property is restored as an empty
        // string.
        System.setProperty("wallpaper.api.base", oldBase == null ? "" : oldBase);
    }

    private WallpaperListFragment start(int type, boolean favorite) {
        // Replaces host on each call, so click() and getNextStartedActivity act on the most
        // recently started fragment's activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperListFragment f = WallpaperListFragment.newInstance(type, 0, favorite);
        // commitNow creates the fragment's view and binding before start returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds. The sleep lets background threads run, and idleFor runs
        // main-thread tasks due within 20 ms. The final assert fails the test if the condition
        // never held.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private Intent click(WallpaperListFragment f, int i) {
        // i indexes the RecyclerView's laid-out child views. The result is the intent of the
        // activity the click started, or null if none was started.
        f.binding.recyclerView.getChildAt(i).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    /** The next list request; image loads of lists that other tests left open may come before it. */
    private RecordedRequest post() throws InterruptedException {
        RecordedRequest r;
        // Blocks until a request arrives and skips every non-POST one.
        do r = server.takeRequest(); while (!r.getMethod().equals("POST"));
        return r;
    }

    private static List<WallPaperMaterial> shown(WallpaperListFragment f) {
        return f.adapter.differ.getCurrentList();
    }

    private static void favorite(WallPaperMaterial m, boolean add) throws Exception {
        var dao = WallpaperDatabase.getInstance(Utils.getApp()).favoriteDao();
        var row = FavoriteWallpaper.createInstance(m);
        // get() waits for the insert or delete to finish before the test goes on.
        WallpaperDatabase.databaseWriteExecutor.submit(() -> {
            if (add) dao.insert(row); else dao.delete(row);
        }).get();
    }

    @Test
    public void tabListFetchedAndCached() throws Exception {
        // Stored before the fetch, so the fetched b is expected to come back marked as a favorite
        // while a is not.
        favorite(material("b", 1), true);
        answers.add(new MockResponse().setBody(GROUPS));
        var f = start(1, false);
        waitFor(() -> shown(f).size() == 3 && f.binding.recyclerView.getChildCount() == 3);
        var post = post();
        assertEquals("/V2/NeonWallPaper/getGroupWallPapers", post.getPath());
        assertTrue(post.getBody().readUtf8().contains("\"statue\":2"));
        assertEquals(1, shown(f).get(2).getType());
        assertFalse(shown(f).get(0).isFavorite());
        assertTrue(shown(f).get(1).isFavorite());
        assertNotNull(((ImageView) f.binding.recyclerView.getChildAt(0)).getDrawable());
        // A successful fetch leaves a cache file and a fetch timestamp in the app_config
        // preferences.
        assertTrue(new File(Utils.getApp().getFilesDir(), "Material4K.text").exists());
        assertTrue(SPUtils.getInstance("app_config").getLong("4K_last_post_data_time", -1) > 0);

        // A second fragment of the same type must load from the cache, so posts stays at 1.
        var again = start(1, false);
        waitFor(() -> shown(again).size() == 3);
        assertEquals(1, posts);
        // On Linux, /proc/self/fd lists the process's open descriptors. No link to the cache file
        // means the cache was closed after reading.
        try (var fds = Files.list(Paths.get("/proc/self/fd"))) {
            assertFalse(fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).endsWith("Material4K.text");
                } catch (IOException e) {
                    return false;
                }
            }));
        }
    }

    @Test
    public void failedAnswerThenPull() throws Exception {
        // A 500 answer must produce the network-failed empty state with a swipe-to-refresh hint.
        answers.add(new MockResponse().setResponseCode(500));
        var f = start(2, false);
        waitFor(() -> f.binding.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.empty_state_network_failed), f.binding.emptyTitle.getText().toString());
        assertEquals(host.getString(R.string.swipe_to_refresh), f.binding.emptySubtitle.getText().toString());
        answers.add(new MockResponse().setBody(GROUPS));
        // autoRefresh returns true when a refresh starts. That refresh consumes the GROUPS answer
        // queued just above.
        assertTrue(f.binding.refreshLayout.autoRefresh());
        waitFor(() -> shown(f).size() == 3 && f.binding.emptyView.getVisibility() == View.GONE);
        assertEquals("/V2/NeonWallPaper/getGroup4D", post().getPath());

        GiftRepository.giftMaterials.setValue(new ArrayList<>());
        var gift = start(-2, false);
        waitFor(() -> gift.binding.emptyView.getVisibility() == View.VISIBLE);
        int[] values = {0};
        // Counts deliveries of the view model's materials. The wait expects two, meaning the
        // refresh delivered again without any POST.
        gift.viewModel.materialsLiveData.observeForever(l -> values[0]++);
        assertTrue(gift.binding.refreshLayout.autoRefresh());
        waitFor(() -> values[0] == 2 && gift.binding.refreshLayout.getState() == RefreshState.None);

        // "{}" is not a group array, so the expected result is an empty list and the empty view.
        answers.add(new MockResponse().setBody("{}"));
        var live = start(3, false);
        waitFor(() -> live.binding.emptyView.getVisibility() == View.VISIBLE);
        // Type 2 posted twice (the failure and the pull), the gift list never posted, and type 3
        // posted once, giving 3.
        assertEquals(3, posts);
    }

    @Test
    public void favoritesFollowDatabase() throws Exception {
        var activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        // FavoriteActivity's layout holds the list fragment under favorite_list.
        WallpaperListFragment f = (WallpaperListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.favorite_list);
        waitFor(() -> f.binding.emptyView.getVisibility() == View.VISIBLE);
        favorite(material("a", 2), true);
        // The favorites list follows database inserts and keeps the stored type, 2.
        waitFor(() -> shown(f).size() == 1 && shown(f).get(0).isFavorite() && shown(f).get(0).getType() == 2);
        favorite(material("a", 2), false);
        waitFor(() -> shown(f).isEmpty());
    }

    @Test
    public void giftListAndGlitterViewModel() throws Exception {
        GiftRepository.giftMaterials.setValue(Arrays.asList(material("g1", -2), material("g2", -2)));
        var f = start(-2, false);
        waitFor(() -> shown(f).size() == 2 && f.binding.recyclerView.getChildCount() == 2);
        assertEquals("g2", shown(f).get(1).getName());
        // glitter VM with saved arguments (fragment) and without (activity)
        assertNotNull(new ViewModelProvider(f).get(WallPaperGlitterViewModel.class));
        assertNotNull(new ViewModelProvider(host).get(WallPaperGlitterViewModel.class));
    }

    @Test
    public void clickOpensDetail() throws Exception {
        answers.add(new MockResponse().setBody(GROUPS));
        var f = start(1, false);
        waitFor(() -> f.binding.recyclerView.getChildCount() == 3);
        var intent = click(f, 1);
        assertEquals(WallpaperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("material_type", 0));
        // b is the second item of the first group: group index 0, list index 1.
        assertEquals(0, intent.getIntExtra("material_group_index", -1));
        assertEquals(1, intent.getIntExtra("material_index", 0));
        assertFalse(intent.getBooleanExtra("is_favorite", true));

        // With this config and click_st set, each of the three clicks below increments
        // theme_click, giving 3.
        SPUtils.getInstance().put("mw_as_js", "{\"click_as\":true,\"click_interval\":1}");
        SPUtils.getInstance().put("click_st", true);
        for (int i = 0; i < 3; i++) {
            assertEquals(i, click(f, i).getIntExtra("material_index", -1));
        }
        assertEquals(3, SPUtils.getInstance().getInt("theme_click"));
        // With click_interval set to -1, a click still opens the detail but leaves theme_click at
        // 3.
        SPUtils.getInstance().put("mw_as_js", "{\"click_as\":true,\"click_interval\":-1}");
        assertNotNull(click(f, 0));
        assertEquals(3, SPUtils.getInstance().getInt("theme_click"));
    }
}
