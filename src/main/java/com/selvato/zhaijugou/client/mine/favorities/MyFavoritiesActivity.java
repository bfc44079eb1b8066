/*
 * Activity that shows shop and goods favourites as two swipeable pages, with a tab strip above
 * them. init builds both fragments, wraps them in a FragmentPagerAdapter and binds the tab strip
 * to the pager. Each tab's label comes from the title set in its fragment's newInstance.
 */
package com.selvato.zhaijugou.client.mine.favorities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */

public class MyFavoritiesActivity extends BaseActivity {

    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.minne_favorities_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container) {
        setMainTitle(getString(R.string.my_favorities));
        mViewPager = (ViewPager) findViewById(R.id.favorities_view_pager);

        // The order of this list sets the tab order: shop favourites first, goods favourites
        // second.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(ShopFavoritiesFragment.newInstance());
        fragments.add(GoodsFavoritiesFragment.newInstance());
        FavoritiesPagerAdapter pagerAdapter = new FavoritiesPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        PagerSlidingTabStrip psts = (PagerSlidingTabStrip) findViewById(R.id.favorities_psts);
        // The pager must already have its adapter here, because the strip reads the page count and
        // titles from it.
        psts.setViewPager(mViewPager);
    }

    private static class FavoritiesPagerAdapter extends FragmentPagerAdapter {

        /**
         * The fragments in page order, shared with the activity's list rather than copied.
         */
        List<BaseFragment> mFragments;

        private FavoritiesPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public BaseFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Returns the title set on the fragment, such as "商品收藏" for the goods page.
            return getItem(position).getTitle();
        }
    }
}
