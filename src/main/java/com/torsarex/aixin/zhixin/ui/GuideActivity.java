/*
 * Shows four guide pages in a ViewPager with a row of indicator dots, and closes when the enter
 * button on the last page is pressed. All page views are inflated once in onCreate and reused by
 * the pager adapter. onPageSelected repaints the dots so that only the current page's dot is
 * highlighted.
 */
package com.torsarex.aixin.zhixin.ui;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.torsarex.aixin.R;
import com.torsarex.base.ui.BaseActivity;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPager mViewPager;
    /**
     * Dot ids and page layouts are matched by index, and both arrays hold four entries.
     * onPageSelected indexes the dots with the page position.
     */
    int[] mGuidePointIds = new int[] {
        R.id.guide_point1, R.id.guide_point2, R.id.guide_point3, R.id.guide_point4
    };
    ImageView[] mGuidePoints = new ImageView[mGuidePointIds.length];
    
    int[] mGuideViewIds = new int[] {
        R.layout.guide_page1, R.layout.guide_page2, R.layout.guide_page3, R.layout.guide_page4    
    };
    View[] mGuideViews = new View[mGuideViewIds.length];
    
    int mCurrentPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        getSupportActionBar().hide();
        
        for (int i=0; i<mGuidePointIds.length; i++) {
            mGuidePoints[i] = (ImageView) findViewById(mGuidePointIds[i]);
        }
        
        for (int i=0; i<mGuideViewIds.length; i++) {
            mGuideViews[i] = getLayoutInflater().inflate(mGuideViewIds[i], null);
        }
        
        // Index 3 is the last page, guide_page4. The enter button is looked up only in that page.
        Button enterButton = (Button) mGuideViews[3].findViewById(R.id.guide_enter);
        setOnclick(new View[] { enterButton });
        setTouchEffect(new View[] { enterButton });
        
        mViewPager =  (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new GuidePager());
        // Page changes call onPageSelected. The dots for the first page keep the state set in the
        // layout until the first swipe.
        mViewPager.setOnPageChangeListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        
            // The enter button only finishes the activity. The activity does not set a result.
            case R.id.guide_enter:
                this.finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        for (int i=0; i<mGuidePoints.length; i++) {
            if (i == mCurrentPage) {
                mGuidePoints[i].setImageResource(R.drawable.guide_point_selected);
            }
            else {
                mGuidePoints[i].setImageResource(R.drawable.guide_point_unselect);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    
    class GuidePager extends PagerAdapter {

        @Override
        public int getCount() {
            return mGuideViews.length;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        /**
         * The same prebuilt view is returned each time. isViewFromObject can therefore compare the
         * two by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mGuideViews[position]);
            return mGuideViews[position];
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view must be removed here. A view can have only one parent, so adding it again
            // while it is still attached would throw.
            container.removeView(mGuideViews[position]);
        }
    }
    
    @Override
    public void handleMsg(Message msg) {
        
    }
    
}
