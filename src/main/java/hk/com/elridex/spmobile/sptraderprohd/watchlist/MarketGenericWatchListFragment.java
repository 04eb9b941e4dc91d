/*
 * Shows the products of the chosen watch-list category, with three rows of category tabs (group,
 * category, subcategory) above the list. A horizontal swipe animates the list and moves to the
 * next or previous tab, trying the deepest populated level first and wrapping at the group level.
 * A single tap on a row opens the order ticket for that row's product code. onProductsLoaded
 * rebuilds the rows and the base class's code, index and decimal maps on the UI thread. In
 * SNAPSHOT stream mode prices are refreshed on load and by pull-to-refresh; other modes hide the
 * last-update bar and disable pull-to-refresh.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.Direction;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.common.AppLinkPolicy;
import hk.com.elridex.spmobile.sptraderprohd.common.StreamMode;
import hk.com.elridex.spmobile.sptraderprohd.quoteprice.ScrollableQuotePriceAddOrderActivity;

import app.lang.Language;
import app.options.WatchlistItem;
import app.options.ChartWatchlistItem;
import app.options.RowHolder;
import app.util2.DialogUtils;
import app.i18n.Strings;
import app.i18n.TradingKey;
import langmenu.ProductListCallback;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class MarketGenericWatchListFragment extends AbstractGenericWatchListFragment implements LanguageAware, ProductListCallback {	
	private View listContainer;
	
	private View overviewContainer; 

	private View lastUpdateContainer;
	
	private View noProductsContainer;
	
	private TextView noProductsText;

	private TouchListener touchListener;

	private GestureDetector gestureDetector;

	private WatchListMarketDataListener marketListener;

	/**
	 * Product code of the last tapped row, read later by the posted openOrderTicket runnable.
	 */
	private String selectedProductCode;
	
	/**
	 * Return the target corresponding to the direction of the swipe;
	 * for a left-to-right swipe, fall back to the default target if none is found.
	 */
	private TextView getRightTargetOr(Direction swipeDirection) {
	    // Levels are tried from deepest to shallowest. For example, with subcategories shown and
	    // the last subcategory selected, a right-to-left swipe finds no subcategory or category
	    // target, moves to the next group, and past the last group wraps to the first group view.
	    TextView rightTarget = null;
		if (CollectionUtils.isNotEmpty(subcategories)) {
            if (swipeDirection == Direction.RIGHT_TO_LEFT) {
                TextView right = subcategoryScrollViewData.findRightTarget();
                if (right == null) {
                    right = categoryScrollViewData.findRightTarget();
                }
                if (right == null) {
                    right = categoryGroupScrollViewData.findRightTarget();
                }
                if (right == null) {
                    right = categoryGroupScrollViewData.firstView();
                }
                rightTarget = right;
            }
            if (swipeDirection == Direction.LEFT_TO_RIGHT) {
                TextView left = subcategoryScrollViewData.findLeftTarget();
                if (left == null) {
                    left = categoryScrollViewData.findLeftTarget();
                }
                if (left == null) {
                    left = categoryGroupScrollViewData.findLeftTarget();
                }
                rightTarget = left;
            }
        } else if (CollectionUtils.isNotEmpty(categories)) {
            if (swipeDirection == Direction.RIGHT_TO_LEFT) {
                TextView right = categoryScrollViewData.findRightTarget();
                if (right == null) {
                    right = categoryGroupScrollViewData.findRightTarget();
                }
                if (right == null) {
                    right = categoryGroupScrollViewData.firstView();
                }
                rightTarget = right;
            }
            if (swipeDirection == Direction.LEFT_TO_RIGHT) {
                TextView left = categoryScrollViewData.findLeftTarget();
                if (left == null) {
                    left = categoryGroupScrollViewData.findLeftTarget();
                }
                rightTarget = left;
            }
        } else {            
            if (swipeDirection == Direction.RIGHT_TO_LEFT) {
                TextView right = categoryGroupScrollViewData.findRightTarget();
                if (right == null) {
                    right = categoryGroupScrollViewData.firstView();
                }
                rightTarget = right;
            }
            if (swipeDirection == Direction.LEFT_TO_RIGHT) {
                TextView left = categoryGroupScrollViewData.findLeftTarget();
                rightTarget = left;
            }
	    }
	    // Left-to-right wrap: past the first tab it falls back to the last group view.
	    if (rightTarget == null && swipeDirection == Direction.LEFT_TO_RIGHT) {
	        rightTarget = categoryGroupScrollViewData.lastView();
	    }
		return rightTarget;
	}
	
	class SwipeListener extends HorizontalSwipeListener {

		private Context context;

		public SwipeListener(Context context) {
			this.context = context;
		}

		/**
		 * Returns before animating when no target exists, so the list does not move without a tab
		 * change; otherwise it plays the slide animation on the list container and hands the
		 * target to scrollToView.
		 */
		private void animateSwipe(Direction direction) {
			TextView v = getRightTargetOr(direction);

			if (v == null) {
				return;
			}
			
			Animation animation = null;

			switch (direction) {
			case RIGHT_TO_LEFT:
				animation = AnimationUtils.loadAnimation(context,
						R.anim.left_swipe);
				break;
			
			case LEFT_TO_RIGHT:
				animation = AnimationUtils.loadAnimation(context,
						R.anim.right_swipe);
				break;
			}
			
			listContainer.startAnimation(animation);
			
			scrollToView(v);
		}
		
		@Override
		public void onSwipeRight() {
			// onSwipeRight maps to RIGHT_TO_LEFT, which loads the left_swipe animation;
			// onSwipeLeft is the mirror.
			animateSwipe(Direction.RIGHT_TO_LEFT);
		}

		@Override
		public void onSwipeLeft() {
			animateSwipe(Direction.LEFT_TO_RIGHT);
		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			// Returning false leaves the tap unconsumed when permissionMode is NONE.
			if (permissionMode == AppLinkPolicy.NONE) {
				return false;
			}

			// pointToPosition can return an invalid position for a point between rows; any
			// resulting exception is caught below, only logged, and the tap is still reported as
			// handled.
			int position = listView.pointToPosition((int) event.getX(), (int) event.getY());

			try {
				Object payload = ((RowHolder) getRowView(position).getTag()).payload;

				if (payload == null) {
					return false;
				}

				// Only rows whose payload is a product code string open an order ticket.
				if (payload instanceof String == false) {
					return false;
				}

				selectedProductCode = (String) payload;

				openOrderTicket();
				
				
			} catch (Exception e) {
				SPLog.e(logTag, Log.getStackTraceString(e));
			}

			return true;
		}
	}

	/**
	 * Runs on the handler and reads selectedProductCode when it runs, not when it is posted. With
	 * app option 80 set it records the product as recent and opens the DialogUtils screen;
	 * otherwise it starts the order activity with the product code and a reset flag.
	 */
	private void openOrderTicket() {
		getHandler().post(new Runnable() {

			@Override
			public void run() {
				if (apiProxyWrapper.getTradeContext().isAppOptionSet(80)) {
					saveRecentProduct(selectedProductCode);
					DialogUtils.openTeletextIxveVio(getActivity(), null);
				} else {
					Intent intent = new Intent(getActivity(),
							ScrollableQuotePriceAddOrderActivity.class);
					apiApplication.getTradingSession().setCurrentScreen(2);
					intent.putExtra("ProductCode", selectedProductCode);
					intent.putExtra("ResetOrderTicket", true);
					// Both the intent flag and overridePendingTransition(0, 0) turn off the
					// transition animation.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
				}
			}
		});
	}
	
	class TouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch goes to the gesture detector so swipes and taps are recognised on each
			// view this listener is attached to.
			return gestureDetector.onTouchEvent(event);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_generic_watchlist;
	}

	@Override
	public void refreshView() {
	}

	@Override
	public void refreshLabel() {
	}

	@Override
	public AdapterView.OnItemClickListener getItemClickListener() {
		return null;
	}

	@Override
	public List getProductCodes() {
		return null;
	}

	@Override
	public void onProductsLoaded(final List dataList) {
		// Cleared at once on the calling thread; the view work below is posted to the handler.
		loading = false;

		getHandler().post(new Runnable() {

			@Override
			public void run() {
				synchronized (this) {
					hideProgressBar();

					if (CollectionUtils.isEmpty(dataList)) {
						noProductsContainer.setVisibility(View.VISIBLE);
					} else {
						noProductsContainer.setVisibility(View.GONE);
					}

					// Old rows and maps are cleared before rebuilding so rows are not duplicated
					// on reload.
					clearProducts();

					// Counts rows so productRowIndex maps each product code to its position in
					// productRows, e.g. the third entry gets index 2.
					int i = 0;

					for (ProductCategoryData data : (List<ProductCategoryData>) dataList) {
						data.changeLanguage(languageId);

						WatchlistItem item = new ChartWatchlistItem();
						
						item.setProductCode(data.getProdCode());
						item.setProductName(data.getProdName());
						// The item position holds the decimal places of the price, copied into
						// productDecimalPlaces below.
						item.setPosition(data.getDecInPrice());
						item.setPayload(data.getProdCode());
						item.setSelected(showPriceDetail);
						
						// Only entries with a product code are added to the code list and decimal
						// map, but every entry still gets a row.
						if (StringUtils.isNotEmpty(item.getProductCode())) {
							productCodes.add(item.getProductCode());
							productDecimalPlaces.put(item.getProductCode(), item.getPosition());
						}

						fillProductInfo(item, data.getProdCode());
						productRowIndex.put(data.getProdCode(), i++);
						productRows.add(item);
						
						TProduct product = apiProxyWrapper.getCacheHolder()
								.getProductCache().getProduct(data.getProdCode());
						
						// A non-empty name from the category data overrides the cached product
						// name before the row is displayed.
						if (StringUtils.isEmpty(data.getProdName()) == false) {
							product.ProdName = data.getProdName();
						}
						
						updateProductDisplay(product);
					}

					productAdapter.notifyDataSetChanged();

					// Snapshot mode has no streaming updates, so prices are fetched once the list
					// is built.
					if (streamMode == StreamMode.SNAPSHOT) {
						refreshPrices();
					}
				}
			}
		});
	}	

	/**
	 * Visible rows are reused: with first visible 10 and 5 children, last is 14, and position 12
	 * returns child 2. Positions off screen get a fresh view from the adapter with no recycled
	 * view.
	 */
	public View getRowView(int position) {
	    int first = listView.getFirstVisiblePosition();
	    int last = first + listView.getChildCount() - 1;

        if (position < first || position > last) {
            // Just use the default getView
            return listView.getAdapter().getView(position, null, listView);
        } else {
            return listView.getChildAt(position - first);
        }
    }
	
	@Override
	protected void fillExtraInfo(WatchlistItem item) {
	}

	@Override
	public void onLanguageChanged(Language language) {
		this.languageId = language;

		// Reloads products and rebuilds the tabs so names and labels use the new language.
		reloadProducts(false);
		initCategory();
	}

	@Override
	protected void initViews(View view) {
		overviewContainer = view.findViewById(R.id.overviewContainer);
		listContainer = view.findViewById(R.id.listViewContainer);
		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
		lastUpdateContainer = view.findViewById(R.id.priceLastUpdateContainer);
		noProductsContainer = view.findViewById(R.id.textViewNoProductsContainer);
		noProductsText = (TextView) view.findViewById(R.id.textViewNoProducts); 
		
		// Binds the scroll view and container for each of the three tab levels that
		// getRightTargetOr searches.
		categoryGroupScrollViewData.scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
		categoryGroupScrollViewData.container = (LinearLayout) view.findViewById(R.id.scrollViewContainer);
		categoryGroupScrollViewData.scrollView.setSmoothScrollingEnabled(true);
		
		categoryScrollViewData.scrollView = (HorizontalScrollView) view.findViewById(R.id.categoryScrollView);
		categoryScrollViewData.container = (LinearLayout) view.findViewById(R.id.categoryScrollViewContainer);
		categoryScrollViewData.scrollView.setSmoothScrollingEnabled(true);
		
		subcategoryScrollViewData.scrollView = (HorizontalScrollView) view.findViewById(R.id.subcategoryScrollView);
		subcategoryScrollViewData.container = (LinearLayout) view.findViewById(R.id.subcategoryScrollViewContainer);
		subcategoryScrollViewData.scrollView.setSmoothScrollingEnabled(true);
	}
	
	@Override
	public void initCategory() {
		super.initCategory();
		if (priceSourceLabel != null) {
			priceSourceLabel.setText(Strings.getText(languageId, TradingKey.PRICE_SOURCE_TEXT));
		}
	}

	@Override
	public void resetScrollPosition() {
		super.resetScrollPosition();
		// Visible products are unsubscribed before the rows are cleared; the progress bar stays
		// until onProductsLoaded hides it.
		unsubscribeVisibleProducts();
		productRows.clear();
		productRowIndex.clear();
		productAdapter.notifyDataSetChanged();
		showProgressBar();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		marketListener = new WatchListMarketDataListener(this);
		
		noProductsText.setText(Strings.getText(languageId, TradingKey.ERR_NO_PRODUCT_FOUND));
		
		gestureDetector = new GestureDetector(getSpActivity(),
				new MarketGenericWatchListFragment.SwipeListener(getSpActivity()));

		touchListener = new TouchListener();
		// The same listener is attached to the list and the empty-state views so swipes still
		// change tabs when no products are shown.
		listView.setOnTouchListener(touchListener);
		noProductsContainer.setOnTouchListener(touchListener);
		overviewContainer.setOnTouchListener(touchListener);
		noProductsText.setOnTouchListener(touchListener);
		
		// Only snapshot mode shows the last-update bar and refreshes prices on pull-to-refresh;
		// other modes hide the bar and disable pulling.
		if (streamMode == StreamMode.SNAPSHOT) {
			lastUpdateContainer.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					refreshPrices();
				}
			});
		} else {
			lastUpdateContainer.setVisibility(View.GONE);
			swipeRefreshLayout.setEnabled(false);
		}
	}

	@Override
	public MarketDataListener getMarketDataListener() {
		return marketListener;
	}

	@Override
	public void onShow() {
		super.onShow();
		apiApplication.getTradingSession().setCurrentScreen(
				AnalyticsScreen.PRODUCT_CATEGORY);
		// Subscribes prices for the rows currently visible each time the screen is shown.
		subscribeVisibleProducts();
	}
}
