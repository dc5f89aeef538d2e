package com.live.wallpaper.glitter.wallpaper.data.model;

import java.util.List;

/** One group of the API's answer, a JSON array of groups. */
public class RemoteWallpaperGroup {
    public List<WallPaperMaterial> material;
}
