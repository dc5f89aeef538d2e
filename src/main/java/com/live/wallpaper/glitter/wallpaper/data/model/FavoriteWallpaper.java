/*
 * Room row for a favorited wallpaper, copying the stored fields of WallPaperMaterial in both
 * directions.
 */
package com.live.wallpaper.glitter.wallpaper.data.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "favorite")
public class FavoriteWallpaper {
    @PrimaryKey
    @NonNull
    public String materialUrl = "";
    public String name;
    public String bigImg;
    public int is_hot;
    public int type;

    /**
     * Copies five fields only; the material's favorite flag is not stored, because every row is a
     * favorite.
     */
    public static FavoriteWallpaper createInstance(WallPaperMaterial material) {
        FavoriteWallpaper favorite = new FavoriteWallpaper();
        favorite.materialUrl = material.materialUrl;
        favorite.name = material.name;
        favorite.bigImg = material.bigImg;
        favorite.is_hot = material.is_hot;
        favorite.type = material.type;
        return favorite;
    }

    public WallPaperMaterial toMaterial() {
        WallPaperMaterial material = new WallPaperMaterial();
        material.materialUrl = materialUrl;
        material.name = name;
        material.bigImg = bigImg;
        material.is_hot = is_hot;
        material.type = type;
        // Each row comes from the favorites table, so the rebuilt material is always marked as a
        // favorite.
        material.favorite = true;
        return material;
    }
}
