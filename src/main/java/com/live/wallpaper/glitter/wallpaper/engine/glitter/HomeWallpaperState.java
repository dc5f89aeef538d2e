package com.live.wallpaper.glitter.wallpaper.engine.glitter;

import com.live.wallpaper.glitter.wallpaper.data.config.GlitterConfig;
import com.live.wallpaper.glitter.wallpaper.data.config.WallpaperConfig;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.download.MaterialDownloadManager;
import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;

import com.live.wallpaper.glitter.wallpaper.util.AppUtil;

/** The glitter settings and the material of the home wallpaper. */
public class HomeWallpaperState {

    private static final HomeWallpaperState INSTANCE = new HomeWallpaperState();

    public final WallpaperInfo wallpaperInfo = new WallpaperInfo();
    public WallPaperMaterial material;

    public static HomeWallpaperState getInstance() {
        return INSTANCE;
    }

    /** Stores the settings and the material as the glitter config and publishes this state. Main thread. */
    public void apply() {
        describe();
        MaterialRepository.Holder.INSTANCE.homeWallpaper.setValue(this);
    }

    /** Makes the glitter config describe the material and the settings, without publishing. */
    public void describe() {
        GlitterConfig config = WallpaperConfig.getGlitterConfig();
        if (material != null) {
            config.wallpaperType = material.getType() == 1 ? 1 : AppUtil.getWallpaperType(material);
            config.filePath = MaterialDownloadManager.getFilePath(material);
        }
        config.glitterSize = wallpaperInfo.sizeProgress / 100f;
        config.glitterSpeed = wallpaperInfo.speedProgress / 100f;
        config.glitterDensity = wallpaperInfo.countProgress / 100f;
    }
}
