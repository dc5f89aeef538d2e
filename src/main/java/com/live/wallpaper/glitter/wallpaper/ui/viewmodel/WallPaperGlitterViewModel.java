/*
 * Reads three saved-state values when constructed, then obtains the material initializer and
 * repository singletons without keeping either.
 */
package com.live.wallpaper.glitter.wallpaper.ui.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.SavedStateHandle;

import com.live.wallpaper.glitter.wallpaper.repository.MaterialRepository;
import com.live.wallpaper.glitter.wallpaper.local.store.MaterialInitializer;

public class WallPaperGlitterViewModel extends AndroidViewModel {

    public WallPaperGlitterViewModel(@NonNull Application application, @NonNull SavedStateHandle savedStateHandle) {
        super(application);
        // get returns null for a missing key, so the values are held in boxed types.
        Integer type = savedStateHandle.get("material_type");
        Integer index = savedStateHandle.get("material_group_index");
        Boolean isFav = savedStateHandle.get("is_favorite");

        // The saved arguments are unboxed but not kept.
        if (type != null) {
            // The null check is needed because unboxing a null Integer throws
            // NullPointerException.
            int i = type;
        }
        if (index != null) {
            int j = index;
        }
        if (isFav != null) {
            boolean favorite = isFav;
        }
        // The initializer is obtained before the repository holder is read.
        MaterialInitializer.getInstance();
        MaterialRepository repository = MaterialRepository.Holder.INSTANCE;
    }

}
