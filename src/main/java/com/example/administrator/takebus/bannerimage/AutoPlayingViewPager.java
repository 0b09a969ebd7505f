/*
 * Shows banner slides from a shared list, loads each image through Glide, reports taps with the
 * slide's position and link, keeps the title view in step with the current page, and steps one
 * page per interval while playing. Call order matters: initialize sets the list, build attaches
 * the adapter and shows the first title, and startPlaying then schedules the timer. stopPlaying
 * cancels the pending step. The adapter, the title updater and the timer all read the same list.
 */
package com.example.administrator.takebus.bannerimage;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.takebus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动轮播的广告图：initialize(list).build()，再startPlaying()
 */
public class AutoPlayingViewPager extends FrameLayout {
    /**
     * Delay in milliseconds between automatic steps, also waited before the first step.
     */
    private static final long INTERVAL = 3000;

    public interface OnPageItemClickListener {
        void onPageItemClick(int position, String adLink);
    }

    private ViewPager mViewPager;
    private TextView mTitle;
    /**
     * Starts empty so the adapter and title code work even before initialize is called.
     */
    private List<AutoPlayInfo> mInfoList = new ArrayList<>();
    private OnPageItemClickListener mListener;
    /**
     * Bound to the looper of the thread that builds the view, normally the UI thread, so the
     * runnable can touch the pager directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Guards startPlaying so repeated calls do not queue several runnables that would advance
     * pages faster.
     */
    private boolean mPlaying;

    private Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // With zero or one slide there is nothing to advance to, but the runnable still
            // reschedules itself. The next page wraps by modulo: with 3 slides, page 2 goes to (2
            // + 1) % 3 = 0.
            if (mInfoList.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfoList.size());
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoPlayingViewPager(Context context) {
        super(context);
        init(context);
    }

    public AutoPlayingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.auto_play_viewpager, this, true);
        mViewPager = (ViewPager) findViewById(R.id.autoPlayPager);
        mTitle = (TextView) findViewById(R.id.autoPlayTitle);
    }

    public AutoPlayingViewPager initialize(List<AutoPlayInfo> infoList) {
        // Null becomes an empty list. A given list is stored by reference and shared with the
        // adapter and the timer.
        mInfoList = infoList == null ? new ArrayList<AutoPlayInfo>() : infoList;
        return this;
    }

    public void build() {
        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        showTitle(0);
    }

    public void setOnPageItemClickListener(OnPageItemClickListener listener) {
        mListener = listener;
    }

    public void startPlaying() {
        if (!mPlaying) {
            mPlaying = true;
            mHandler.postDelayed(mPlayRunnable, INTERVAL);
        }
    }

    public void stopPlaying() {
        mPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    private void showTitle(int position) {
        // Covers an empty list, where build still shows page 0; the title then becomes an empty
        // string.
        mTitle.setText(position < mInfoList.size() ? mInfoList.get(position).getTitle() : "");
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mInfoList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final AutoPlayInfo info = mInfoList.get(position);
            Glide.with(getContext()).load(info.getImageUrl()).centerCrop().crossFade().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPageItemClick(position, info.getAdLinks());
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
