/*
 * Holds the daily gift state in static LiveData. load reads the received list from private
 * preferences, then fetches gift groups on a background thread. It picks the first material whose
 * materialUrl is not yet received, and posts that gift and the derived status back to the main
 * thread. receive appends a material to the stored list, stamps the receive time, and publishes
 * the new list and status -1. getGiftStatus derives its value from the last receive time and from
 * materialData, so it is only meaningful after a load has posted.
 */
package com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.data.model.RemoteWallpaperGroup;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.network.HttpHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.RequestBody;

/**
 * Daily gift: today's gift from the API and the received gifts, kept in the app's preferences.
 */
public final class GiftRepository {
    /**
     * Single shared instance; all the LiveData it publishes are static fields.
     */
    public static final GiftRepository INSTANCE = new GiftRepository();
    // Not final: a fresh process starts them without a value.
    public static MutableLiveData<WallPaperMaterial> materialData = new MutableLiveData<>();
    /**
     * Received gifts in stored order.
     */
    public static MutableLiveData<List<WallPaperMaterial>> giftMaterials = new MutableLiveData<>();
    /**
     * Holds the values that getGiftStatus returns.
     */
    public static MutableLiveData<Long> giftStatusLiveData = new MutableLiveData<>();

    /**
     * Gift data lives in its own private preferences file, apart from other settings.
     */
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences("daily_gift", Context.MODE_PRIVATE);
    }

    private static List<WallPaperMaterial> stored() {
        // A missing key parses as an empty JSON list; a null parse result also becomes a new empty
        // list, so callers can always append.
        List<WallPaperMaterial> list = GsonUtils.fromJson(prefs().getString("gifts", "[]"), GsonUtils.getListType(WallPaperMaterial.class));
        return list == null ? new ArrayList<>() : list;
    }

    public long getLastReceiveTime() {
        return prefs().getLong("last_receive_time", 0L);
    }

    /** -1 a gift was received today, -2 no gift data, 0 a gift can be received. */
    public long getGiftStatus() {
        // A stored time of 0 (never received) is not today, so the check falls through to the gift
        // data.
        if (TimeUtils.isToday(getLastReceiveTime())) return -1;
        return materialData.getValue() == null ? -2 : 0;
    }

    /** Publishes the received gifts, then today's gift (the first one not received yet, null without one) and the status. */
    public void load() {
        // LiveData.setValue must run on the main thread, so load has to be called from there.
        List<WallPaperMaterial> received = stored();
        giftMaterials.setValue(received);
        // Received gifts are matched by materialUrl, so a gift already received is never offered
        // again.
        Set<String> urls = new HashSet<>();
        for (WallPaperMaterial m : received) urls.add(m.getMaterialUrl());
        String pkg = Utils.getApp().getPackageName();
        new Thread(() -> {
            WallPaperMaterial gift = null;
            try {
                // Builds the request body with a status key set to 2 and the app's package name.
                String body = new JSONObject().put("statue", 2).put("package", pkg).toString();
                String answer = HttpHelper.instance.post("https://m1.wallpaper-api.example/V2/NeonWallPaper/getGroupGifts", RequestBody.create(body, null));
                List<RemoteWallpaperGroup> groups = GsonUtils.fromJson(answer, GsonUtils.getListType(RemoteWallpaperGroup.class));
                for (RemoteWallpaperGroup group : groups) {
                    for (WallPaperMaterial m : group.material) {
                        // The loop visits every material but keeps only the first one not yet
                        // received, in group order.
                        if (gift == null && !urls.contains(m.getMaterialUrl())) gift = m;
                    }
                }
            } catch (Exception ignore) {
            }
            WallPaperMaterial today = gift;
            // Posting to the main looper keeps the setValue calls on the main thread. materialData
            // is set before the status is computed because getGiftStatus reads it.
            new Handler(Looper.getMainLooper()).post(() -> {
                materialData.setValue(today);
                giftStatusLiveData.setValue(getGiftStatus());
            });
        }).start();
    }

    /**
     * Appends even if the same material is already stored. apply writes the preferences
     * asynchronously, while the in-memory LiveData update right after it is immediate.
     * materialData is left as it is, but the status is set to -1 directly, which matches
     * getGiftStatus because the receive time is now today.
     */
    public void receive(WallPaperMaterial material) {
        List<WallPaperMaterial> list = stored();
        list.add(material);
        prefs().edit().putString("gifts", GsonUtils.toJson(list)).putLong("last_receive_time", System.currentTimeMillis()).apply();
        giftMaterials.setValue(list);
        giftStatusLiveData.setValue(-1L);
    }
}
