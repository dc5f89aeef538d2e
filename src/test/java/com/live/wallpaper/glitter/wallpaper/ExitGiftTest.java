/*
 * Robolectric tests for the exit dialog and the daily gift on the main screen. A dispatcher
 * answers the gift endpoint with the current gifts string, or with a 500 error when it is null,
 * and answers every other path with an empty list. freshProcess swaps in new static LiveData in
 * GiftRepository, as a new process would have, and counts materialData emissions so start can wait
 * for the two loads. Each test sets the daily popup marker and the served gifts before starting,
 * then checks the dialogs' labels and buttons, the pager position, the gift tab, and the
 * repository state, including after a simulated restart.
 */
package com.live.wallpaper.glitter.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.SPUtils;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityMainBinding;
import com.live.wallpaper.glitter.wallpaper.ui.activity.MainActivity;
import com.live.wallpaper.glitter.wallpaper.ui.fragment.WallpaperListFragment;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitGiftTest {
    /**
     * One group with materials a and b, which have different materialUrl values.
     */
    private static final String GIFTS = "[{\"material\":[{\"name\":\"a\",\"bigImg\":\"http://127.0.0.1:1/a.png\",\"materialUrl\":\"http://127.0.0.1:1/a.jpg\",\"is_hot\":0},"
            + "{\"name\":\"b\",\"bigImg\":\"http://127.0.0.1:1/b.png\",\"materialUrl\":\"http://127.0.0.1:1/b.jpg\",\"is_hot\":0}]}]";
    private final MockWebServer server = new MockWebServer();
    private String oldBase;
    private String gifts;
    /**
     * A one-element array, so the observer lambda can increment it.
     */
    private final int[] loads = {0};

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // gifts is read when each request arrives, so tests set it before calling start.
                if (!r.getPath().endsWith("getGroupGifts")) return new MockResponse().setBody("[]");
                return gifts == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(gifts);
            }
        });
        server.start();
        // Saved so tearDown can restore or clear it.
        oldBase = System.getProperty("wallpaper.api.base");
        System.setProperty("wallpaper.api.base", server.url("/").toString());
        // Clears the date marker so the daily popup is allowed again.
        SPUtils.getInstance().remove("show_gift_receive_dialog");
        freshProcess();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        if (oldBase == null) System.clearProperty("wallpaper.api.base");
        else System.setProperty("wallpaper.api.base", oldBase);
        // Runs again so that later tests do not see this test's LiveData or observer.
        freshProcess();
    }

    /**
     * Replaces the static LiveData, then counts every emission, null ones included. The observer
     * sees nothing until the first load posts, because the new LiveData starts without a value.
     */
    private void freshProcess() {
        GiftRepository.materialData = new MutableLiveData<>();
        GiftRepository.giftStatusLiveData = new MutableLiveData<>();
        GiftRepository.giftMaterials = new MutableLiveData<>();
        loads[0] = 0;
        GiftRepository.materialData.observeForever(m -> loads[0]++);
    }

    /**
     * Polls every 10 ms for up to 10 seconds, idling the main looper so posted results land, then
     * fails if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    // Starts the main screen and waits for its two gift loads (start and after the daily check).
    private MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> loads[0] >= 2);
        return activity;
    }

    /**
     * Presses back and returns the newest dialog after checking that it is showing and that its no
     * and yes buttons carry the given labels.
     */
    private Dialog back(MainActivity activity, int no, int yes) {
        activity.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(activity.getString(no), ((TextView) d.findViewById(R.id.dialog_no)).getText().toString());
        assertEquals(activity.getString(yes), ((TextView) d.findViewById(R.id.dialog_yes)).getText().toString());
        return d;
    }

    /**
     * Finds the list fragment whose materialType is -2 and returns its current materials, through
     * a raw cast.
     */
    private static List<WallPaperMaterial> giftTab(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof WallpaperListFragment && ((WallpaperListFragment) f).materialType == -2)
                return (List<WallPaperMaterial>) (List) ((WallpaperListFragment) f).viewModel.materialsLiveData.getValue();
        throw new AssertionError("no gift tab");
    }

    @Test
    public void exitDialogWithoutGiftCancelsOrExits() throws Exception {
        MainActivity activity = start();
        // gifts is null, so the server returns 500 and the status is -2 (no gift data).
        assertEquals(-2L, (long) GiftRepository.giftStatusLiveData.getValue());
        Dialog d = back(activity, R.string.exit, R.string.cancel);
        // The yes button, labeled cancel, only closes the dialog; the no button, labeled exit,
        // finishes the activity.
        d.findViewById(R.id.dialog_yes).performClick();
        assertFalse(d.isShowing());
        assertFalse(activity.isFinishing());
        back(activity, R.string.exit, R.string.cancel).findViewById(R.id.dialog_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handledDayOnlyTriesPopupThenExitDialogOffersGift() throws Exception {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Stores midnight today as the marker, so the popup counts as already handled today and no
        // dialog appears on start.
        SPUtils.getInstance().put("show_gift_receive_dialog", c.getTimeInMillis());
        gifts = GIFTS;
        MainActivity activity = start();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        Dialog d = back(activity, R.string.later, R.string.gift_receive);
        d.findViewById(R.id.dialog_yes).performClick();
        assertFalse(d.isShowing());
        // The gift button moves the pager to item 3.
        assertEquals(3, ((ActivityMainBinding) activity.binding).content.viewPager.getCurrentItem());
        back(activity, R.string.later, R.string.gift_receive).findViewById(R.id.dialog_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dailyGiftIsReceivedListedAndKeptAfterRestart() throws Exception {
        // With gifts served and no marker set, the receive dialog shows on start.
        gifts = GIFTS;
        MainActivity activity = start();
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        gift.findViewById(R.id.receive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gift.isShowing());
        assertEquals(-1L, GiftRepository.INSTANCE.getGiftStatus());
        assertTrue(GiftRepository.INSTANCE.getLastReceiveTime() > 0);
        // Receiving also moves the pager to item 3 and lists gift a in the gift tab.
        assertEquals(3, ((ActivityMainBinding) activity.binding).content.viewPager.getCurrentItem());
        assertEquals("http://127.0.0.1:1/a.jpg", giftTab(activity).get(0).getMaterialUrl());
        back(activity, R.string.gift_tomorrow, R.string.cancel).findViewById(R.id.dialog_no).performClick();
        assertTrue(activity.isFinishing());

        // A simulated restart: no new dialog appears, the stored gift and status -1 are restored,
        // and today's gift moves on to b because a's url is already received.
        freshProcess();
        int shown = ShadowDialog.getShownDialogs().size();
        activity = start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(-1L, (long) GiftRepository.giftStatusLiveData.getValue());
        assertEquals(1, giftTab(activity).size());
        assertEquals("http://127.0.0.1:1/a.jpg", giftTab(activity).get(0).getMaterialUrl());
        assertEquals("http://127.0.0.1:1/b.jpg", GiftRepository.materialData.getValue().getMaterialUrl());
    }
}
