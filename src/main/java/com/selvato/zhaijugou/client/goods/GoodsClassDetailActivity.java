/*
 * Shows one goods class and a paged list of the sellers that offer it. open passes a Goods, which
 * init turns into a GoodsClassDetail; its name, unit and icons fill the header. Its sellers list
 * starts empty and is the list that the adapter shows. RequestManager connects QueryListHelper to
 * ShopBusiness: onQuery asks for one page of sellers for the class id. Results return through
 * mShopListener into mHelper.onResponse. onQuerySuccessed merges each page into
 * mGoodsClass.sellers and the adapter, and onQueryFailed hands failures to the helper. The
 * listener is registered in init and removed in actionFinish.
 */
package com.selvato.zhaijugou.client.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.imageloader.ImageView;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.selvato.zhaijugou.business.ShopBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.GoodsClassDetail;
import com.selvato.zhaijugou.business.entity.response.GoodsClassDetailResult;
import com.selvato.zhaijugou.business.listener.ShopListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.base.QueryListHelper;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.ImageViewPager;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassDetailActivity extends BaseActivity{

    /**
     * Key for the serialized Goods that open puts in the intent; init casts the extra back to
     * Goods.
     */
    private static final String       BUNDLE_GOODS_CLASS = "goods_class";

    @InjectView(id = R.id.layout_swipe)
    private SwipeToLoadLayout         mSwipeToLoadLayout;
    @InjectView(id = R.id.icon_pager)
    private ImageViewPager            mIconPager;
    @InjectView(id = R.id.tv_name)
    private TextView                  mNameView;
    @InjectView(id = R.id.tv_brief)
    private TextView                  mBriefView;
    @InjectView(id = R.id.list)
    private ListView                  mSellerListView;

    private ShopBusiness              mShopBusiness;

    private GoodsClassDetail          mGoodsClass;

    private ListAdapter               mListAdapter;

    private RequestManager            mRequestManager;

    /**
     * Only the goods-class-detail result is handled, and it is forwarded unchanged to
     * mRequestManager.
     */
    private ShopListener mShopListener = new ShopListener(){
        public void onHandleGoodsClassDetailResult(GoodsClassDetailResult result){
            mRequestManager.onResponse(result);
        }
    };

    @Override
    protected int getLayoutId(){
        return R.layout.goods_class_detail_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState, View container){
        setMainTitle(getString(R.string.goods_detail_title));
        mGoodsClass = GoodsClassDetail.fromGoodsClass((Goods)getIntent().getSerializableExtra(
                BUNDLE_GOODS_CLASS));
        // A new empty list is set because the paged results are merged into this list and shown by
        // mListAdapter.
        mGoodsClass.sellers = new ArrayList<>();
        // Must run before chageViewSize, updateBaseInfos and RequestManager, all of which read the
        // injected view fields.
        injectViews();
        MiscUtil.chageViewSize(container, mIconPager, MiscUtil.FLAG_TARGET_H_SET_TARGET_W);
        updateBaseInfos();
        mShopBusiness = loadBusiness(ShopBusiness.class);
        mShopBusiness.registerListener(mShopListener);
        mListAdapter = new ListAdapter();
        mSellerListView.setAdapter(mListAdapter);

        // The constructor reads mSwipeToLoadLayout, so the manager is created after injectViews.
        // requery is called only after the listener is registered, so the first page's result can
        // reach it.
        mRequestManager = new RequestManager();
        mRequestManager.requery();
    }

    @Override
    protected void actionFinish(){
        mShopBusiness.unregisterListener(mShopListener);
        super.actionFinish();
    }

    public static void open(Context context, Goods goodsClass){
        Intent intent = new Intent(context, GoodsClassDetailActivity.class);
        intent.putExtra(BUNDLE_GOODS_CLASS, goodsClass);
        context.startActivity(intent);
    }

    private void updateBaseInfos(){
        // Replaces the goods_detail_title set at the start of init with the class name.
        setMainTitle(mGoodsClass.name);
        mNameView.setText(mGoodsClass.name);
        // The brief line shows the unit field.
        mBriefView.setText(mGoodsClass.unit);
        List<String> urls = new ArrayList<String>();
        // Icon precedence: a non-empty iconUrls list is used whole; otherwise a non-empty iconUrl
        // gives one entry; otherwise a single "" is added, so the pager never gets an empty list.
        // For example, iconUrls null and iconUrl "x" give ["x"].
        if(!CollectionUtil.isEmptyOrNull(mGoodsClass.iconUrls))
            urls.addAll(mGoodsClass.iconUrls);
        else if(!TextUtils.isEmpty(mGoodsClass.iconUrl))
            urls.add(mGoodsClass.iconUrl);
        else
            urls.add("");
        mIconPager.setImages(urls, true, ImageHelper.getGoodsPlaceHolderResid());
    }

    /**
     * Implements the helper's callback. The helper decides when to query and with which page, and
     * it controls the swipe layout's refresh and load state.
     */
    private class RequestManager implements QueryListHelper.Callback<GoodsClassDetailResult>{
        private QueryListHelper<GoodsClassDetailResult> mHelper;

        RequestManager(){
            mHelper = new QueryListHelper<GoodsClassDetailResult>(mSelfActivity, this);
            mHelper.setSwipeToLoadLayout(mSwipeToLoadLayout);
        }

        void requery(){
            mHelper.requery();
        }

        void onResponse(GoodsClassDetailResult result){
            mHelper.onResponse(result);
        }

        @Override
        public long onQuery(int offset, int page){
            return mShopBusiness.getShopListBySpecialGoodsId(GoodsClassDetailActivity.this,
                    mGoodsClass.id, page, mHelper.getCountPerPage());
        }

        @Override
        public void onQueryFailed(GoodsClassDetailResult result){
            mHelper.delegateProcessQueryFailed(result);
        }

        @Override
        public void onQuerySuccessed(GoodsClassDetailResult result){
            // result.detail.sellers is the page just fetched; it is merged into
            // mGoodsClass.sellers, the list the adapter shows.
            mHelper.delegateProcessQuerySuccessed(result, mGoodsClass.sellers,
                    result.detail.sellers, mListAdapter);
        }
    }

    /**
     * newConvertView inflates a row and looks up its views once, storing them in a ViewHolder;
     * bindData then fills that holder for each position.
     */
    private class ListAdapter extends BaseListAdapter<GoodsClassDetail.GoodsClassSeller>{

        @Override
        protected ConvertView newConvertView(int position, ViewGroup parent){
            View view = LayoutInflater.from(GoodsClassDetailActivity.this).inflate(
                    R.layout.item_goods_class_seller, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.rootView = view;
            holder.iconView = (ImageView)view.findViewById(R.id.icon);
            holder.nameView = (TextView)view.findViewById(R.id.tv_name);
            holder.locationView = (TextView)view.findViewById(R.id.tv_location);
            holder.priceView = (TextView)view.findViewById(R.id.tv_price);
            holder.distanceView = (TextView)view.findViewById(R.id.tv_distance);

            return new ConvertView(view, holder);
        }

        @Override
        protected void bindData(int position, Object viewHolder, final GoodsClassDetail.GoodsClassSeller item){
            ViewHolder holder = (ViewHolder)viewHolder;
            // Distance and price are shown as formatted by StringFormatHelper, not as raw values.
            ImageHelper.loadSellerImage(mSelfActivity, item.iconUrl, holder.iconView);
            holder.distanceView.setText(StringFormatHelper.formatDistance(item.distance));
            holder.locationView.setText(item.location);
            holder.nameView.setText(item.name);
            holder.priceView.setText(StringFormatHelper.formatPriceString(item.price));
            // A new click listener is set on every bind, so a reused row opens the goods of the
            // item now shown in it.
            holder.rootView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v){
                    GoodsDetailActivity.open(mSelfActivity, item.goodsId, 0);
                }
            });
        }

        /**
         * Caches the row's child views so bindData does not call findViewById again.
         */
        private class ViewHolder{
            View      rootView;
            ImageView iconView;
            TextView  nameView;
            TextView  locationView;
            TextView  priceView;
            TextView  distanceView;
        }
    }
}
