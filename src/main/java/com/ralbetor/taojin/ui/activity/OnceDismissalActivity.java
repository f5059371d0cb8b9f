/*
 * Shows the user's open positions so they can pick any or all of them and close them in one
 * request. The list is rebuilt every second: onResume posts refreshTask, each price response
 * stores AppState.marketData and calls loadHoldings, and loadHoldings fills each order with its
 * current price, price colour, floating profit and total. Selection is kept as order ids in
 * selectedIds, and refreshSelection copies it onto the freshly loaded beans, so checks survive
 * each reload. Confirming in the popup sends every selected order id to batchRemoveOrders; success
 * sets AppState.positionsClosed and closes the screen. During loadHoldings an order may also be
 * sent for a single non-forced close through closePosition, which closingIds keeps to one request
 * per order.
 */
package com.ralbetor.taojin.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.app.commonlibrary.utils.ClickUtils;
import com.app.commonlibrary.utils.EventSender;
import com.app.commonlibrary.views.LoadingDialog.ToastUtil;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshBase;
import com.app.commonlibrary.views.pulltorefresh.PullToRefreshListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ralbetor.taojin.R;
import com.ralbetor.taojin.adapter.HavedwarehouseWindowAdapterNew;
import com.ralbetor.taojin.adapter.OnceDismissalAdapter;
import com.ralbetor.taojin.global.AppState;
import com.ralbetor.taojin.base.BaseActivity;
import com.ralbetor.taojin.crypto.RequestEncrypter;
import com.ralbetor.taojin.entity.DealCloseWareHouseEntity;
import com.ralbetor.taojin.entity.DealCloseWareHouseNewEntity;
import com.ralbetor.taojin.entity.OrdersBean;
import com.ralbetor.taojin.entity.ProductPrice;
import com.ralbetor.taojin.entity.UmengEnum;
import com.ralbetor.taojin.http.HttpCallback;
import com.ralbetor.taojin.http.RetrofitManager;
import com.ralbetor.taojin.util.Logger;
import com.ralbetor.taojin.util.PriceFormatter;
import com.ralbetor.taojin.util.RxSchedulers;
import com.ralbetor.taojin.util.tools.AppUtils;
import com.ralbetor.taojin.util.tools.UmengUtils;
import com.ralbetor.taojin.views.PopupDialog;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;

//一键平仓
public class OnceDismissalActivity extends BaseActivity {

	@BindView(R.id.pullToRefreshListView)
	PullToRefreshListView pullToRefreshListView;
	/**
	 * Holds the orders currently on screen; its beans are replaced on every successful reload.
	 */
	OnceDismissalAdapter orderAdapter;
	@BindView(R.id.checkbox_once)
	CheckBox checkboxOnce;
	PopupDialog popupDialog;
	@BindView(R.id.txt_next)
	TextView txtNext;
	/**
	 * Backs the order list in the confirmation popup. It is null whenever the popup has been
	 * cancelled or the close has succeeded, and submitClose and refreshSelection check for that.
	 */
	private HavedwarehouseWindowAdapterNew windowsAdapter;

	/**
	 * Beans checked at the moment, rebuilt from selectedIds by refreshSelection and from the check
	 * flags by initDialogViews.
	 */
	private List<OrdersBean> selectedOrders = new ArrayList<>();
	/**
	 * The selection itself, stored as order ids rather than beans because each reload brings new
	 * bean objects.
	 */
	private List<Integer> selectedIds = new ArrayList<>();
	/** Orders whose automatic close has been sent and not yet answered. */
	private Set<Integer> closingIds = new HashSet<>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_once_dismissal);
		ButterKnife.bind(this);
		if (selectedIds != null) {
			// Every new screen starts with nothing selected.
			selectedIds.clear();
		} else {
			selectedIds = new ArrayList<>();
		}
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// refreshTask runs refreshPrice at once and then posts itself again every 1000 ms until
		// onPause removes it.
		handler.post(refreshTask);


		// Loads holdings at once so the list shows before the first price response. Rows get
		// prices only after AppState.marketData is set.
		loadHoldings();
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshTask);
	}

	@OnClick({R.id.lin_check, R.id.txt_next})
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
			case R.id.lin_check:
				// Select-all does nothing while there are no orders.
				if (orderAdapter == null || orderAdapter.getData() == null || orderAdapter.getData().size() <= 0) {
					return;
				}

				// The box is flipped first and then read, so the branch below acts on the new
				// state.
				checkboxOnce.setChecked(!checkboxOnce.isChecked());
				if (checkboxOnce.isChecked()) {
					selectedIds.clear();
					for (OrdersBean bean : orderAdapter.getData()) {
						selectedIds.add(bean.getOrderId());
					}
					txtNext.setEnabled(true);
				} else {
					selectedIds.clear();
					txtNext.setEnabled(false);
				}
				refreshSelection();
				break;
			case R.id.txt_next:
				showDetermineDialog();
				break;
		}
	}

	/**
	 * Builds the confirmation popup; initDialogViews fills it before it is shown.
	 */
	private void showDetermineDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_once_dismissal_determine, null);
		initDialogViews(view);
		popupDialog = new PopupDialog.PopupBuilder(this)
				.setView(view)
				.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				.setFocusable(true)
				.setOutsideTouchable(true)
				.setBackgroundDim(true)
				.build();
		popupDialog.show(this);
	}

	private void initDialogViews(View view) {
		ListView listView = (ListView) view.findViewById(R.id.listview_checked);
		windowsAdapter = new HavedwarehouseWindowAdapterNew();
		listView.setAdapter(windowsAdapter);
		// The popup lists the orders whose check flag is set, which refreshSelection has just
		// synced with selectedIds.
		selectedOrders.clear();
		if (orderAdapter != null && orderAdapter.getData() != null && orderAdapter.getData().size() > 0) {
			for (OrdersBean bean : orderAdapter.getData()) {
				if (bean.ismHavedChecked()) {
					selectedOrders.add(bean);
				}
			}
		}
		windowsAdapter.setData(selectedOrders);
		view.findViewById(R.id.dialog_btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
				// Dropping the adapter also stops refreshSelection from pushing later reloads into
				// the closed popup.
				windowsAdapter = null;
				selectedOrders.clear();
			}
		});
		view.findViewById(R.id.dialog_btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				submitClose();
			}
		});
	}

	private void submitClose() {
		// No close request goes out when the popup has no adapter or an empty list.
		if (windowsAdapter == null || windowsAdapter.getData() == null || windowsAdapter.getData().size() <= 0) {
			return;
		}

		// Example: orders 5 and 7, both with typeId 3, are sent as orderids "[5, 7]" and typeids
		// "[3]", because the set drops the repeated type.
		List<Number> orderids = new ArrayList<>();
		Set<Number> typeids = new HashSet<>();
		for (OrdersBean bean : windowsAdapter.getData()) {
			orderids.add(bean.getOrderId());
			typeids.add(bean.getTypeId());
		}

		JSONObject content = new JSONObject();
		content.put("orderids", orderids.toString());
		content.put("force", true);
		content.put("typeids", typeids.toString());

		RetrofitManager.getInstance().createApi()
				.batchRemoveOrders(RequestEncrypter.encrypt(content.toString()))
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new HttpCallback<List<DealCloseWareHouseEntity>>() {
					@Override
					public void onSuccess(List<DealCloseWareHouseEntity> entitys) {
						onCloseSuccess(entitys);
					}

					@Override
					public void onError(int e, String msg) {
						// On failure only the server message is shown, and the popup stays open so
						// the user can retry.
						ToastUtil.show(msg);
					}
				});
	}

	private void onCloseSuccess(List<DealCloseWareHouseEntity> entitys) {
		if (popupDialog != null && popupDialog.isShowing()) {
			// The dismiss goes through runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					popupDialog.dismiss();
				}
			});
		}

		windowsAdapter = null;
		selectedOrders.clear();
		txtNext.setEnabled(false);
		txtNext.setText("确定");
		// Shared flag that other screens can read to learn that positions were closed here.
		AppState.positionsClosed = true;
		finish();
	}

	private void initListView() {
		orderAdapter = new OnceDismissalAdapter(this);
		// Pull gestures are off, because the list refreshes itself on the price timer.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.setAdapter(orderAdapter);

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Taps within 400 ms of the previous one are ignored.
				if (ClickUtils.isFastClick(400)) {
					return;
				}
				// The tapped position is one higher than the index in the adapter data, so one is
				// taken off. Rows with order id 0 can't be selected.
				if (orderAdapter.getData().get(position - 1).getOrderId() == 0) return;

				toggleOrder(orderAdapter.getData().get(position - 1).getOrderId());
				// This must follow toggleOrder, because it counts the check flags that
				// refreshSelection has just set.
				updateCheckState();
			}
		});
	}

	/**
	 * The select-all box is checked only when every row is checked, and the confirm button is
	 * enabled while at least one row is checked.
	 */
	private void updateCheckState() {
		if (orderAdapter != null && orderAdapter.getData() != null && orderAdapter.getData().size() > 0) {
			int count = 0;
			for (OrdersBean bean : orderAdapter.getData()) {
				if (bean.ismHavedChecked()) {
					count++;
				}
			}
			if (count == orderAdapter.getData().size()) {
				checkboxOnce.setChecked(true);
			} else {
				checkboxOnce.setChecked(false);
			}
			if (count > 0) {
				txtNext.setEnabled(true);
			} else {
				txtNext.setEnabled(false);
			}
		}
	}

	private void toggleOrder(int id) {
		if (selectedIds != null) {
			if (selectedIds.size() > 0 && selectedIds.contains(id)) {
				// The cast makes this remove the id as an object. With a bare int it would remove
				// by index.
				selectedIds.remove((Integer) id);
			} else {
				selectedIds.add(id);
			}
			refreshSelection();
		}
	}

	/**
	 * Puts selectedIds onto the current beans and updates the confirm label. With ids 5 and 7 both
	 * loaded, two rows are checked and the label reads the determine text followed by "(2)". Ids
	 * that are no longer loaded are kept but not counted.
	 */
	private void refreshSelection() {
		if (orderAdapter == null || orderAdapter.getData() == null || orderAdapter.getData().size() <= 0) {
			return;
		}

		selectedOrders.clear();
		int count = 0;
		for (OrdersBean bean : orderAdapter.getData()) {
			if (selectedIds.contains(bean.getOrderId())) {
				selectedOrders.add(bean);
				bean.setmHavedChecked(true);
				count++;
			} else {
				bean.setmHavedChecked(false);
			}
		}
		orderAdapter.notifyDataSetChanged();

		if (count > 0) {
			txtNext.setText(getResources().getString(R.string.txt_determine) + "(" + count + ")");
		} else {
			txtNext.setText(getResources().getString(R.string.txt_determine));
		}

		// While the popup is open, its list follows the new selection.
		if (popupDialog != null && popupDialog.isShowing() && windowsAdapter != null) {
			windowsAdapter.setData(selectedOrders);
		}
	}

	private Handler handler = new Handler();
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			refreshPrice();
			// Posting again from inside run is what makes the refresh repeat. onPause breaks the
			// loop by removing the callback.
			handler.postDelayed(this, 1000);
		}
	};

	private void refreshPrice() {
		RetrofitManager.getInstance().createApi().getPrice(new HashMap<String, Object>())
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new HttpCallback<ProductPrice>() {
					@Override
					public void onSuccess(@Nullable final ProductPrice priceScale) {
						// A null or failed price response keeps the previous AppState.marketData
						// and skips the reload.
						if (priceScale != null) {
							AppState.marketData = priceScale;
							loadHoldings();
						}
					}

					@Override
					public void onError(int e, final String msg) {}
				});
	}
	/**
	 * 刷新数据
	 */
	private void loadHoldings() {
		// Nothing is loaded while the user is logged out.
		if (!AppUtils.isLogin()) {
			return;
		}
		RetrofitManager.getInstance().createApi().getOrderList()
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new HttpCallback<List<OrdersBean>>() {
					@Override
					public void onSuccess(List<OrdersBean> data) {
						// When no positions are left, the screen says so and closes.
						if (data == null || data.size() == 0) {
							orderAdapter.clear();
							ToastUtil.show("已经没有持仓！");
							finish();
							return;
						}

						float strAllValue, mCurrentPrice;
						String priceText, referencePrice, typeId;
						for (OrdersBean bean : data) {
							//获取实时价格
							if (AppState.marketData == null) {
								// Until a price response has arrived, orders are shown without
								// prices, profit or totals.
								continue;
							}
							ProductPrice priceScale = AppState.marketData;
							List<ArrayList<String>> priceRows = priceScale.getPrices();
							for (List<String> priceRow : priceRows) {
								// Rows with fewer than 7 columns or no type in column 0 are
								// skipped. The first row whose column 0 equals the order's typeId
								// supplies its price, and the break at the end of the block stops
								// the search there.
								if (priceRow == null || priceRow.size() < 7 || null == priceRow.get(0)) continue;
								//如果到商品组合列表中去找到当前持仓
								typeId = bean.getTypeId() + "";
								if (!priceRow.get(0).equals(typeId)) {
									continue;
								}
								priceText = priceRow.get(2);
								// Column 2 holds the current price. An empty value counts as 0.
								mCurrentPrice = Float.parseFloat(TextUtils.isEmpty(priceText)
										? "0"
										: priceText);
								bean.setmCurrentPrice(mCurrentPrice);

								//根据涨跌设置价格颜色
								priceText = priceRow.get(4);
								// The colour compares the current price with column 4, or with
								// column 3 when column 4 is empty: color_f74f54 when above,
								// color_0cb46a when below, color_333333 when equal. When both are
								// empty the colour is left unchanged.
								if (!TextUtils.isEmpty(priceText)) {
									referencePrice = priceRow.get(4);
									if (mCurrentPrice > Integer.parseInt(referencePrice)) {
										bean.setLaststPriceTextColor(R.color.color_f74f54);
									} else if (mCurrentPrice < Integer.parseInt(referencePrice)) {
										bean.setLaststPriceTextColor(R.color.color_0cb46a);
									} else {
										bean.setLaststPriceTextColor(R.color.color_333333);
									}
								} else {
									priceText = priceRow.get(3);
									if (!TextUtils.isEmpty(priceText)) {
										referencePrice = priceRow.get(3);
										if (mCurrentPrice > Integer.parseInt(referencePrice)) {
											bean.setLaststPriceTextColor(R.color.color_f74f54);
										} else if (mCurrentPrice < Integer.parseInt(referencePrice)) {
											bean.setLaststPriceTextColor(R.color.color_0cb46a);
										} else {
											bean.setLaststPriceTextColor(R.color.color_333333);
										}
									}
								}
								// When the current price, cut to an int, equals the loss or profit
								// limit, a non-forced close is sent for this order. In the other
								// cases, a close is sent when the max and min below differ.
								// closePosition ignores an order whose close is still pending.
								if (bean.getmCurrentPrice().intValue() == bean.getLossLimitPrice() || bean.getmCurrentPrice().intValue() == bean.getProfitLimitPrice()) {
									org.json.JSONObject content = new org.json.JSONObject();
									try {
										content.put("orderid", bean.getOrderId());
										content.put("force", false);
										closePosition(bean, content);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else {
									if (bean.getProfitLimitPrice() > bean.getLossLimitPrice()) {
										float max = Math.max(bean.getLossLimitPrice(), bean.getmCurrentPrice());
										float min = Math.min(bean.getmCurrentPrice(), bean.getProfitLimitPrice());
										if (max != min) {
											org.json.JSONObject content = new org.json.JSONObject();
											try {
												content.put("orderid", bean.getOrderId());
												content.put("force", false);
												closePosition(bean, content);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									} else {
										float min = Math.min(bean.getLossLimitPrice(), bean.getmCurrentPrice());
										float max = Math.max(bean.getmCurrentPrice(), bean.getProfitLimitPrice());
										if (min != max) {
											org.json.JSONObject content = new org.json.JSONObject();
											try {
												content.put("orderid", bean.getOrderId());
												content.put("force", false);
												closePosition(bean, content);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}

								//浮动盈亏
								//浮动盈亏（美元）= (currentPrice - openPrice )x 每手盈亏点 x 手数
								Float strQuoteChange = 0F;
								// Example: current 105, open 100, fluPrice 10, quantity 2 gives
								// 100, which convertMoney then converts.
								Float rawQuoteChange = (mCurrentPrice - Float.parseFloat(bean.getOpenPrice())) * bean.getFluPrice()*bean.getQuantity();
								Float convertedQuoteChange = PriceFormatter.convertMoney(OnceDismissalActivity.this, rawQuoteChange);

								// The magnitude comes from the converted value and the sign from
								// the direction. Flag 0 gains when the price is at or above the
								// open price, and any other flag gains when it is at or below.
								// With the numbers above and a flag other than 0, the result is
								// minus the converted amount.
								if (bean.getFlag() == 0) {
									if (mCurrentPrice >= Float.parseFloat(bean.getOpenPrice())) {
										strQuoteChange = Math.abs(convertedQuoteChange);
									} else {
										strQuoteChange = -Math.abs(convertedQuoteChange);
									}
								} else {
									if (mCurrentPrice <= Float.parseFloat(bean.getOpenPrice())) {
										strQuoteChange = Math.abs(convertedQuoteChange);
									} else {
										strQuoteChange = -Math.abs(convertedQuoteChange);
									}
								}
								Logger.error("strQuoteChange==" + strQuoteChange);
								bean.setStrQuoteChange(strQuoteChange);

								//计算合计
								strAllValue = 0;
								// With no coupon, the total is the converted amount plus the
								// profit. With a coupon it is the profit floored at 0, so a profit
								// of -30 shows 0 and a profit of 20 shows 20.
								if (TextUtils.isEmpty(bean.getCouponId())) {
									strAllValue =  PriceFormatter.convertMoney(OnceDismissalActivity.this, Float.valueOf(bean.getAmount())) + strQuoteChange ;
								}else {
									strAllValue =strQuoteChange >= 0 ?strQuoteChange:0;
								}
								bean.setStrAllValue(strAllValue);
								break;
							}
						}

						//根据typeId进行分组，同组的拍在一起
						Collections.sort(data, new Comparator<OrdersBean>() {
							@Override
							public int compare(OrdersBean left, OrdersBean right) {
								// typeIds are compared as text and right before left, which gives
								// descending order and puts equal typeIds next to each other for
								// the header pass below.
								return Collator.getInstance(Locale.CHINA).compare(right.getTypeId() + "", left.getTypeId() + "");
							}
						});

						//每组只在第一条显示组头
						for (int i = 0; i < data.size(); i++) {
							if (i == 0) {
								data.get(0).isShowHeader = true;
							} else {
								// Only the first row of each run of equal typeIds shows the group
								// header.
								if (data.get(i).getTypeId() == data.get(i - 1).getTypeId()) {
									data.get(i).isShowHeader = false;
								} else {
									data.get(i).isShowHeader = true;
								}
							}
						}
						orderAdapter.setData(data);
						// Copies the selection onto the new beans; without this, the checks would
						// vanish each second.
						refreshSelection();
					}

					@Override
					public void onError(int e, final String msg) {
						// A failed load empties the list, which also makes select-all do nothing.
						orderAdapter.clear();
					}
				});
	}

	private void closePosition(final OrdersBean bean, org.json.JSONObject content) {
		// A reload while the close is under way sends no second close for the same order.
		if (!closingIds.add(bean.getOrderId())) {
			return;
		}
		RetrofitManager.getInstance().createApi().removeOrder(RequestEncrypter.encrypt(content.toString()))
				.compose(RxSchedulers.applySchedulers())
				.subscribe(new HttpCallback<DealCloseWareHouseNewEntity>() {
					@Override
					public void onSuccess(final DealCloseWareHouseNewEntity details) {
						// The id is released whether or not the close succeeds, so a failed order
						// can be tried again on a later reload.
						closingIds.remove(bean.getOrderId());
						loadHoldings();
						// Event 2 is broadcast after a close succeeds.
						EventSender.send(2);
						UmengUtils.onEvent(OnceDismissalActivity.this, UmengEnum.DEAL_HOLD_POSITION_CLOSE_SUCCESS);
					}

					@Override
					public void onError(int e, final String msg) {
						closingIds.remove(bean.getOrderId());
						ToastUtil.show(msg);
						UmengUtils.onEvent(OnceDismissalActivity.this,
								UmengEnum.DEAL_HOLD_POSITION_CLOSE_ERROR);
					}
				});
	}
}
