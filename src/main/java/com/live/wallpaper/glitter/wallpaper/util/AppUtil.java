/*
 * Static helpers used by activities: sharing the app as plain text, starting the daily gift load,
 * building the gift dialog, mapping a material's type to a wallpaper type, and checking whether
 * the active live wallpaper belongs to this app. Each helper stands alone and keeps no state. The
 * gift helpers only hand off to GiftRepository and DailyGiftReceiveDialog, so the results arrive
 * through their LiveData and listeners, not through return values.
 */
package com.live.wallpaper.glitter.wallpaper.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.wallpaper.AndroidWallpaperService;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.ui.DailyGiftReceiveDialog;

public class AppUtil {

    /**
     * Builds a chooser with a null title around a plain-text send intent whose text is the store
     * page for this package.
     */
    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * The activity argument is not read; the load runs asynchronously and publishes its results
     * through GiftRepository's LiveData.
     */
    public static void loadDailyGift(Activity activity) {
        GiftRepository.INSTANCE.load();
    }

    public static DailyGiftReceiveDialog.DailyGiftReceiveDialogBuilder createDailyGiftDialog(FragmentActivity activity, WallPaperMaterial material) {
        return new DailyGiftReceiveDialog.DailyGiftReceiveDialogBuilder(activity, material);
    }

    /**
     * Only types 2 and 3 pass through, and every other value maps to 0. For example, type 1 gives
     * 0 and type 3 gives 3.
     */
    public static int getWallpaperType(WallPaperMaterial material) {
        int type = material.getType();
        return type == 2 || type == 3 ? type : 0;
    }

    /**
     * WallpaperManager returns null info when a static wallpaper is set, so the result is true
     * only when a live wallpaper is running whose service class and package are both this app's
     * AndroidWallpaperService.
     */
    public static boolean isLiveWallpaperActive() {
        WallpaperInfo info = WallpaperManager.getInstance(Utils.getApp()).getWallpaperInfo();
        return info != null && AndroidWallpaperService.class.getName().equals(info.getServiceName())
                && Utils.getApp().getPackageName().equals(info.getPackageName());
    }
}
