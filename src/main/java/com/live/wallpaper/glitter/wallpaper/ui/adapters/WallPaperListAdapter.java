/*
 * Grid of material thumbnails, loaded with Glide into plain ImageViews whose height follows the
 * phone-preview flag. The material list lives in an AsyncListDiffer, and a click reports the
 * holder's current position and material to one listener. Changing the preview flag rebinds every
 * cell, and each bind requests a new layout so the cells re-measure at the new ratio.
 */
package com.live.wallpaper.glitter.wallpaper.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.live.wallpaper.glitter.wallpaper.data.model.WallPaperMaterial;
import com.live.wallpaper.neon.wallpaper.R;

import java.util.Objects;

/** Grid cells of materials: a thumbnail, square or in the phone screen's ratio (phone preview). */
public class WallPaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, WallPaperMaterial material);
    }

    /**
     * Items match by URL. A cell is rebound only when its favourite flag or big image URL changes.
     */
    public final AsyncListDiffer<WallPaperMaterial> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<WallPaperMaterial>() {
        @Override
        public boolean areItemsTheSame(@NonNull WallPaperMaterial a, @NonNull WallPaperMaterial b) {
            return Objects.equals(a.getMaterialUrl(), b.getMaterialUrl());
        }

        @Override
        public boolean areContentsTheSame(@NonNull WallPaperMaterial a, @NonNull WallPaperMaterial b) {
            return a.isFavorite() == b.isFavorite() && Objects.equals(a.getBigImg(), b.getBigImg());
        }
    });
    public int largeSpan;
    public int smallSpan;
    public boolean visible;
    private final Context context;
    private final int type;
    /**
     * Read during measuring, not binding, so a change takes effect when the cells next measure.
     */
    private boolean phonePreview;
    private OnItemClickListener listener;

    public WallPaperListAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void onPreviewChanged(Boolean preview) {
        // A null value counts as false.
        phonePreview = Boolean.TRUE.equals(preview);
        // Rebinding every cell makes onBindViewHolder call requestLayout, which re-measures the
        // cell with the new ratio.
        notifyItemRangeChanged(0, getItemCount());
    }

    /** Cells show still thumbnails (the live renderer is not rebuilt): nothing plays or holds resources. */
    public void setAutoPlay(boolean autoPlay) {
    }

    public void release() {
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Materials of type -1 report view type 1, so RecyclerView keeps their recycled views
        // apart from the others.
        return differ.getCurrentList().get(position).getType() == -1 ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                int width = MeasureSpec.getSize(widthSpec);
                // In preview mode the height is width times screen height over screen width. For
                // example, a 360 px cell on a 1080 x 2400 screen gets 360 * 2400 / 1080 = 800 px.
                // Otherwise the cell is square.
                setMeasuredDimension(width, phonePreview ? width * ScreenUtils.getScreenHeight() / ScreenUtils.getScreenWidth() : width);
            }
        };
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(image) {
        };
        image.setOnClickListener(v -> {
            // The position is read at click time, so it follows moves. NO_POSITION, which a holder
            // reports during a removal, is ignored.
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onItemClick(position, differ.getCurrentList().get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Forces a fresh measure in case phonePreview changed since the view was last laid out.
        holder.itemView.requestLayout();
        // Glide cancels any earlier load into the same ImageView, so a recycled cell does not keep
        // showing the previous material's image.
        Glide.with(context).load(differ.getCurrentList().get(position).getBigImg())
                .placeholder(R.drawable.drawable_image_place_holder).into((ImageView) holder.itemView);
    }
}
