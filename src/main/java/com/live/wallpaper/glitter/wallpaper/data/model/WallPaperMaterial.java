package com.live.wallpaper.glitter.wallpaper.data.model;

import com.live.wallpaper.glitter.wallpaper.network.HttpHelper;

/**
 * One wallpaper of the API's group JSON (keys name, bigImg, materialUrl, is_hot). The type is set
 * by the list that loads it; favorite comes from the database, never from JSON.
 */
public class WallPaperMaterial {
    String name;
    String bigImg;
    String materialUrl;
    int is_hot;
    int type;
    transient boolean favorite;

    public String getName() {
        return name;
    }

    /** The image URL as the app fetches it: through the API setting (HttpHelper.resolve). */
    public String getBigImg() {
        return HttpHelper.resolve(bigImg);
    }

    public String getMaterialUrl() {
        return materialUrl;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
