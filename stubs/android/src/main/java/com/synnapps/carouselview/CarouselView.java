// Stand-in for com.synnapps:carouselview's CarouselView (not served by Maven Central): a swipeable row of
// pages held in an androidx ViewPager, each page built by the ViewListener. The page count given before the
// listener takes effect when the listener is set, which (re)builds the pages.
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {

    private final ViewPager viewPager;
    private int pageCount;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setViewListener(ViewListener viewListener) {
        final int count = pageCount;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = viewListener.setViewForPosition(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}
