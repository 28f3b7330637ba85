// Stand-in for Transferee (com.github.Hitomis.transferee 1.6.1, not served): a full-screen picture viewer with paging.
package com.hitomi.tilibrary.transfer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * show() shows the config's pictures in a full-screen dialog, one page each (ViewPager2), starting at the
 * config's index. A tap closes it, a long press calls the long-click listener with the page's ImageView.
 */
public class Transferee {

    public interface OnTransfereeLongClickListener {
        void onLongClick(ImageView imageView, String imageUri, int pos);
    }

    private final Context context;
    private TransferConfig config;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee getDefault(Context context) { return new Transferee(context); }

    public Transferee apply(TransferConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        if (config == null) return;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager2 pager = new ViewPager2(context);
        pager.setAdapter(new Pages(dialog));
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int count = config.sourceUrls.size();
        if (config.indexIndicator != null) {
            config.indexIndicator.attach(root);
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) { config.indexIndicator.update(position, count); }
            });
        }
        int start = Math.max(0, Math.min(config.nowIndex, count - 1));
        pager.setCurrentItem(start, false);
        if (config.indexIndicator != null) config.indexIndicator.update(start, count);
        dialog.setContentView(root);
        dialog.show();
    }

    private class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Dialog dialog;

        Pages(Dialog dialog) { this.dialog = dialog; }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(page) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout page = (FrameLayout) holder.itemView;
            while (page.getChildCount() > 1) page.removeViewAt(1);
            ImageView image = (ImageView) page.getChildAt(0);
            String url = config.sourceUrls.get(position);
            View progress = config.progressIndicator != null ? config.progressIndicator.attach(page) : null;
            // A tap closes the dialog at once, with no animation; Transferee itself animates the
            // picture back to its thumbnail as the viewer closes.
            image.setOnClickListener(v -> dialog.dismiss());
            image.setOnLongClickListener(v -> {
                if (config.longClickListener != null) config.longClickListener.onLongClick(image, url, position);
                return true;
            });
            if (config.imageLoader != null) {
                config.imageLoader.showImage(url, image, config.missPlaceHolder, config.errorPlaceHolder, () -> {
                    if (progress != null) progress.setVisibility(View.GONE);
                });
            } else if (progress != null) {
                progress.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() { return config.sourceUrls.size(); }
    }
}
