/*
 * A paging image view with a row of small bar indicators that moves one page forward every 3000 ms
 * and loops back to the first page. The constructor inflates the layout and finds the pager and
 * the indicator container, and setImages needs both. setImages builds the indicators and a new
 * adapter, then starts the timer. Touches, the end of a scroll and the public start and stop calls
 * all schedule or cancel the one timer task on the shared Handler. onPageSelected keeps
 * currentIndex and the highlighted indicator matched to the visible page, and the caller's
 * ImageCycleListener draws each item and receives its clicks.
 */
package com.example.imagecycleview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsalin.lifepay.R;

import java.util.ArrayList;

/**
 * Image pager with one indicator per image. It advances every 3 s and pauses while touched. Both
 * constructors inflate the layout and find the pager and indicator container, and setImages
 * relies on both.
 */
public class ImageCycleView<T> extends LinearLayout {
    /**
     * Used to create the indicator views and passed to the adapter, which uses it to create page
     * views.
     */
    private Context context;
    private ImagePagerAdapter  pagerAdapter;
    private ViewPager          viewPager = null;

    private ImageView          currentImageView=null;
    /**
     * Null until setImages runs, and the timer task checks for that; after setImages its length
     * equals the image count.
     */
    private ImageView[]        indicatorViews    = null;
    /**
     * Written both by the timer task and by onPageSelected, so the next automatic step always
     * starts from the page last selected.
     */
    private int                currentIndex      = 0;
    /**
     * 界面密度, 用于适配不同分辨率界面.
     */
    private float density;
    /**
     * One instance is shared by every indicator that uses it, and each setImages call replaces it.
     */
    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    /**
     * 切换任务
     */
    private Handler            handler           = new Handler();
    /**
     * Each post runs only once and never posts itself again; the next step is scheduled when the
     * resulting scroll goes idle in onPageScrollStateChanged. Example with 3 images: 2 becomes 3,
     * which equals the length, so the pager goes back to 0.
     */
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            if (indicatorViews != null) {
                currentIndex++;
                if (currentIndex == indicatorViews.length) {
                    currentIndex = 0;
                }
                viewPager.setCurrentItem(currentIndex);
            }
        }
    };
    private ViewGroup    indicatorContainer;

    /**
     * 构造函数
     * @param context
     */
    public ImageCycleView(Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        // Attaches the inflated views to this layout; the two findViewById lookups below depend on
        // it.
        LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this);

        viewPager = (ViewPager) findViewById(R.id.adv_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // DOWN, MOVE and CANCEL all cancel the pending step, and only UP schedules a new one 3 s
        // later; returning false lets the ViewPager still handle the swipe.
        viewPager.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {// 当触碰时停止自动切换
                    case MotionEvent.ACTION_UP:
                        startAutoScroll();
                        break;
                    default:
                        stopAutoScroll();
                        break;
                }
                return false;
            }
        });

        indicatorContainer = (ViewGroup) findViewById(R.id.viewGroup);
    }

    /**
     * 设置要显示的图像
     * @param images
     * @param listener
     */
    public void setImages(ArrayList<T> images, ImageCycleListener<T> listener) {
          selectedDrawable = createIndicatorDrawable(Color.WHITE);
          normalDrawable = createIndicatorDrawable(Color.GRAY);
        // Clearing first means calling this again replaces the indicators instead of adding to
        // them.
        indicatorContainer.removeAllViews();
        int count = images.size();

        indicatorViews = new ImageView[count] ;
        for (int i = 0; i < count; i++) {
            currentImageView = new ImageView(context);
            // With density 2.0: imageWidth = (int)16.5 = 16, padding = 10 and margin = (int)2.5 =
            // 2.
            int imageWidth = (int) (8 * density + 0.5f);
            int padding = (int) (5 * density + 0.5f);
            int margin = (int) (1 * density + 0.5f);
            // imageWidth / 2.5 is double division, so for 16 px the view is 32 × (int)6.4 = 6 px;
            // the background drawable is stretched to these bounds.
            LinearLayout.LayoutParams params=new LayoutParams(2 * imageWidth, (int) (imageWidth / 2.5));
            params.setMargins(margin,margin, margin, margin);
            currentImageView .setLayoutParams(params);
            currentImageView .setPadding(padding, padding, padding, padding);
            indicatorViews[i] = currentImageView;
            // Page 0 is highlighted because a newly set adapter shows its first page.
            if (i == 0) {
                indicatorViews[i].setBackgroundDrawable(selectedDrawable);
            } else {
                indicatorViews[i].setBackgroundDrawable(normalDrawable);
            }
            indicatorContainer.addView(indicatorViews[i]);
        }
         pagerAdapter = new ImagePagerAdapter(context, images, listener);
        // Keeps up to 4 pages on each side of the current page attached; destroyItem, and so view
        // recycling, happens only for pages farther away.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);

        startAutoScroll();
    }
    /**
     * Builds a filled rounded bar with an intrinsic size of 15 × 3 dp inside a one-layer
     * LayerDrawable. The corner radius uses integer division: at density 1.5, dpToPx(5) = 7 and
     * the radius is 3 px.
     */
    private Drawable createIndicatorDrawable(int color) {
      GradientDrawable normalDrawable = new GradientDrawable();
      normalDrawable.setShape(GradientDrawable.RECTANGLE);
      normalDrawable.setColor(color);
      normalDrawable.setSize(dpToPx(15), dpToPx(3));
      normalDrawable.setCornerRadius((dpToPx(5)) / 2);
      LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { normalDrawable });

      return layerDrawable;
  }
    /**
     * 将dp单位转换为px。
     *
     * @param dp
     * @return
     */
    private int dpToPx(int dp) {
        // Uses the system display metrics rather than the context's, and the cast truncates: 15 dp
        // at density 1.5 gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }
    public void setShowIndicator(boolean isShown)
    {
      // GONE also removes the indicator row from the layout, unlike INVISIBLE.
      if (indicatorContainer!=null) indicatorContainer.setVisibility(isShown?VISIBLE:GONE);
    }
    /**
     * 开始轮播cycling
     */
    public void startCycling(){
      startAutoScroll();
    }
    
    /**
     * 停止轮播cycling
     */
    public void stopCycling(){
      stopAutoScroll();
    }
    /**
     * 开始自动轮播
     */
    private void startAutoScroll() {
        // Cancelling first keeps at most one step pending, so repeated calls never queue several
        // steps.
        stopAutoScroll();
        handler.postDelayed(autoScrollTask, 3000);
    }

    /**
     * 停止自动轮播
     */
    private void stopAutoScroll() {
        handler.removeCallbacks(autoScrollTask);
    }


    private final class PageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int state){
            // Values are ViewPager's scroll states: 0 idle, 1 dragging, 2 settling.
            switch (state) {
                case 1:// 手势滑动
                    break;
                case 2:// 界面切换
                    break;
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // Reached after every automatic step and every swipe, so this is what keeps
                    // the cycle going.
                    startAutoScroll();
                    break;
            }
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        public void onPageSelected(int position) {
            currentIndex = position;
            // Assumes position is within the array; setImages builds the array and the adapter
            // from the same list.
            indicatorViews[position].setBackgroundDrawable(selectedDrawable);
            for (int i = 0; i < indicatorViews.length; i++) {
                if (position != i) {
                    indicatorViews[i].setBackgroundDrawable(normalDrawable);
                }
            }
        }
    }
/**
 * 数据源适配
 */
    private class ImagePagerAdapter extends PagerAdapter {

        private Context               context;
        private ImageCycleListener listener;
        /**
         * The constructor replaces this with the caller's own list, so it is not a copy.
         */
        private ArrayList<T>          items             = new ArrayList<>();
        /**
         * Holds views removed by destroyItem; instantiateItem takes from here before creating a
         * new view.
         */
        private ArrayList<ImageView> recycledViews;

        public ImagePagerAdapter(Context context, ArrayList<T> images, ImageCycleListener listener) {
            this.context = context;
            this.items = images;
            this.listener = listener;
            this.recycledViews = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the view that instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
          final T item = items.get(position);
            ImageView imageView;

            // Layout params and scale type are set only on new views; reused views keep what they
            // already have.
            if (recycledViews.isEmpty()) {
                imageView = new ImageView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                imageView = recycledViews.remove(0);
            }

            // A new listener is set on every bind, so a reused view reports its current position,
            // not an old one.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, v);
                }
            });

            imageView.setTag(item);
            container.addView(imageView);
            // Runs after the view is in the container; the listener must be non-null or this call
            // throws.
            listener.bindImage(item, imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView view = (ImageView) object;
            container.removeView(view);
            // The removed view goes into the pool for the next instantiateItem.
            recycledViews.add(view);
        }
    }

    /**
     * bindImage runs each time a page view is created or reused; onItemClick receives the adapter
     * position of the tapped page.
     */
    public interface ImageCycleListener<T> {
        /**
         * 绑定图像.
         *
         * @param imageURL
         * @param imageView
         */
        void bindImage(T imageURL, ImageView imageView);

        /**
         * 单击一个广告图片.
         *
         * @param position
         * @param imageView
         */
        void onItemClick(int position, View imageView);
    }
}
