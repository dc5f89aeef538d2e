/*
 * Room database with one table of favorites, opened once per process as wallpaper.db, with a
 * shared two-thread executor for database work off the main thread.
 */
package com.live.wallpaper.glitter.wallpaper.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.live.wallpaper.glitter.wallpaper.data.dao.FavoriteWallpaperDao;
import com.live.wallpaper.glitter.wallpaper.data.model.FavoriteWallpaper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Version 1 with no migrations: if FavoriteWallpaper's columns change, the version must be raised
 * and a migration added, or Room fails when opening the existing file.
 */
@Database(entities = {FavoriteWallpaper.class}, version = 1, exportSchema = false)
public abstract class WallpaperDatabase extends RoomDatabase {
    // Two fixed threads for database work, since Room rejects queries on the main thread by
    // default.
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(2);
    private static volatile WallpaperDatabase instance;

    public abstract FavoriteWallpaperDao favoriteDao();

    // Double-checked locking: the volatile field lets the fast path skip the lock, and the second
    // null check inside the lock stops two racing threads from building two databases.
    public static WallpaperDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (WallpaperDatabase.class) {
                if (instance == null) {
                    // The application context is used so the process-wide singleton does not hold
                    // an Activity alive.
                    instance = Room.databaseBuilder(context.getApplicationContext(), WallpaperDatabase.class, "wallpaper.db").build();
                }
            }
        }
        return instance;
    }
}
