package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.live.wallpaper.glitter.wallpaper.data.dao.FavoriteWallpaperDao;
import com.live.wallpaper.glitter.wallpaper.data.database.WallpaperDatabase;
import com.live.wallpaper.glitter.wallpaper.data.model.FavoriteWallpaper;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.ui.activity.FavoriteActivity;
import com.live.wallpaper.glitter.wallpaper.ui.activity.WallpaperDetailActivity;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.glitter.wallpaper.ui.viewmodel.WallPaperGlitterViewModel;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.neon.wallpaper.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperListTest {
    private MockWebServer server;
    private String oldBase;
    private FragmentActivity host;

    private static String json(String name) {
        return "{\"name\":\"" + name + "\",\"bigImg\":\"https://m1.wallpaper-api.example/files/" + name
                + ".png\",\"materialUrl\":\"https://m1.wallpaper-api.example/files/" + name + ".png\",\"is_hot\":0}";
    }

    private static WallPaperMaterial material(String name, int type) {
        WallPaperMaterial m = GsonUtils.fromJson(json(name), WallPaperMaterial.class);
        m.setType(type);
        return m;
    }

    private static final String GROUPS = "[{\"material\":[" + json("a") + "," + json("b") + "]},{\"material\":[" + json("c") + "]}]";

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        oldBase = System.getProperty("wallpaper.api.base");
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        SPUtils.getInstance("app_config").clear();
        SPUtils.getInstance().clear();
        WallpaperDatabase.databaseWriteExecutor.submit(() -> WallpaperDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables()).get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        System.setProperty("wallpaper.api.base", oldBase == null ? "" : oldBase);
    }

    private WallpaperListFragment start(int type, boolean favorite) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WallpaperListFragment fragment = WallpaperListFragment.newInstance(type, 0, favorite);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<WallPaperMaterial> shown(WallpaperListFragment f) {
        return f.adapter.differ.getCurrentList();
    }

    private static void favorite(WallPaperMaterial m, boolean add) throws Exception {
        FavoriteWallpaperDao dao = WallpaperDatabase.getInstance(RuntimeEnvironment.getApplication()).favoriteDao();
        FavoriteWallpaper row = FavoriteWallpaper.createInstance(m);
        WallpaperDatabase.databaseWriteExecutor.submit(() -> { if (add) dao.insert(row); else dao.delete(row); }).get();
    }

    @Test
    public void tabListIsFetchedMarkedShownAndCached() throws Exception {
        favorite(material("b", 1), true);
        server.enqueue(new MockResponse().setBody(GROUPS));
        WallpaperListFragment f = start(1, false);
        waitFor(() -> shown(f).size() == 3 && f.binding.recyclerView.getChildCount() == 3);
        RecordedRequest request = server.takeRequest();
        assertEquals("/V2/NeonWallPaper/getGroupWallPapers", request.getPath());
        assertTrue(request.getBody().readUtf8().contains("\"statue\":2"));
        assertEquals(1, shown(f).get(2).getType());
        assertFalse(shown(f).get(0).isFavorite());
        assertTrue(shown(f).get(1).isFavorite());
        assertNotNull(((ImageView) f.binding.recyclerView.getChildAt(0)).getDrawable());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Material4K.text").exists());
        assertTrue(SPUtils.getInstance("app_config").getLong("4K_last_post_data_time", -1) > 0);

        WallpaperListFragment again = start(1, false);
        waitFor(() -> shown(again).size() == 3);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedAnswerShowsEmptyViewAndPullFetchesAgain() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        WallpaperListFragment f = start(2, false);
        waitFor(() -> f.binding.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.empty_state_network_failed), f.binding.emptyTitle.getText().toString());
        assertEquals(host.getString(R.string.swipe_to_refresh), f.binding.emptySubtitle.getText().toString());
        server.enqueue(new MockResponse().setBody(GROUPS));
        assertTrue(f.binding.refreshLayout.autoRefresh());
        waitFor(() -> shown(f).size() == 3 && f.binding.emptyView.getVisibility() == View.GONE);
        assertEquals("/V2/NeonWallPaper/getGroup4D", server.takeRequest().getPath());

        GiftRepository.giftMaterials.setValue(new ArrayList<>());
        WallpaperListFragment gift = start(-2, false);
        waitFor(() -> gift.binding.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(gift.binding.refreshLayout.autoRefresh());
        waitFor(() -> gift.binding.refreshLayout.getState() == RefreshState.Refreshing);
        waitFor(() -> gift.binding.refreshLayout.getState() == RefreshState.None);
        assertEquals(View.VISIBLE, gift.binding.emptyView.getVisibility());
    }

    @Test
    public void favoritesListFollowsTheDatabase() throws Exception {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        WallpaperListFragment f = (WallpaperListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.favorite_list);
        waitFor(() -> f.binding.emptyView.getVisibility() == View.VISIBLE);
        favorite(material("a", 2), true);
        waitFor(() -> shown(f).size() == 1 && shown(f).get(0).isFavorite() && shown(f).get(0).getType() == 2);
        favorite(material("a", 2), false);
        waitFor(() -> shown(f).isEmpty());
    }

    @Test
    public void giftListShowsReceivedGifts() throws Exception {
        GiftRepository.giftMaterials.setValue(Arrays.asList(material("g1", -2), material("g2", -2)));
        WallpaperListFragment f = start(-2, false);
        waitFor(() -> shown(f).size() == 2 && f.binding.recyclerView.getChildCount() == 2);
        assertEquals("g2", shown(f).get(1).getName());
    }

    @Test
    public void clickOpensDetailAlsoWithTheAdRuleOn() throws Exception {
        server.enqueue(new MockResponse().setBody(GROUPS));
        WallpaperListFragment f = start(1, false);
        waitFor(() -> f.binding.recyclerView.getChildCount() == 3);
        f.binding.recyclerView.getChildAt(1).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WallpaperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("material_type", 0));
        assertEquals(0, intent.getIntExtra("material_group_index", -1));
        assertEquals(1, intent.getIntExtra("material_index", 0));
        assertFalse(intent.getBooleanExtra("is_favorite", true));

        SPUtils.getInstance().put("mw_as_js", "{\"click_as\":true,\"click_interval\":1}");
        SPUtils.getInstance().put("click_st", true);
        for (int i = 0; i < 3; i++) {
            f.binding.recyclerView.getChildAt(i).performClick();
            assertEquals(i, shadowOf(host).getNextStartedActivity().getIntExtra("material_index", -1));
        }
        assertEquals(3, SPUtils.getInstance().getInt("theme_click"));
        SPUtils.getInstance().put("mw_as_js", "{\"click_as\":true,\"click_interval\":-1}");
        f.binding.recyclerView.getChildAt(0).performClick();
        assertNotNull(shadowOf(host).getNextStartedActivity());
        assertEquals(3, SPUtils.getInstance().getInt("theme_click"));
    }

    @Test
    public void glitterViewModelWithAndWithoutArguments() {
        WallpaperListFragment f = start(-2, false);
        assertNotNull(new ViewModelProvider(f).get(WallPaperGlitterViewModel.class));
        assertNotNull(new ViewModelProvider(host).get(WallPaperGlitterViewModel.class));
    }
}
