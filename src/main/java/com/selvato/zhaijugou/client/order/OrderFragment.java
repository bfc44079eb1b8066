/*
 * Shows the order tabs as a swipeable pager with a sliding tab strip, where each page is an order
 * list fragment for one order type. initView builds four list fragments in a fixed order (unpaid,
 * paid, in delivery, complete) and hands them to a private adapter. It then selects the page
 * stored in mSelectedIndex. setSelectedItem may run before or after the view exists. It maps an
 * order type to a page index, and the index is applied at once if the pager exists or later by
 * initView.
 */
package com.selvato.zhaijugou.client.order;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseFragment;
import com.selvato.zhaijugou.client.util.StatusBarHelper;
import com.selvato.zhaijugou.client.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {

    private final static int TYPE_ALL = 0;

    private TitleBar.CommonTitleBar mTitleBar;
    private ViewPager mViewPager;
    /**
     * Zero-based page index, not an order type; it stays inside 0..3 because setSelectedItem
     * clamps it.
     */
    private int mSelectedIndex = TYPE_ALL;

    @Override
    @Nullable
    protected int getContentViewId() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTitleBar = new TitleBar.CommonTitleBar(getActivity(), findViewById(R.id.order_title_bar));
        mTitleBar.setMainTitle(getString(R.string.home_my_order_title));
        StatusBarHelper.resizeTitleBar(getActivity(), mTitleBar.getView());

        // The order of these calls fixes page positions 0..3, which setSelectedItem relies on when
        // it subtracts 1 from the type.
        List<OrderListFragment> fragments = new ArrayList<>();
        addFragment(fragments, OrderListFragment.TYPE_UNPAID);
        addFragment(fragments, OrderListFragment.TYPE_PAID);
        addFragment(fragments, OrderListFragment.TYPE_IN_DELIVERY);
        addFragment(fragments, OrderListFragment.TYPE_COMPLETE);

        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        // Applies a selection that setSelectedItem may have stored before the pager existed.
        mViewPager.setCurrentItem(mSelectedIndex);

        PagerSlidingTabStrip psts = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The tab strip reads page count and titles from the adapter, so the adapter must be set
        // before this call.
        psts.setViewPager(mViewPager);
    }

    private void addFragment(List<OrderListFragment> fragments, int type) {
        OrderListFragment f = new OrderListFragment();
        f.setType(type);
        fragments.add(f);
    }

    /**
     * Types start at 1 while pages start at 0: orderType 3 gives index 2, the third page. Any type
     * outside 1..4, such as 0 giving -1 or 5 giving 4, falls back to the first page.
     */
    public void setSelectedItem(int orderType) {
        mSelectedIndex = orderType - 1;

        if (mSelectedIndex < 0 || mSelectedIndex > 3) {
            mSelectedIndex = TYPE_ALL;
        }

        // The pager is null until initView runs; in that case the stored index is applied there
        // instead.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(mSelectedIndex);
        }
    }

    /**
     * Serves a fixed, prebuilt list of fragments rather than creating them on demand, so getItem
     * returns the same instances each time.
     */
    private class PagerAdapter extends FragmentPagerAdapter {
        private List<OrderListFragment> mFragments;

        private PagerAdapter(FragmentManager fm, List<OrderListFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public OrderListFragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab title comes from the type of the fragment at that position.
            return Utils.getTypeDescribe(getActivity(), getItem(position).getType());
        }
    }
}
