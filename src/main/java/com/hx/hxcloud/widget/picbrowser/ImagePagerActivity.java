/*
 * Full-screen image browser that reads image URLs, a start index and an optional download flag
 * from the launching Intent, then pages through one detail fragment per URL. A text indicator
 * shows the current page and total page count, and it is refreshed on every page selection. The
 * current page is saved under "STATE_POSITION" and, after recreation, overrides the Intent's
 * index. Permission results are passed on to the fragment of the page on screen.
 */
package com.hx.hxcloud.widget.picbrowser;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.image.ImageDetailFragment;

import com.hx.hxcloud.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImagePagerActivity extends FragmentActivity {


 
    /**
     * Handed to every fragment the adapter creates; stays false unless the Intent carries a
     * "downLoad" extra.
     */
    private boolean downLoad=false;
    private HackyViewPager viewPager;
    private int currentPosition;
    private TextView indexTextView;
    private ImagePagerAdapter pagerAdapter;

 


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the back-press finish so the closing uses the fade animations.
        overridePendingTransition(R.anim.fade_in, com.hx.hxcloud.R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(com.hx.hxcloud.R.layout.activity_image_detail_pager);
        
        if(getIntent().hasExtra("downLoad")) {
        	 downLoad = getIntent().getBooleanExtra("downLoad", false);
        }
      

        currentPosition = getIntent().getIntExtra("image_index", 0);
        // May be null, in which case the adapter reports zero pages.
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra("image_urls");

        viewPager = findViewById(com.hx.hxcloud.R.id.pager);
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls);
        viewPager.setAdapter(pagerAdapter);

        indexTextView = findViewById(com.hx.hxcloud.R.id.indexTextView);
        // Starts at page 1; the later setCurrentItem fires onPageSelected for any other index,
        // which corrects the text. For example, index 2 with 5 URLs ends up passing 3 and 5.
        String text = getString(com.hx.hxcloud.R.string.viewpager_indicator, 1, viewPager.getAdapter().getCount());
        indexTextView.setText(text);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                String text = getString(com.hx.hxcloud.R.string.viewpager_indicator, position + 1, viewPager.getAdapter().getCount());
                indexTextView.setText(text);
            }
        });
        if (savedInstanceState != null) {
            // A saved position wins over the Intent's index, so rotation keeps the page the user
            // was on.
            currentPosition = savedInstanceState.getInt("STATE_POSITION");
        }
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
    	// instantiateItem on the current index returns the fragment already attached for that
    	// page, so the result reaches the visible fragment.
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// 把请求结果回传给当前 Fragment
    	((Fragment) pagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem())).onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
    }

 

    /**
     * Creates fragments lazily per position and keeps only weak references to them, so a collected
     * fragment is rebuilt on the next request.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<String> urls;
        SparseArrayCompat<WeakReference<Fragment>> fragmentCache;
        
        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> urls) {
            super(fm);
            this.urls = urls;
            
            // Size is only an initial capacity; a null list gives capacity 0.
            fragmentCache = new SparseArrayCompat<WeakReference<Fragment>>(urls == null ? 0 : urls.size());
        }

        @Override
        public int getCount() {
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            // Rebuilds when there is no entry yet or the referenced fragment has been garbage
            // collected.
            if (fragmentCache.get(position) == null || fragmentCache.get(position).get() == null)
            {
            	fragmentCache.put(position, new WeakReference<Fragment>(ImageDetailFragment.newInstance(url,downLoad)));
            }
            return fragmentCache.get(position).get();
        }

    }
}
