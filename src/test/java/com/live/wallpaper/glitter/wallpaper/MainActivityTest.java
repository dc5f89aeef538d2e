/*
 * Robolectric tests for MainActivity, built fresh in each test on top of the shared
 * MaterialRepository singleton, which setUp resets first. start() runs the activity through setup
 * and drains the main looper. Each test then clicks a toolbar or drawer view and checks four kinds
 * of effect: saved preferences and published repository values, the drawer state, the intents
 * fired (read with next()), and the dialogs or toasts shown. settle() supplies the simulated
 * frames that drawer animations need.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.live.wallpaper.glitter.wallpaper.databinding.ActivityMainBinding;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.ui.activity.FavoriteActivity;
import com.live.wallpaper.glitter.wallpaper.ui.activity.MainActivity;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.neon.wallpaper.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The repository is one process-wide instance and outlives each activity, so its preferences
     * and published values must be reset before every test.
     */
    private final MaterialRepository repo = MaterialRepository.Holder.INSTANCE;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ActivityMainBinding b;

    @Before
    public void setUp() {
        // commit() writes the clear synchronously, so the activity built afterwards reads default
        // lock and preview flags.
        repo.preferences.sharedPreferences.edit().clear().commit();
        repo.lockState.setValue(false);
        repo.phonePreview.setValue(false);
        // Clears gift data published by any earlier test so it cannot reach the new activity's
        // gift tab.
        GiftRepository.materialData.setValue(null);
    }

    private void start() {
        // setup() drives the activity through create, start and resume; the following idle() runs
        // whatever those callbacks posted to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        b = (ActivityMainBinding) activity.binding;
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drawer slides only progress when computeScroll is called. Each pass advances the main looper
     * clock by one 16 ms frame and then steps the drawer, so 60 passes give about 960 ms of
     * animation time before the final idle.
     */
    private void settle() {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            b.drawerLayout.computeScroll();
        }
        idle();
    }

    /**
     * Consumes the next recorded start request; returns null when the activity started nothing
     * since the last call.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensWithDrawerFourTabsIconAndBarPaddings() throws Exception {
        start();
        assertNotNull(b.drawerLayout);
        assertSame(b.menu.menuRoot, activity.drawerContent);
        assertEquals(4, b.content.viewPager.getAdapter().getCount());
        // The expected tab tags, in order; each tab's custom view must carry its tag.
        String[] tags = {"4k", "4d", "live", "gift"};
        assertEquals(4, b.content.tabLayout.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(tags[i], b.content.tabLayout.getTabAt(i).getCustomView().getTag());
        }
        // The app icon arrives asynchronously, so this polls in real time for up to 10 seconds,
        // sleeping 10 ms and draining the main looper on each pass.
        long end = System.currentTimeMillis() + 10_000;
        while (b.menu.appIcon.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle();
        }
        assertNotNull(b.menu.appIcon.getDrawable());
        // The top bar's top padding must exceed its left padding, and the tab bar must have bottom
        // padding, so extra inset padding was applied to both bars.
        assertTrue(b.content.topBar.getPaddingTop() > b.content.topBar.getPaddingLeft());
        assertTrue(b.content.tabLayout.getPaddingBottom() > 0);
    }

    @Test
    public void menuButtonTogglesDrawerAndBackClosesIt() {
        start();
        b.content.menuButton.performClick();
        settle();
        assertTrue(b.drawerLayout.isDrawerOpen(GravityCompat.START));
        b.content.menuButton.performClick();
        settle();
        assertFalse(b.drawerLayout.isDrawerOpen(GravityCompat.START));
        // Opening without animation makes the drawer open at once, so back is pressed while it is
        // already fully open.
        b.drawerLayout.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        settle();
        assertFalse(b.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // Back with the drawer open only closes it: the activity keeps running and no dialog
        // appears.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void lockToggleSavesPublishesAndAsksOverlayPermissionOnce() {
        start();
        // Robolectric reports no overlay permission by default, so turning the lock on must also
        // bring up the permission dialog.
        b.menu.lockItem.performClick();
        assertTrue(b.menu.lockItem.isSelected());
        assertTrue(repo.preferences.sharedPreferences.getBoolean("live_lock", false));
        assertEquals(Boolean.TRUE, repo.lockState.getValue());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.overlay_title)).getText() instanceof Spanned);
        d.findViewById(R.id.btn_allow).performClick();
        idle();
        assertFalse(d.isShowing());
        // Allow closes the dialog and launches an activity from the UtilCode library's package.
        assertTrue(next().getComponent().getClassName().startsWith("com.blankj.utilcode"));
        // Switching the lock off through the repository must reach the menu item, which shows the
        // item observes lockState.
        repo.toggleLockState(false);
        assertFalse(b.menu.lockItem.isSelected());
        // With overlay permission now granted, turning the lock back on must not create a new
        // dialog, so the latest dialog is still d.
        ShadowSettings.setCanDrawOverlays(true);
        b.menu.lockItem.performClick();
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void favoriteClosesDrawerAndOpensFavoriteList() {
        start();
        b.drawerLayout.openDrawer(GravityCompat.START, false);
        b.menu.favoriteItem.performClick();
        settle();
        assertFalse(b.drawerLayout.isDrawerOpen(GravityCompat.START));
        Intent intent = next();
        assertEquals(FavoriteActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a real FavoriteActivity to check its list fragment
        // is limited to favorites.
        FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        Fragment f = fav.getSupportFragmentManager().findFragmentById(R.id.favorite_list);
        assertTrue(((WallpaperListFragment) f).favoriteOnly);
    }

    @Test
    public void helpFeedbackAboutAndMore() {
        start();
        b.menu.helpItem.performClick();
        Intent help = next();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().startsWith("https://"));
        b.menu.feedbackItem.performClick();
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("for Black WallPaper", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version:1.0\n"));
        b.menu.aboutItem.performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("Glitter Wallpaper", ((TextView) about.findViewById(R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) about.findViewById(android.R.id.message)).getText().toString().contains("1.0"));
        b.menu.moreItem.performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getPackageName()));
        // Strict checking makes Robolectric fail any start that no activity resolves. The second
        // help click then has no browser and must show the "no browser" toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        b.menu.helpItem.performClick();
        assertEquals("no browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phonePreviewToggleSavesPublishesAndRedrawsLists() {
        start();
        // A one-element array lets the anonymous observer increment a counter shared with the test
        // body.
        int[] redraws = {0};
        int pages = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof WallpaperListFragment) {
                pages++;
                ((WallpaperListFragment) f).adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeChanged(int start, int count) {
                        redraws[0]++;
                    }
                });
            }
        }
        assertEquals(4, pages);
        b.content.phonePreview.performClick();
        assertTrue(b.content.phonePreview.isSelected());
        assertTrue(repo.preferences.sharedPreferences.getBoolean("phone_preview", false));
        assertEquals(Boolean.TRUE, repo.phonePreview.getValue());
        // Toggling preview must cause exactly one range change in each of the four lists: 4 pages
        // × 1 = 4.
        assertEquals(4, redraws[0]);
    }

    @Test
    public void applySuccessShowsToastThenOverlayCheck() {
        // The lock is switched on before the activity exists, so handling the apply-success intent
        // must end with the overlay check.
        repo.toggleLockState(true);
        start();
        int toasts = ShadowToast.shownToastCount();
        // newIntent delivers the intent through onNewIntent on the running activity, as a
        // re-launch would.
        controller.newIntent(new Intent("action_apply_success"));
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertNotNull(d.findViewById(R.id.btn_allow));
    }
}
