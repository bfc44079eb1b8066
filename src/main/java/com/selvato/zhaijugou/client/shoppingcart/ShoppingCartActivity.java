/*
 * Shows one seller's shopping cart as a list, lets the user change or remove item counts, and
 * submits the cart as an order. init registers listeners on the two business objects and fires two
 * asynchronous requests: the cart contents and the shop's privilege (spend-threshold discount)
 * info. Their results arrive through the listener fields and are filtered by seller id. The
 * results fill mGoodses and the tip line. A successful order clears the cart and opens
 * PayActivity. actionFinish unregisters both listeners.
 */
package com.selvato.zhaijugou.client.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannedor.common.util.CollectionUtil;
import com.lannedor.common.util.DensityUtil;
import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.business.OrderBusiness;
import com.selvato.zhaijugou.business.ShoppingCartBusiness;
import com.selvato.zhaijugou.business.entity.Goods;
import com.selvato.zhaijugou.business.entity.Seller;
import com.selvato.zhaijugou.business.entity.request.PlaceOrderParams;
import com.selvato.zhaijugou.business.entity.request.QueryShoppingCartDataParams;
import com.selvato.zhaijugou.business.entity.request.ShopPrivilegeParams;
import com.selvato.zhaijugou.business.entity.response.PlaceOrderResult;
import com.selvato.zhaijugou.business.entity.response.QueryShoppingCartDataResult;
import com.selvato.zhaijugou.business.entity.response.ShopPrivilegeResult;
import com.selvato.zhaijugou.business.listener.OrderListener;
import com.selvato.zhaijugou.business.listener.ShoppingCartListener;
import com.selvato.zhaijugou.client.R;
import com.selvato.zhaijugou.client.base.BaseActivity;
import com.selvato.zhaijugou.client.base.BaseListAdapter;
import com.selvato.zhaijugou.client.common.BaseAlertDialog;
import com.selvato.zhaijugou.client.manager.LoginManager;
import com.selvato.zhaijugou.client.util.ImageHelper;
import com.selvato.zhaijugou.client.util.InjectView;
import com.selvato.zhaijugou.client.util.MiscUtil;
import com.selvato.zhaijugou.client.util.ShoppingCartBottomBarHelper;
import com.selvato.zhaijugou.client.util.StringFormatHelper;
import com.selvato.zhaijugou.client.widget.ModifiableNumberView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity {

	public static final String BUNDLE_SELLER = "seller";

	@InjectView(id = R.id.list)
	private ListView mListView;
	@InjectView(id = R.id.tip)
	private TextView mTipView;

	/**
	 * Only its id is read in the shown code, so a Seller built by open(Activity, String) with just
	 * an id is enough.
	 */
	private Seller mSeller;
	private ListAdapter mListAdapter;
	/**
	 * The backing list handed to the adapter. It is also summed for the privilege tip and checked
	 * for emptiness before ordering.
	 */
	private List<Goods> mGoodses = new ArrayList<Goods>();
	private ShoppingCartBusiness mShoppingCartBusiness;
	private ShoppingCartBottomBarHelper mShoppingCartBottomBarHelper;
	private OrderBusiness mOrderBusiness;

	/**
	 * Stays null until a privilege result arrives for this seller with a positive privilege price.
	 * Until then the tip is hidden.
	 */
	private ShopPrivilegeResult mPrivilegeInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shopping_cart;
	}

	@Override
	protected void init(Bundle savedInstanceState, View container) {
		mSeller = (Seller) getIntent().getSerializableExtra(BUNDLE_SELLER);
		setMainTitle(getString(R.string.shopping_cart));
		injectViews();

		// The bottom bar's settlement button is relabelled to read "submit order" and wired to
		// place the order.
		mShoppingCartBottomBarHelper = new ShoppingCartBottomBarHelper(this,
				findViewById(R.id.layout_shopping_cart_bottom), mSeller.id);
		mShoppingCartBottomBarHelper.changeSettlementText("提交订单");
		mShoppingCartBottomBarHelper
				.setOnSettlementClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onClickSettlementBtn();
					}
				});

		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);
		mShoppingCartBusiness = loadBusiness(ShoppingCartBusiness.class);
		mShoppingCartBusiness.registerListener(mShoppingCartListener);
		mOrderBusiness = loadBusiness(OrderBusiness.class);
		mOrderBusiness.registerListener(mOrderListener);
		// mPrivilegeInfo is still null here, so this call hides the tip until a privilege result
		// arrives.
		updatePrivilegeInfos();
		query();

		// This privilege request runs alongside the cart query. Either result may come back first,
		// and each path calls updatePrivilegeInfos so the tip ends up consistent.
		ShopPrivilegeParams params = new ShopPrivilegeParams();
		params.sellerId = mSeller.id;
		mShoppingCartBusiness.request(this, params);
	}

	@Override
	protected void actionFinish() {
		mShoppingCartBusiness.unregisterListener(mShoppingCartListener);
		mOrderBusiness.unregisterListener(mOrderListener);

		// The null check lets finishing go through even if init never built the bottom bar.
		if (mShoppingCartBottomBarHelper != null) {
			mShoppingCartBottomBarHelper.destroy();
		}
		super.actionFinish();
	}

	public static void open(Activity activity, Seller seller) {
		Intent intent = new Intent(activity, ShoppingCartActivity.class);
		intent.putExtra(BUNDLE_SELLER, seller);
		activity.startActivity(intent);
	}

	public static void open(Activity activity, String sellerId) {
		Seller seller = new Seller();
		seller.id = sellerId;
		open(activity, seller);
	}

	private void query() {
		showLoadingDialog();
		QueryShoppingCartDataParams params = new QueryShoppingCartDataParams();
		params.sellerId = mSeller.id;
		mShoppingCartBusiness.request(this, params);
	}

	/**
	 * Results for another seller are dropped before the loading dialog is dismissed, so this
	 * screen's own query still controls the dialog. On success the list is replaced, not merged. A
	 * null goods list leaves the cart empty.
	 */
	private void onQueryShoppingCartDataResult(QueryShoppingCartDataResult result) {
		QueryShoppingCartDataParams params = result.requestEntity;
		if (!mSeller.id.equals(params.sellerId)) {
			return;
		}
		dismissLoadingDialog();
		if (result.code == 0) {
			mGoodses.clear();
			if (result.goodses != null) {
				mGoodses.addAll(result.goodses);
			}
			mListAdapter.updateData(mGoodses);
			updatePrivilegeInfos();
		} else {
			showFailToast(result);
		}
	}

	/**
	 * The tip appears only when a positive privilege price is known. Example: achieve price 50,
	 * privilege price 5, cart sum 42. The sum is below 50, so the tip gets the shortfall 50 - 42
	 * appended, printed as "8.0" because the sum is a float. A sum of 50 or more appends the
	 * "already met" text instead.
	 */
	private void updatePrivilegeInfos() {
		if (mPrivilegeInfo != null && mPrivilegeInfo.getPrivilegePrice() > 0) {
			mTipView.setVisibility(View.VISIBLE);
			String tip = getString(R.string.privilege_tip, mPrivilegeInfo.getAchievePrice(), mPrivilegeInfo.getPrivilegePrice());
			float price = MiscUtil.getGoodsesSumPrice(mGoodses);
			if (price >= mPrivilegeInfo.getAchievePrice()) {
				tip += "，您已满足";
			} else {
				tip += "，还差" + (mPrivilegeInfo.getAchievePrice() - price) + "元";
			}
			mTipView.setText(tip);
		} else {
			mTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * Not logged in, or an empty cart, returns without any request or message. The request id is
	 * recorded so that onPlaceOrderResult can recognise its own response.
	 */
	private void onClickSettlementBtn() {
		if (!LoginManager.checkLogin(this, "shoppingcart")) {
			return;
		}
		if (CollectionUtil.isEmptyOrNull(mGoodses)) {
			return;
		}
		showLoadingDialog();
		PlaceOrderParams params = new PlaceOrderParams();
		params.goods = PlaceOrderParams.generateGoodsStr(mGoodses);
		addRequestId(mOrderBusiness.request(this, params));
	}

	private OrderListener mOrderListener = new OrderListener() {

		@Override
		public void onPlaceOrderResult(PlaceOrderResult result) {
			ShoppingCartActivity.this.onPlaceOrderResult(result);
		}

	};

	private void onPlaceOrderResult(PlaceOrderResult result) {
		// The order listener is shared with other cart screens: an order placed from another is
		// not this one's.
		if (!isMyRequestAndRemove(result.reqeustId)) {
			return;
		}
		dismissLoadingDialog();
		// On success the stored cart for this seller and the on-screen list are both emptied
		// before moving on. Returning from the pay screen therefore shows an empty cart. The four
		// order amounts from orderPayInfo are passed on as extras.
		if (result.isSuccess()) {
			mShoppingCartBusiness.clearGoodses(mSeller.id);
			mGoodses.clear();
			mListAdapter.updateData(mGoodses);
			updatePrivilegeInfos();

			Intent intent = new Intent(ShoppingCartActivity.this,
					PayActivity.class);
			intent.putExtra(PayActivity.BUNDLE_ORDER_ID, result.orderPayInfo.orderId);
			intent.putExtra(PayActivity.BUNDLE_ORDER_PRICE, result.orderPayInfo.orderPrice);
			intent.putExtra(PayActivity.BUNDLE_GOODS_PRICE, result.orderPayInfo.goodsPrice);
			intent.putExtra(PayActivity.BUNDLE_LOGISTIS_PRICE, result.orderPayInfo.logisticsPrice);
			startActivity(intent);
		} else {
			showFailToast(result);
		}
	}

	private ShoppingCartListener mShoppingCartListener = new ShoppingCartListener() {

		@Override
		public void onShopPrivilegeResult(ShopPrivilegeResult result) {
			// Results for another seller, or with no positive privilege price, are ignored, so any
			// earlier privilege info stays in place.
			if (mSeller.id.equals(result.requestEntity.sellerId) && result.getPrivilegePrice() > 0) {
				mPrivilegeInfo = result;
				updatePrivilegeInfos();
			}
		}

		@Override
		public void onQueryShoppingCartDataResult(
				QueryShoppingCartDataResult result) {
			ShoppingCartActivity.this.onQueryShoppingCartDataResult(result);
		}
	};

	/**
	 * Binds each Goods to a row with an image, a name, a price and a count stepper. The adapter
	 * itself listens for count changes on every row.
	 */
	private class ListAdapter extends BaseListAdapter<Goods> implements
			ModifiableNumberView.OnNumberChangedListener {

		private class ViewHolder {
			View rootView;
			ImageView iconView;
			TextView nameView;
			TextView priceView;
			ModifiableNumberView numberView;
		}

		@Override
		protected ConvertView newConvertView(int position, ViewGroup parent) {
			View convertView = View.inflate(ShoppingCartActivity.this,
					R.layout.item_shopping_cart, null);
			ViewHolder holder = new ViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.numberView = (ModifiableNumberView) convertView
					.findViewById(R.id.btn_count);
			holder.rootView = convertView;
			return new ConvertView(convertView, holder);
		}

		@Override
		protected void bindData(int position, Object viewHolder, final Goods item) {
			ViewHolder holder = (ViewHolder) viewHolder;
			ImageLoader.get()
					.create(ShoppingCartActivity.this)
					.loadUrl(item.iconUrl)
					.scaleType(0)
					.roundedCorners(DensityUtil.dip2px(3.0F))
					.view(holder.iconView)
					.placeholder(ImageHelper.getGoodsPlaceHolderResid())
					.process();
			holder.nameView.setText(item.name);
			holder.priceView.setText(StringFormatHelper.formatPriceString(MiscUtil.getGoodsPrice(item)));
			// The count stepper is bounded by the stock count above and 0 below. Reaching 0 is how
			// the user asks to remove the item.
			holder.numberView.setNumber(item.count);
			holder.numberView.setMaxNumber(item.stokeCount);
			holder.numberView.setMinNumber(0);
			holder.numberView.setOnNumberChangedListener(this);
			holder.numberView
					.setOnMaxReclickListener(new ModifiableNumberView.OnMaxReclickListener() {

						@Override
						public void onMaxReclicked(
								ModifiableNumberView numberView) {
							// This listener fires when the user presses increase again at the
							// stock limit, and shows an out-of-stock toast.
							showToast("库存不足");
						}
					});
			// The tag is how onNumberChanged gets back the Goods for a row. It is reset on each
			// bind because rows are reused.
			holder.numberView.setTag(item);
		}

		@Override
		public void onNumberChanged(final ModifiableNumberView view, int oldNum, final int newNum) {
			// The new count is written to the Goods first, so the price sum used by
			// updatePrivilegeInfos reflects it. An increase passes the whole Goods to
			// increaseGoods. A decrease that stays above 0 calls decreaseGoods with the id.
			final Goods goods = (Goods) view.getTag();
			goods.count = newNum;
			if (newNum > oldNum) {
				mShoppingCartBusiness.increaseGoods(mSeller.id, goods);
			} else if (goods.count == 0) {
				goods.count = 1;
				view.setNumber(1);
				// 删除当前商品
				BaseAlertDialog alertDialog = new BaseAlertDialog(
						mSelfActivity);
				alertDialog.setTitle("提示");
				alertDialog.setMessage("您确定要移除该商品吗？");
				alertDialog.setLeftBtnInfo("取消",
						null);
				alertDialog.setRightBtnInfo("确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mShoppingCartBusiness
										.decreaseGoods(mSeller.id, goods.id);
								mGoodses.remove(goods);
								mListAdapter.updateData(mGoodses);
								updatePrivilegeInfos();
							}
						});
				alertDialog.show();
			} else {
				mShoppingCartBusiness.decreaseGoods(mSeller.id, goods.id);
			}
			// Every change refreshes the rows and recomputes the privilege shortfall. This also
			// covers the pending-removal case, where the count is still 1.
			mListAdapter.updateData(mGoodses);
			updatePrivilegeInfos();
		}
	}
}
