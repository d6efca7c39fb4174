// Stands in for FlyBanner (com.recker.flybanner): an auto-playing banner of images (drawable ids or picture URLs)
// that reports which page was tapped.
package com.recker.flybanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * No page indicator is drawn, unlike FlyBanner, which shows a row of indicator points over the
 * banner.
 */
public class FlyBanner extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final long PLAY_INTERVAL_MS = 5000;
    private final ViewPager pager;
    private final List<Object> images = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private final Runnable playNext = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            postDelayed(this, PLAY_INTERVAL_MS);
        }
    };

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImages(List<Integer> resIds) {
        show(resIds);
    }

    public void setImagesUrl(List<String> urls) {
        show(urls);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private void show(List<?> list) {
        images.clear();
        images.addAll(list);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Object image = images.get(position);
                if (image instanceof Integer) {
                    imageView.setImageResource((Integer) image);
                } else {
                    load(imageView, String.valueOf(image));
                }
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(position);
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        removeCallbacks(playNext);
        if (images.size() > 1) postDelayed(playNext, PLAY_INTERVAL_MS);
    }

    private static void load(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    Log.w("FlyBanner", "cannot load " + url, e);
                }
            }
        }).start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(playNext);
        super.onDetachedFromWindow();
    }
}
