package com.gartevan.repairrent.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartevan.repairrent.view.banner.callbacks.PageScrollListener;
import com.gartevan.repairrent.view.banner.loaders.BaseImageLoader;
import com.gartevan.repairrent.view.banner.view.BannerItem;
import com.gartevan.repairrent.view.banner.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner: one page per BannerItem, its title picture as the background and its subtitle
 * picture on top. While running it turns to the next page every few seconds, back to the first
 * after the last. A tap on a page reports the page's position to the PageScrollListener.
 */
public class Banner extends ViewPager {

    private static final long TURN_INTERVAL_MS = 3000;

    private final List<BannerItem> items = new ArrayList<>();
    private final BaseImageLoader imageLoader = new GlideImageLoader();
    private PageScrollListener pageListener;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % items.size(), true);
            }
            postDelayed(this, TURN_INTERVAL_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    /**
     * Shows these items in place of the ones shown so far, so a reload does not repeat pages.
     */
    public Banner addBanners(List<BannerItem> banners) {
        items.clear();
        items.addAll(banners);
        getAdapter().notifyDataSetChanged();
        return this;
    }

    public Banner setStyle(PageTransformer style) {
        setPageTransformer(true, style);
        return this;
    }

    public Banner setPageListener(PageScrollListener listener) {
        pageListener = listener;
        return this;
    }

    /** Starts turning the pages; a second call starts the wait again rather than adding a turn. */
    public void run() {
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_INTERVAL_MS);
    }

    /** Stops turning the pages. */
    public void recycle() {
        removeCallbacks(turnPage);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /** Pages are rebuilt after addBanners. */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Context context = getContext();
            FrameLayout page = new FrameLayout(context);
            ImageView background = imageLoader.createImageView(context);
            background.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RoundAngleImageView picture = new RoundAngleImageView(context);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(background, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.addView(picture, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageLoader.load(context, items.get(position).getTitle(), background);
            imageLoader.load(context, items.get(position).getSubtitle(), picture);
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageListener != null) {
                        pageListener.onPageClicked(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** Loads a picture address into an ImageView with Glide. */
    private static class GlideImageLoader extends BaseImageLoader {
        @Override
        public void load(Context context, Object path, View imageView) {
            Glide.with(context).load((String) path).into((ImageView) imageView);
        }
    }
}
