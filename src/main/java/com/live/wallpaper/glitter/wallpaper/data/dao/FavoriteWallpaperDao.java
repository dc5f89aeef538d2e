/*
 * Room access to the favorite table, whose rows are keyed by material URL.
 */
package com.live.wallpaper.glitter.wallpaper.data.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.live.wallpaper.glitter.wallpaper.data.model.FavoriteWallpaper;

import java.util.List;

@Dao
public interface FavoriteWallpaperDao {
    /**
     * REPLACE overwrites a row with the same materialUrl, so favoriting twice leaves one row
     * holding the newest fields.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavoriteWallpaper favorite);

    @Delete
    void delete(FavoriteWallpaper favorite);

    /**
     * Room re-emits the whole list through this LiveData whenever the table changes.
     */
    @Query("SELECT * FROM favorite")
    LiveData<List<FavoriteWallpaper>> getAll();

    /**
     * Gives 0 or 1 because materialUrl is the primary key; a result above 0 means the URL is a
     * favorite.
     */
    @Query("SELECT COUNT(*) FROM favorite WHERE materialUrl = :materialUrl")
    int count(String materialUrl);
}
