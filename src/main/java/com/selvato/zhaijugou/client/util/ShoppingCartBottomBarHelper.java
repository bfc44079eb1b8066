/*
 * Keeps a cart bottom bar (count badge, total price, settlement button) in step with one seller's
 * cart. The constructor gets the cart business from BusinessFactory, registers a listener and
 * computes the totals once. Each later update event for the same seller id recomputes them.
 * destroy() unregisters the listener that the constructor registered.
 */
package com.selvato.zhaijugou.client.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvato.zhaijugou.business.BusinessFactory;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.listener.ShoppingCartListener;
import com.selvato.zhaijugou.client.R;

import java.util.List;

/**
 * 更新购物车底部数量，总价等信息
 */
public class ShoppingCartBottomBarHelper {
	private String mSellerId;
	private Context mContext;
	private TextView mNumberView;
	private TextView mSumPriceView;
	private Button mSettlementBtn;
	private ShoppingCartBusiness mShoppingCartBusiness;

	public ShoppingCartBottomBarHelper(Context context, View shoppingCartView, String sellerId) {
		// Finds the three views by fixed ids inside the given bar layout.
		this(context,
				new Views((TextView) shoppingCartView.findViewById(R.id.number_view),
						(TextView) shoppingCartView.findViewById(R.id.tv_price),
						(Button) shoppingCartView.findViewById(R.id.btn_settlement)),
				sellerId);
	}

	public ShoppingCartBottomBarHelper(Context context, Views views, String sellerId) {
		mContext = context;
		mNumberView = views.numberView;
		mSumPriceView = views.sumPriceView;
		mSettlementBtn = views.settlementBtn;
		mSellerId = sellerId;
		mShoppingCartBusiness = BusinessFactory.get(context).getBusiness(ShoppingCartBusiness.class);
		// The listener is registered before the first calculation, so an update after this point
		// also refreshes the bar.
		mShoppingCartBusiness.registerListener(mShoppingCartListener);
		//第一次计算
		calculationGoodsPrice();
	}

	public void destroy() {
		mShoppingCartBusiness.unregisterListener(mShoppingCartListener);
	}

	public void changeSettlementText(String text) {
		int len = 0;
		if (text == null) {
			len = 0;
		} else {
			len = text.length();
		}
		// Width rule: text of up to 2 characters gets 50dp; longer text gets 50 + (len − 3) × 20
		// dp. So 3 characters also give 50dp and 4 give 70dp. Null text counts as length 0.
		if (len <= 2) {
			mSettlementBtn.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
		} else {
			mSettlementBtn.getLayoutParams().width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (len - 3) * 20 + 50, mContext.getResources().getDisplayMetrics());
		}
		mSettlementBtn.setText(text);
	}

	/**
	 * 提交订单按钮点击事件
	 *
	 * @param listener
	 */
	public void setOnSettlementClickListener(final View.OnClickListener listener) {
		mSettlementBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The cart count is read at click time, so an empty cart shows a toast instead of
				// calling the listener.
				if (mShoppingCartBusiness.getGoodsesCount(mSellerId) > 0) {
					listener.onClick(view);
				} else {
					ToastUtil.showToast(mContext, "您还未添加购买的商品");
				}
			}
		});
	}

	/**
	 * 计算购买商品的总数量以及总价
	 */
	private void calculationGoodsPrice() {
		List<Goods> goodsList = mShoppingCartBusiness.getGoodses(mSellerId);
		// The count comes from the business and the total from the goods list via MiscUtil.
		int goodsNumber = mShoppingCartBusiness.getGoodsesCount(mSellerId);
		float sumPrice = MiscUtil.getGoodsesSumPrice(goodsList);

		if (goodsNumber > 0) {
			mNumberView.setVisibility(View.VISIBLE);
			// Counts above 99 show as "..." to keep the badge small.
			mNumberView.setText(goodsNumber > 99 ?
					"..." :
					String.valueOf(goodsNumber));
		} else {
			mNumberView.setVisibility(View.GONE);
		}
		mSumPriceView.setText(StringFormatHelper.formatPriceString(sumPrice));
	}

	private ShoppingCartListener mShoppingCartListener = new ShoppingCartListener() {

		@Override
		public void onShoppingCartGoodsUpdate(String sellerId) {
			// TextUtils.equals also treats two null ids as equal. Updates for other sellers are
			// ignored.
			if (TextUtils.equals(mSellerId, sellerId)) {
				calculationGoodsPrice();
			}
		}
	};

	/**
	 * Holds the three bar views, so callers can pass views that are not in the standard bar
	 * layout.
	 */
	public static class Views {
		public TextView numberView;
		public TextView sumPriceView;
		public Button settlementBtn;

		public Views() {
		}

		public Views(TextView numberView, TextView sumPriceView, Button settlementBtn) {
			this.numberView = numberView;
			this.sumPriceView = sumPriceView;
			this.settlementBtn = settlementBtn;
		}
	}
}
