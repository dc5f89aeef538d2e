/*
 * Handles the daily gift dialog's receive event: it records the material in GiftRepository, then
 * switches the home pager to its Gift page.
 */
package com.live.wallpaper.glitter.wallpaper.ui.activity;

import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ActivityMainBinding;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.GiftRepository;
import com.live.wallpaper.glitter.wallpaper.wallpaper.wallgift.ui.DailyGiftReceiveDialog;

/** Receives the daily gift and shows the Gift tab. */
public class DailyGiftListener implements DailyGiftReceiveDialog.OnReceiveListener {
    private final MainActivity mainActivity;

    public DailyGiftListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(WallPaperMaterial material) {
        // The page index 3 that is set next is the Gift page in HomePagerAdapter, which lists
        // material type -2.
        GiftRepository.INSTANCE.receive(material);
        ((ActivityMainBinding) mainActivity.binding).content.viewPager.setCurrentItem(3);
    }
}
