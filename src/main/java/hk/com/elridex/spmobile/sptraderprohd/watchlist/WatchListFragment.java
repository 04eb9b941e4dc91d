/*
 * Shows the products of the current watch-list page and lets the user flip between pages, add,
 * rename, clear and delete pages, and reorder or remove products in an edit mode. The current page
 * id lives in the trading session, and the pages and their products live in the watch-list
 * repository. Most actions write there and then call refreshView, which reloads the rows through
 * the base class and then runs updatePageControls to reread the page list and the labels. Prices
 * are subscribed only for rows on screen and only in view mode, so entering edit mode unsubscribes
 * first, and leaving it saves the dragged order before subscribing again.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.Checkable;
import app.i18n.Strings;
import app.i18n.TradingKey;
import app.options.ChartRowHolder;
import app.options.ChartWatchlistItem;
import app.options.WatchlistItem;
import app.util2.UiHelper;
import listener.DragListener;
import listener.DropListener;
import listener.RemoveListener;
import search.NavigationMode;
import hk.com.elridex.spapi.listener.MarketDataListener;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spcore.cache.WatchListItem;
import hk.com.elridex.spcore.cache.WatchListPage;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.AccessMode;
import hk.com.elridex.spmobile.sptraderprohd.common.DragNDropListView;
import hk.com.elridex.spmobile.sptraderprohd.common.ListViewMode;
import hk.com.elridex.spmobile.sptraderprohd.common.Direction;
import hk.com.elridex.spmobile.sptraderprohd.common.EmptyInputWatcher;
import hk.com.elridex.spmobile.sptraderprohd.common.HorizontalSwipeListener;
import hk.com.elridex.spmobile.sptraderprohd.common.LifecycleListener;
import hk.com.elridex.spmobile.sptraderprohd.common.TextInputDialog;
import hk.com.elridex.spmobile.sptraderprohd.trades.TradeListActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class WatchListFragment extends BaseQuoteListFragment implements listeners.WatchlistListener {

	private View headerView;
	private View editHeaderView;

	private View viewContainer;

	private ImageButton searchButton;

	private ImageView backButton;
	private ImageView forwardButton;
	private ImageView newButton;
	private ImageView editButton;
	private ImageView clearButton;
	private ImageView deleteButton;
	private ImageView renameButton;
	private ImageView doneButton;
	private TextView editHeaderText;
	/**
	 * Cached page list, reread on every updatePageControls call; it stays null until the first
	 * refresh, and the callers that check it with CollectionUtils.isEmpty treat null as empty.
	 */
	private List<WatchListPage> pages;

	private GestureDetector gestureDetector;
	
	private WatchListDataListener dataListener;
	/**
	 * Width in pixels of the right-hand strip whose touches go to the list instead of the swipe
	 * detector while editing; it is set from 40 dp in onActivityCreated.
	 */
	private int edgeWidth;

	/**
	 * Finds the index of the current page by id, moves one step with wrap-around, stores the new
	 * page id in the session and refreshes. If the id is not in pages, index ends at pages.size(),
	 * so moving forward wraps to 0 and moving back lands on the last page.
	 */
	private void switchPage(Direction direction) {
		int watchListId = this.apiApplication.getTradingSession().getCurrentPage();

		int index = 0;

		for (WatchListPage wlp : this.pages) {
			if (wlp.getId() == watchListId) {
				break;
			}

			index = index + 1;
		}

		// RIGHT_TO_LEFT moves to the next index and LEFT_TO_RIGHT to the previous one. For
		// example, with 3 pages, index 2 forward gives 0 and index 0 back gives 2.
		switch (direction) {
		case RIGHT_TO_LEFT:
			int next = index + 1;
			if (next > this.pages.size() - 1) {
				next = 0;
			}
			index = next;
			break;
		case LEFT_TO_RIGHT:
			int prev = index - 1;
			if (prev < 0) {
				prev = this.pages.size() - 1;
			}
			index = prev;
			break;
		}

		WatchListPage newWatchList = this.pages.get(index);
		int newWatchListId = newWatchList.getId();

		this.apiApplication.getTradingSession().setCurrentPage(newWatchListId);

		refreshView();
	}

	private void updatePageControls() {
		this.pages = this.apiApplication.getWatchListRepository().getPages();

		int watchListId;

		// Back and forward are shown only when the repository reports more than one page.
		if (this.apiApplication.getWatchListRepository().hasMultiplePages(this.pages)) {

			this.backButton.setVisibility(View.VISIBLE);
			this.forwardButton.setVisibility(View.VISIBLE);
		} else {

			this.backButton.setVisibility(View.GONE);
			this.forwardButton.setVisibility(View.GONE);
		}

		watchListId = this.apiApplication.getTradingSession().getCurrentPage();
		// The page with id 1 gets no delete button; INVISIBLE rather than GONE keeps its space in
		// the edit header.
		if (watchListId == 1) {
			this.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			this.deleteButton.setVisibility(View.VISIBLE);
		}

		refreshLabel();
	}

	private void subscribeIfViewing() {

		if (this.viewMode == AccessMode.EDIT)
			return;

		subscribeVisibleRows();
	}

	/**
	 * Collects the product codes in the current adapter order and stores that order for the
	 * current page; every item must be a WatchlistItem or the cast fails.
	 */
	private void saveItemOrder() {

		List<String> productions = new ArrayList<String>();

		for (Checkable ci : items) {
			WatchlistItem wi = (WatchlistItem) ci;
			productions.add(wi.getProductCode());
		}

		indexRows(productions);

		int watchListId = this.apiApplication.getTradingSession().getCurrentPage();
		this.apiApplication.getWatchListRepository().saveProductOrder(watchListId, productions);
	}

	@Override
	protected void subscribeVisibleRows() {

		if (this.viewMode == AccessMode.EDIT)
			return;

		// The loop runs later on the handler, after the current call has returned. Checked items
		// are skipped, so each product is subscribed with dataListener only once.
		this.getHandler().post(new Runnable() {
			public void run() {
				// The loop is also bounded by the item list size, because the last visible position can
				// lie past the item list, for example on a footer.
				for (int i = WatchListFragment.this.listView.getFirstVisiblePosition(); i < WatchListFragment.this.listView
						.getLastVisiblePosition() + 1 && i < WatchListFragment.this.items.size(); ++i) {

					Checkable checkable = WatchListFragment.this.items.get(i);

					if (checkable.isChecked())
						continue; // already subscribe this product

					ChartWatchlistItem item = (ChartWatchlistItem) checkable;
					String productCode = item.getProductCode();

					SPLog.d(LOG_TAG, "Custom subscribe, ProductCode: " + item.getProductCode());

					WatchListFragment.this.apiProxyWrapper.subscribeMarketPrice(productCode, dataListener);
				}
				return;
			}
		});
	}

	@Override
	protected void unsubscribeAllRows() {

		// Only visible rows are unsubscribed. EditModeClickListener calls this while still in view
		// mode, because in edit mode it returns at once.
		if (this.viewMode == AccessMode.EDIT)
			return;

		this.unsubscribeVisibleRows();
	}

	@Override
	public void onProductsLoaded(List<String> productCodes) {
	}

	@Override
	public void onProductsRemoved(int accordId, List<String> productCodes) {
		// Unsubscribes with the same dataListener that subscribeVisibleRows used, then reloads the
		// rows.
		for (String productCode : productCodes) {
			this.apiProxyWrapper.unsubscribeMarketPrice(productCode, this.dataListener);
		}

		refreshView();

	}

	@Override
	public void onProductAdded(int accordId, String productCode) {

		refreshView();
		scrollToEnd();

	}

	@Override
	protected WatchlistItem addItem(String productCode, int category) {
		WatchlistItem item = super.addItem(productCode, category);

		// Matches the new row to the current mode and binds a delete listener to this item, so
		// rows built during editing are editable at once.
		switch (this.viewMode) {
		case VIEW:
			item.setEditable(false);
			break;
		case EDIT:
			item.setEditable(true);
			break;
		}

		DeleteItemClickListener itemListener = new DeleteItemClickListener(item);
		item.setDeleteClickListener(itemListener);

		return item;
	}

	@Override
	public OnItemClickListener createItemClickListener() {
		return new RowItemClickListener();
	}

	@Override
	public void onProductSelected(String productCode) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_watchlist_editable;
	}

	@Override
	public MarketDataListener createMarketDataListener() {
		// Returns null if it is called before onActivityCreated creates the listener.
		return this.dataListener;
	}

	@Override
	public List<String> getProductCodes() {
		int watchListId = this.apiApplication.getTradingSession().getCurrentPage();

		List<WatchListItem> watchListItems = this.apiApplication.getWatchListRepository().getItems(watchListId);

		List<String> productCodes = new ArrayList<String>();

		for (WatchListItem wli : watchListItems) {
			productCodes.add(wli.getProductCode());
		}

		return productCodes;
	}

	@Override
	public void onProductsAdded(int accordId, List<String> productCodes) {
		refreshView();
		scrollToEnd();

	}

	@Override
	protected void initHeaderViews(View viewContainer) {

		// The parameter shadows the field here; the field receives the watchListViewContainer
		// child, which onActivityCreated later uses for swipe touches.
		this.viewContainer = viewContainer.findViewById(R.id.watchListViewContainer);
		this.backButton = (ImageView) viewContainer.findViewById(R.id.imageViewBack);
		this.backButton.setOnClickListener(new PreviousPageClickListener());

		this.forwardButton = (ImageView) viewContainer.findViewById(R.id.imageViewForward);
		this.forwardButton.setOnClickListener(new NextPageClickListener());

		this.searchButton = (ImageButton) viewContainer.findViewById(R.id.imageButtonSearch);
		this.searchButton.setOnClickListener(new WatchListFragment.ProductSearchClickListener(this));

		this.newButton = (ImageView) viewContainer.findViewById(R.id.buttonNew);
		this.editButton = (ImageView) viewContainer.findViewById(R.id.buttonEdit);
		this.clearButton = (ImageView) viewContainer.findViewById(R.id.buttonClear);
		this.deleteButton = (ImageView) viewContainer.findViewById(R.id.buttonDelete);
		this.renameButton = (ImageView) viewContainer.findViewById(R.id.buttonRename);
		this.doneButton = (ImageView) viewContainer.findViewById(R.id.buttonDone);

		this.headerView = viewContainer.findViewById(R.id.watchListHeaderView);
		this.editHeaderView = viewContainer.findViewById(R.id.watchListEditHeaderView);

		this.sectionTitleView.setOnClickListener(new WatchListPagesClickListener());

		this.editHeaderText = (TextView) viewContainer.findViewById(R.id.textViewEditHeader);

		this.newButton.setOnClickListener(new AddPageClickListener());
		this.editButton.setOnClickListener(new WatchListFragment.EditModeClickListener());
		this.clearButton.setOnClickListener(new WatchListFragment.ClearAllClickListener());
		this.deleteButton.setOnClickListener(new WatchListFragment.DeletePageClickListener());
		this.renameButton.setOnClickListener(new RenamePageClickListener());
		this.doneButton.setOnClickListener(new WatchListFragment.DoneClickListener());

		// Drag, drop and remove handling is attached only when the list is a DragNDropListView.
		if (this.listView instanceof DragNDropListView) {
			DragNDropListView listView = (DragNDropListView) this.listView;
			listView.setDropListener(new PageDropListener());
			listView.setRemoveListener(new PageRemoveListener());
			listView.setDragListener(new PageDragListener());
		}
	}

	@Override
	public void unsubscribeRow(int position) {

		super.unsubscribeRow(position);

	}

	@Override
	public void subscribeRow(int position) {

		if (this.viewMode == AccessMode.EDIT)
			return;

		super.subscribeRow(position);
	}

	/**
	 * Switches both headers, and rebinds a delete listener and sets editable on every row, then
	 * redraws. ListViewMode is looked up by the AccessMode constant's name, so each AccessMode
	 * needs a ListViewMode of the same name or valueOf throws IllegalArgumentException.
	 */
	public void setAccessMode(AccessMode viewMode) {
		this.viewMode = viewMode;
		boolean editable = false;
		if (this.listView instanceof DragNDropListView) {
			((DragNDropListView) this.listView).setListViewMode(ListViewMode.valueOf(viewMode.name()));
		}

		switch (viewMode) {
		case VIEW:
			this.headerView.setVisibility(View.VISIBLE);
			this.editHeaderView.setVisibility(View.GONE);
			break;

		case EDIT:
			this.headerView.setVisibility(View.GONE);
			this.editHeaderView.setVisibility(View.VISIBLE);
			editable = true;
			break;
		}

		for (Checkable checkable : items) {
			WatchlistItem item = (ChartWatchlistItem) checkable;
			item.setDeleteClickListener(new DeleteItemClickListener(item));
			item.setEditable(editable);
		}

		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaded() {

	}

	/**
	 * Shows the fragment and then, only inside WatchListContainerActivity, opens product search
	 * for request code 101 when the user is logged in, auto-open is not yet set and the list is
	 * empty.
	 */
	public void openSearchIfEmpty(int requestCode) {

		onShow();

		if (!(spActivity instanceof WatchListContainerActivity))
			return;

		switch (requestCode) {
		case 101:

			if (!apiApplication.getTradingSession().isLoggedIn()) {
				return;
			}

			// The break is the only way to reach the search; any other case falls into default and
			// returns. Setting the flag afterwards stops a second automatic opening until onHide
			// or onDestroyView clears it.
			if (!apiApplication.getTradingSession().isAutoOpenSearch() && CollectionUtils.isEmpty(items))
				break;
		default:
			return;
		}

		this.apiApplication.getTradingSession().setAutoOpenSearch(true);
		searchButton.performClick();
	}

	@Override
	public void onChartTapped() {
		openAddOrder(selectedCode);
	}

	@Override
	public void onProductRemoved(int accordId, String paramString) {

		this.apiProxyWrapper.unsubscribeMarketPrice(paramString, this.dataListener);

		refreshView();
	}

	class AddPageClickListener implements OnClickListener {
		public void onClick(View v) {

			// Proposes a default name made of the localized watch-list word, a space and the new
			// page id.
			final TextInputDialog dialog = new TextInputDialog(	getActivity(), 
																getActivity().getCurrentFocus(), 
																languageId, 
																Strings.get(languageId, TradingKey.ADD_WATCHLIST), 
																Strings.get(languageId, TradingKey.WATCHLIST_NAME));
			
			StringBuilder sb = new StringBuilder();
			sb.append(Strings.get(languageId, TradingKey.WATCHLIST));

			final int newPageId;

			// The new id is the last page's id plus 1, or 2 when there are no pages. For example,
			// pages with ids 1, 2 and 4 give id 5, because the last page is used and not the
			// largest id.
			if (CollectionUtils.isEmpty(pages)) {
				newPageId = 2;
				sb.append(" ");
			} else {
				WatchListPage lastPage = pages.get(pages.size() - 1);

				newPageId = lastPage.getId() + 1;
				sb.append(" ");
			}

			sb.append(newPageId);

			String pageName = sb.toString();

			dialog.getInput().setText(pageName);
			dialog.getInput().setSelection(pageName.length());
			dialog.getInput().addTextChangedListener(new EmptyInputWatcher(dialog));

			dialog.setPositiveButton(Strings.get(languageId, TradingKey.LABEL_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int which) {

					String name = dialog.getInput().getText().toString();

					// On OK, the page is saved under the precomputed id, made current and shown.
					WatchListPage page = new WatchListPage();
					page.setId(newPageId);
					page.setName(name);
					apiApplication.getWatchListRepository().savePage(page);
					apiApplication.getTradingSession().setCurrentPage(newPageId);

					refreshView();
				}
			});

			dialog.show();
		}
	}
	class ClearAllClickListener implements OnClickListener {
		public void onClick(View v) {
			String message = Strings.get(languageId, TradingKey.MSG_CONFIRM_CLEAR_ALL_PRODUCTS);
			// The clearing runs in the listener's onShow callback, which here acts as the confirm
			// action; onHide does nothing.
			UiHelper.showConfirmDialog(getActivity(), languageId, message, new LifecycleListener() {

				@Override
				public void onShow() {
					int watchListId = apiApplication.getTradingSession().getCurrentPage();
					apiApplication.getWatchListRepository().clearPage(watchListId);

					refreshView();
				}

				@Override
				public void onHide() {
					// do nothing
				}
			});
		}
	}
	class DeletePageClickListener implements OnClickListener {
		public void onClick(View v) {

			String pageName = sectionTitleView.getText().toString();

			String message = Strings.get(languageId, TradingKey.MSG_CONFIRM_DELETE_WATCHLIST_PAGE);
			// The {0} placeholder in the localized message is replaced by the current page title.
			message = StringUtils.replace(message, "{0}", pageName);

			UiHelper.showConfirmDialog(getActivity(), languageId, message, new LifecycleListener() {

				@Override
				public void onShow() {
					int watchListId = apiApplication.getTradingSession().getCurrentPage();
					apiApplication.getWatchListRepository().deletePage(watchListId);

					// After the deletion this moves to the previous page, with wrap-around, using
					// the pages list read at the last refresh.
					switchPage(Direction.LEFT_TO_RIGHT);
				}

				@Override
				public void onHide() {
					// do nothing
				}
			});

		}
	}

	class DoneClickListener implements OnClickListener {
		public void onClick(View v) {
			// The mode has to go back to VIEW first; otherwise subscribeIfViewing would return
			// without subscribing.
			setAccessMode(AccessMode.VIEW);
			saveItemOrder();

			subscribeIfViewing();
		}
	}

	class EditModeClickListener implements OnClickListener {
		public void onClick(View v) {
			// Unsubscribes while still in view mode, because unsubscribeAllRows does nothing once
			// the mode is EDIT.
			unsubscribeAllRows();
			setAccessMode(AccessMode.EDIT);
		}
	}

	/**
	 * Hides the dragged row and its move handle and tints it while dragging; onStopDrag restores
	 * visibility, the handle and the saved colour.
	 */
	class PageDragListener implements DragListener {

		private int originalBackground;
		/**
		 * Resolved when the listener is built in initHeaderViews, so an activity must be attached
		 * by then.
		 */
		private int dragColor = UiHelper.getColorFromResource(getActivity(), R.color.lightGrayColor);

		@Override
		public void onStartDrag(View view) {

			view.setVisibility(View.INVISIBLE);

			originalBackground = view.getDrawingCacheBackgroundColor();
			view.setBackgroundColor(dragColor);

			ImageView moveImageView = (ImageView) view.findViewById(R.id.imageViewMove);

			if (moveImageView != null)
				moveImageView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onDrag(int paramInt1, int paramInt2, ListView paramListView) {
		}

		@Override
		public void onStopDrag(View view) {

			view.setVisibility(View.VISIBLE);
			view.setBackgroundColor(originalBackground);

			ImageView moveImageView = (ImageView) view.findViewById(R.id.imageViewMove);

			if (moveImageView != null)
				moveImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Moves the adapter's rows and saves the new order at once, so that a reload of the page while it
	 * is edited (a position push, a removed row) keeps it.
	 */
	class PageDropListener implements DropListener {
		public PageDropListener() {

		}

		@Override
		public void onDrop(int from, int to) {

			adapter.moveItem(from, to);
			saveItemOrder();
			// Redraws the rows so that they show the moved positions.
			listView.invalidateViews();
		}
	}

	class PageRemoveListener implements RemoveListener {
	}

	class NextPageClickListener implements OnClickListener {
		public void onClick(View view) {
			switchPage(Direction.RIGHT_TO_LEFT);
		}
	}

	class PreviousPageClickListener implements OnClickListener {
		public void onClick(View view) {
			switchPage(Direction.LEFT_TO_RIGHT);
		}
	}

	/**
	 * Records that the search started from the watch list and registers the fragment, as a
	 * WatchlistListener, with the session before it opens ProductSearchActivity in BOOKMARKABLE
	 * mode.
	 */
	class ProductSearchClickListener implements OnClickListener {
		private listeners.WatchlistListener listener;

		public ProductSearchClickListener(listeners.WatchlistListener listener) {
			this.listener = listener;
		}

		public void onClick(View view) {

			apiApplication.getTradingSession().setSearchFromWatchList(true);
			apiApplication.getTradingSession().addWatchedItem(this.listener);

			Intent intent = new Intent(spActivity, ProductSearchActivity.class);
			intent.putExtra("ProductSearchViewMode", NavigationMode.BOOKMARKABLE);
			spActivity.startActivity(intent);
		}
	}

	class RenamePageClickListener implements OnClickListener {
		public void onClick(View v) {
			// The old name is taken from the edit header; an unchanged name returns without
			// saving, and any other name is saved for the current page id and written straight
			// into both title views.
			final String oldName = editHeaderText.getText().toString();

			final TextInputDialog dialog = new TextInputDialog( getActivity(), 
																getActivity().getCurrentFocus(), 
																languageId, 
																Strings.get(languageId, TradingKey.RENAME_WATCHLIST), 
																Strings.get(languageId, TradingKey.NEW_WATCHLIST_NAME));

			dialog.getInput().setText(oldName);
			dialog.getInput().setSelection(oldName.length());
			dialog.getInput().addTextChangedListener(new EmptyInputWatcher(dialog));

			dialog.setPositiveButton(Strings.get(languageId, TradingKey.LABEL_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialoginterface, int which) {

					String newName = dialog.getInput().getText().toString();

					if (StringUtils.equals(oldName, newName)) {
						// do nothing
						return;
					}

					WatchListPage page = new WatchListPage();
					page.setId(apiApplication.getTradingSession().getCurrentPage());
					page.setName(newName);
					apiApplication.getWatchListRepository().savePage(page);

					sectionTitleView.setText(newName);
					editHeaderText.setText(newName);
				}
			});

			dialog.show();
		}
	}

	class RowItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView parent, View view, int position, long id) {

			// Taps do nothing in edit mode. Otherwise the chart of a previously selected,
			// different row is recycled first.
			if (viewMode == AccessMode.EDIT)
				return;

			ChartRowHolder holder = (ChartRowHolder)view.getTag();

			ChartRowHolder previousHolder = selectedHolder;
			
			if (previousHolder != null && holder != previousHolder) {
				adapter.recycleChart(previousHolder);
				selectedHolder = null;
			}

			// The payload must be a non-null String product code, or the tap is ignored.
			Object obj = holder.payload;
			if (obj == null)
				return;
			if (obj instanceof String == false)
				return;

			String productCode = (String) obj;

			if (productCode == null)
				return;

			selectedCode = productCode;

			// With the ChartExpandInWatchList setting off (the default), a tap opens the order
			// screen; when it is on, the tap toggles an inline chart on the row. Either way the
			// row becomes the selected one.
			boolean chartExpandInWatchList = apiApplication.getSettings().getBoolean("ChartExpandInWatchList", false);

			if (!chartExpandInWatchList) {
				openAddOrder(productCode);
			} else {
				if (!holder.isExpanded()) {
					adapter.bindChart(holder);
					adapter.setChartSymbol(holder, productCode);
				} else {
					adapter.recycleChart(holder);
				}
			}

			selectedHolder = holder;
		}
	}

	class DeleteItemClickListener implements OnClickListener {

		private WatchlistItem item;

		public DeleteItemClickListener(WatchlistItem searchResultItem) {
			this.item = searchResultItem;
		}

		public void onClick(View view) {
			// Removes the product from the current page in the repository, then goes through
			// onProductRemoved to unsubscribe and reload.
			int watchListId = apiApplication.getTradingSession().getCurrentPage();

			apiApplication.getWatchListRepository().remove(watchListId, item.getProductCode());

			onProductRemoved(watchListId, item.getProductCode());
		}
	}

	class SwipeTouchListener implements OnTouchListener {

		/**
		 * In edit mode a press starting within edgeWidth of the right edge returns false and is
		 * left to the list. For example, with a view 1080 px wide and an edgeWidth of 120 px,
		 * presses at x greater than 960 are skipped. All other events go to the gesture detector,
		 * whose result decides whether the event is consumed.
		 */
		public boolean onTouch(View view, MotionEvent event) {
			
			if(viewMode == AccessMode.EDIT) {
				int action = event.getAction();
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				int width = view.getWidth() - edgeWidth;
				
				// leave touches on the right edge (drag handle) to the list
				if(action == MotionEvent.ACTION_DOWN && x > width)
					return false;
			}
			
			return gestureDetector.onTouchEvent(event);
		}
	}

	class SwipeGestureListener extends HorizontalSwipeListener {

		/**
		 * A swipe left goes to the previous page and a swipe right to the next.
		 */
		@Override
		public void onSwipeLeft() {
			switchPage(Direction.LEFT_TO_RIGHT);
		}

		@Override
		public void onSwipeRight() {
			switchPage(Direction.RIGHT_TO_LEFT);
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			
			// A double tap opens the trade list and brings an existing instance to the front, with
			// the transition animations turned off.
			apiApplication.getTradingSession().setCurrentScreen(8);
			Intent intent = new Intent(getActivity(), TradeListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			getActivity().overridePendingTransition(0, 0);
			
			return super.onDoubleTap(e);
		}
	}

	class WatchListPagesClickListener implements OnClickListener {
		public void onClick(View v) {

			// The page list opens only when there is more than one page; a null, empty or
			// single-page list leaves the tap unhandled.
			if (!CollectionUtils
					.isEmpty(WatchListFragment.this.pages)
					&& WatchListFragment.this.pages.size() != 1) {
				Intent intent = new Intent(WatchListFragment.this.spActivity, WatchListPagesListActivity.class);
				WatchListFragment.this.spActivity.startActivity(intent);
			}
		}
	}

	@Override
	public void onLoadFailed() {

	}

	@Override
	protected void initItem(WatchlistItem item) {

	}

	@Override
	public void initCategory() {

	}

	@Override
	public void clearInstrumentList() {

		super.clearInstrumentList();
	}

	/**
	 * The watch list shows the products of its own pages, not the instruments of a category.
	 */
	@Override
	public void showInstruments(List instruments) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The same touch listener class is put on both the list and the container, so swipes work
		// over rows and over the empty area.
		this.edgeWidth = UiHelper.dpToPxInt(getActivity(), 40);
		
		// Swipe left/right
		this.listView.setOnTouchListener(new SwipeTouchListener());
		this.viewContainer.setOnTouchListener(new SwipeTouchListener());

		this.gestureDetector = new GestureDetector(getActivity(), new SwipeGestureListener());

		// Market-data subscriptions made before this line would get a null listener.
		this.dataListener = new WatchListDataListener(this);		
	}

	@Override
	public void onDestroyView() {
		// Clearing auto-open lets openSearchIfEmpty open the search again the next time the screen
		// appears.
		apiApplication.getTradingSession().setAutoOpenSearch(false);

		super.onDestroyView();
	}

	@Override
	public void onHide() {

		super.onHide();

		this.apiApplication.getTradingSession().setAutoOpenSearch(false);
		// Matches the registration in onShow, so the listener is registered only while the screen
		// is shown.
		this.apiProxyWrapper.removeAccountDataListener(dataListener);

	}

	@Override
	public void onShow() {

		super.onShow();

		this.apiApplication.getTradingSession().setCurrentScreen(AnalyticsScreen.WATCHLIST);

		this.apiProxyWrapper.registerAccountDataListener(dataListener);
		refreshView();
	}

	@Override
	public void refreshLabel() {

		int watchListId = this.apiApplication.getTradingSession().getCurrentPage();
		// Both title views get the current page's name, which assumes the repository returns a
		// page for the session's id.
		WatchListPage page = this.apiApplication.getWatchListRepository().getPage(watchListId);

		this.sectionTitleView.setText(page.getName());
		this.editHeaderText.setText(page.getName());

		if (this.emptyView != null) {
			this.emptyView.setText(Strings.get(this.languageId, TradingKey.EMPTY_WATCHLIST));
		}
	}

	@Override
	public void refreshView() {

		// The base refresh runs first, then the page controls and labels are reread from the
		// repository.
		super.refreshView();
		updatePageControls();
	}
}
