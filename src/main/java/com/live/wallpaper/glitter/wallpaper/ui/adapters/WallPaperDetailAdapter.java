/*
 * Pages of full previews for a list of materials, with one preview view per page. The list lives
 * in an AsyncListDiffer. Every holder ever created is kept in holders, so selectPosition can walk
 * them all, resuming the one bound at the selected position and pausing the rest. Binding a holder
 * runs the same check, so a page that is recycled into or out of the selected slot is resumed or
 * paused as it is rebound.
 */
package com.live.wallpaper.glitter.wallpaper.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.glitter.wallpaper.databinding.ItemWallpaperDetailBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ViewPager2 pages, one preview per material. Only the selected page's preview runs.
 */
public class WallPaperDetailAdapter extends RecyclerView.Adapter<WallPaperDetailAdapter.WallpaperDetailViewHolder> {
    public final Activity activity;
    public final AsyncListDiffer<WallPaperMaterial> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<WallPaperMaterial>() {
        @Override
        public boolean areItemsTheSame(@NonNull WallPaperMaterial a, @NonNull WallPaperMaterial b) {
            // The same item means the same material URL. Contents count as the same only for the
            // very same object, so a new object with an equal URL is rebound.
            return Objects.equals(a.getMaterialUrl(), b.getMaterialUrl());
        }

        @Override
        public boolean areContentsTheSame(@NonNull WallPaperMaterial a, @NonNull WallPaperMaterial b) {
            return a == b;
        }
    });
    public final List<WallpaperDetailViewHolder> holders = new ArrayList<>();
    public WallpaperDetailViewHolder currentHolder;
    /**
     * Stays -1 until a page is selected, which is the same value as RecyclerView.NO_POSITION.
     */
    public int selectedPosition = -1;

    public WallPaperDetailAdapter(Activity activity) {
        this.activity = activity;
    }

    public WallPaperMaterial getMaterial(int position) {
        List<WallPaperMaterial> list = differ.getCurrentList();
        // An out-of-range position gives null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    public void selectPosition(int position) {
        selectedPosition = position;
        // Cleared first, then set again by select for whichever holder is now at the selected
        // position.
        currentHolder = null;
        for (WallpaperDetailViewHolder holder : holders) {
            select(holder, holder.getAdapterPosition());
        }
    }

    public void resumePreview() {
        selectPosition(selectedPosition);
    }

    private void select(WallpaperDetailViewHolder holder, int position) {
        // The NO_POSITION check matters because selectedPosition starts at -1. An unbound or
        // removed holder also reports -1 and must not be resumed before anything is selected.
        if (position == selectedPosition && position != RecyclerView.NO_POSITION) {
            currentHolder = holder;
            holder.binding.lwpView.resume(false);
        } else {
            // Clears the reference only when this holder was the current one, so pausing other
            // pages leaves it alone.
            if (currentHolder == holder) {
                currentHolder = null;
            }
            holder.binding.lwpView.pause();
        }
    }

    @NonNull
    @Override
    public WallpaperDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        WallpaperDetailViewHolder holder = new WallpaperDetailViewHolder(ItemWallpaperDetailBinding.inflate(LayoutInflater.from(activity), parent, false));
        // Holders are added here and never removed, so the list grows to the number of views
        // RecyclerView has created.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperDetailViewHolder holder, int position) {
        // The material is set before select, so a resumed preview runs the new material.
        holder.binding.lwpView.setMaterial(getMaterial(position));
        select(holder, position);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public static class WallpaperDetailViewHolder extends RecyclerView.ViewHolder {
        public final ItemWallpaperDetailBinding binding;

        public WallpaperDetailViewHolder(ItemWallpaperDetailBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
