/*
 * Shows a swipeable pager of images loaded from URL strings, with a dot indicator along the bottom
 * and optional auto-advance every three seconds. setImages builds one ImageView per URL, notifies
 * the adapter, resets to page 0 and restarts the timer. The inner adapter adds these views as
 * pages and starts an image load for each page when it is instantiated. Page changes are passed to
 * the indicator and to an optional outside listener, and a tap on a page reports that page's URL.
 * The timer stops when the view is detached from its window.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannedor.common.util.DensityUtil;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.client.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
    /**
     * Delay in milliseconds between automatic page advances.
     */
    private static final int AUTO_SLIDE_DELAY = 3000;
    private ViewPager mViewPager;
    /**
     * Kept parallel with mImageViews: index i in one list matches index i in the other, and the
     * adapter reads both by position.
     */
    private List<String> mImageUrls;
    private List<ImageView> mImageViews;
    private ImageAdapter mAdapter;
    private Indicator mIndicator;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Advances one page and wraps from the last page back to 0, so with 3 pages the order is 0, 1,
     * 2, 0. It then reposts itself and keeps running until its callbacks are removed.
     */
    private Runnable mAutoRunable = new Runnable() {
        @Override
        public void run() {
            // Removing first leaves a single pending copy even if the runnable was posted twice.
            removeCallbacks(mAutoRunable);
            int curPos = mViewPager.getCurrentItem();
            int nextPos = curPos + 1;
            // With no pages, getCount is 0, so nextPos resets to 0.
            if (nextPos >= mAdapter.getCount()) {
                nextPos = 0;
            }
            mViewPager.setCurrentItem(nextPos, true);
            postDelayed(mAutoRunable, AUTO_SLIDE_DELAY);
        }
    };

    public ImageViewPager(Context context) {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewPager(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * autoSlide defaults to true and the placeholder id defaults to 0.
     */
    public void setImages(List<String> urls) {
        setImages(urls, true);
    }

    public void setImages(List<String> urls, boolean autoSlide) {
        setImages(urls, autoSlide, 0);
    }

    public void setImages(List<String> urls, @DrawableRes int placeholderId) {
        setImages(urls, true, placeholderId);
    }

    public void setImages(List<String> urls, boolean autoSlide, @DrawableRes int placeholderId) {
        // The field holds the caller's list itself, and the adapter reads URLs from it each time a
        // page is instantiated.
        mImageUrls = urls;
        // A fresh view list replaces the old one. With a null or empty list it stays empty, which
        // leaves zero pages and an indicator that draws nothing.
        mImageViews = new ArrayList<>();
        if (mImageUrls != null && mImageUrls.size() > 0) {
            // getDrawable throws for an id that does not resolve, such as the default 0. The empty
            // catch then leaves the adapter's earlier placeholder in place.
            try {
                Drawable d = getContext().getResources().getDrawable(placeholderId);
                if (d != null) {
                    mAdapter.setPlaceholderId(placeholderId);
                }
            } catch (Exception e) {
            }
            for (int i = 0; i < mImageUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                // Declared final so each click listener captures its own page's URL.
                final String url = mImageUrls.get(i);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnPagerItemClcikListener != null) {
                            mOnPagerItemClcikListener.onclick(url);
                        }
                    }
                });
                mImageViews.add(imageView);
            }
        }

        // Because getItemPosition returns POSITION_NONE, this call makes the pager drop every
        // current page and instantiate pages from the new list.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(0, false);
        mIndicator.setCount(mImageViews.size());
        mIndicator.setCurPos(0);

        if (autoSlide) {
            // Removing before posting keeps only one advance pending when setImages is called
            // repeatedly.
            removeCallbacks(mAutoRunable);
            postDelayed(mAutoRunable, AUTO_SLIDE_DELAY);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * The indicator is added after the pager, so it draws on top of it, pinned to the bottom with
     * a 30dp height.
     */
    private void init() {
        mViewPager = new ViewPager(getContext());
        addView(mViewPager, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mAdapter = new ImageAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);

        mIndicator = new Indicator(getContext());
        addView(mIndicator, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , DensityUtil.dip2px(30), Gravity.BOTTOM));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted dot in step with the pager, including auto-advance and
        // programmatic setCurrentItem calls.
        mIndicator.setCurPos(position);

        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-advance loop so it does not keep reposting after the view leaves the
        // window.
        removeCallbacks(mAutoRunable);
    }

    /**
     * Each page is one of the prebuilt ImageViews, so isViewFromObject compares the two by
     * identity.
     */
    private class ImageAdapter extends PagerAdapter {
        private int mPlaceholderId = 0;

        public void setPlaceholderId(@DrawableRes int placeholderId) {
            mPlaceholderId = placeholderId;
        }

        @Override
        public int getCount() {
            return mImageViews == null ? 0 : mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = mImageViews.get(position);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.get().create(getContext())
                    .placeholder(mPlaceholderId)
                    .loadUrl(mImageUrls.get(position))
                    .scaleType(0)
                    .view(imageView)
                    .process();
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page's own view: after setImages, mImageViews holds the new list's views.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every existing page as stale after notifyDataSetChanged, which forces a full
            // rebuild.
            return POSITION_NONE;
        }
    }

    /**
     * Draws one circle per page as a row centered both ways, with the current page in the orange
     * paint.
     */
    private static class Indicator extends View {
        private int mCount;
        private int mCurPos;
        private int mRadius = DensityUtil.dip2px(4);
        private int mMargin = DensityUtil.dip2px(6);
        private Paint mCirclePaint = new Paint();
        private Paint mCurCirclePaint;

        public Indicator(Context context) {
            super(context);
            mCirclePaint.setAntiAlias(true);
            mCirclePaint.setStyle(Paint.Style.FILL);
            mCirclePaint.setColor(getResources().getColor(R.color.colorWhite));
            mCurCirclePaint = new Paint();
            mCurCirclePaint.setAntiAlias(true);
            mCurCirclePaint.setStyle(Paint.Style.FILL);
            mCurCirclePaint.setColor(getResources().getColor(R.color.colorOrange));
        }

        void setCount(int count) {
            mCount = count;
            invalidate();
        }

        void setCurPos(int pos) {
            mCurPos = pos;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn when there are zero pages or one page.
            if (mCount > 1) {
                // For example, with 3 dots, an 8px radius and a 12px margin, the row is
                // 3*16+2*12=72px wide. On a 360px-wide view, left starts at 144 and the circle
                // centers fall at 152, 180 and 208.
                int circlesWidth = mCount * mRadius * 2 + (mCount - 1) * mMargin;
                int left = (getWidth() - circlesWidth) / 2;
                int top = (getHeight() - mRadius * 2) / 2;
                Paint paint;
                for (int i = 0; i < mCount; i++) {
                    if (i == mCurPos) {
                        paint = mCurCirclePaint;
                    } else {
                        paint = mCirclePaint;
                    }
                    canvas.drawCircle(mRadius + left, mRadius + top, mRadius, paint);
                    left += mRadius * 2 + mMargin;
                }
            }
        }
    }

    /**
     * Receives the URL of a tapped page; while it is null, taps are ignored.
     */
    private OnPagerItemClcikListener mOnPagerItemClcikListener;

    public void setOnPagerItemClcikListener(OnPagerItemClcikListener itemClcikListener) {
        mOnPagerItemClcikListener = itemClcikListener;
    }

    public interface OnPagerItemClcikListener {
        void onclick(String url);
    }
}
