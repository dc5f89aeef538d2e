/*
 * Exposes the favourite wallpapers from the database as observable materials, and answers whether
 * one material is a favourite. A singleton created on first use owns the DAO. favoriteMaterials
 * emits a freshly converted list each time the DAO's LiveData emits.
 */
package com.live.wallpaper.glitter.wallpaper.local.store;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.blankj.utilcode.util.Utils;
import com.live.wallpaper.glitter.wallpaper.data.dao.FavoriteWallpaperDao;
import com.live.wallpaper.glitter.wallpaper.data.database.WallpaperDatabase;
import com.live.wallpaper.glitter.wallpaper.data.model.FavoriteWallpaper;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;

import java.util.ArrayList;
import java.util.List;

/** The favourite wallpapers, read from the Room database. */
public class MaterialInitializer {
    /**
     * Marked volatile so a thread that skips the lock still sees a fully constructed instance.
     */
    private static volatile MaterialInitializer instance;
    public final LiveData<List<WallPaperMaterial>> favoriteMaterials;
    private final FavoriteWallpaperDao dao;

    private MaterialInitializer() {
        dao = WallpaperDatabase.getInstance(Utils.getApp()).favoriteDao();
        // Transformations.map applies this conversion on the main thread for each emission,
        // building a new list every time.
        favoriteMaterials = Transformations.map(dao.getAll(), favorites -> {
            List<WallPaperMaterial> materials = new ArrayList<>();
            for (FavoriteWallpaper favorite : favorites) {
                materials.add(favorite.toMaterial());
            }
            return materials;
        });
    }

    public static MaterialInitializer getInstance() {
        if (instance == null) {
            synchronized (MaterialInitializer.class) {
                // Checked again inside the lock, because another thread may have created the
                // instance while this one waited.
                if (instance == null) {
                    instance = new MaterialInitializer();
                }
            }
        }
        return instance;
    }

    /** Queries the database: call it off the main thread. */
    public boolean isFavorite(WallPaperMaterial material) {
        // A material counts as a favourite when at least one row matches its URL.
        return dao.count(material.getMaterialUrl()) > 0;
    }
}
