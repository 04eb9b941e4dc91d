/*
 * Shows stored inbox messages in a RecyclerView, filtered by a row of category buttons and loaded
 * a page at a time as the user scrolls. refreshView reads messages from the inbox DAO into the
 * shared ItemRegistry that backs the adapter. InboxOnScrollListener asks for the next page through
 * loadMoreData once the list nears its end. Swipes delete rows, and taps open InboxDetailActivity.
 * Lifecycle order matters: onCreateView binds the views, onActivityCreated fetches the registry
 * before building the adapter, and onResume registers for push notifications (onPause unregisters)
 * before reloading page 0 and the visible categories.
 */
package hk.com.elridex.spmobile.sptraderprohd.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import touch.ItemClickTouchListener;
import touch.OnItemClickListener;
import touch.SwipeDismissRecyclerViewTouchListener;

import ui.scroll.RecyclerViewWrapper;

import hk.com.elridex.spapi.profile.persistence.dto.CategoryEnum;
import hk.com.elridex.spapi.profile.persistence.dto.InboxMessage;
import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryScrollData;
import hk.com.elridex.spmobile.sptraderprohd.common.CategoryGroupFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.SwipeScrollView;
import hk.com.elridex.spmobile.sptraderprohd.common.VisibilityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

import adapter.RecyclerPositionHelper;
import adapter.ItemRegistry;
import adapter.ItemListAdapter;

import app.i18n.Strings;
import app.i18n.TradingKey;

/**
 * Works as both a category-tabbed page and a NotificationListener, so a remote push reloads the
 * list while the fragment is resumed.
 */
public class InboxFragment extends CategoryGroupFragment implements NotificationListener {

	// Scroll state used to decide when to load the next page of messages

	int visibleItemCount;

	int totalItemCount;
	int firstVisibleItem;

	private RecyclerPositionHelper recyclerViewHelper;
	/**
	 * Adapter size seen when the last page arrived; a later scroll only counts as a finished load
	 * once the size grows past it.
	 */
	private int previousTotal = 0;
	/**
	 * Starts true so nothing is requested until the first page has filled the list and raised the
	 * total above previousTotal.
	 */
	private boolean loading = true;
	/**
	 * Number of rows left below the visible ones at which the next page is requested.
	 */
	private int visibleThreshold = 5;

	/**
	 * Zero-based page passed to the DAO; a reset sets it back to 0 and each load-more adds one.
	 */
	private int currentPage = 0;
	/**
	 * Set from the launching intent; when true, only categories the notification service allows
	 * before login stay visible.
	 */
	private boolean beforeLogin;

	class CategoryScrollViewChangeListener {

		public void onEndScroll(SwipeScrollView scrollView) {

		}

		public void onScrollChanged(SwipeScrollView scrollView, int l, int t,
				int oldl, int oldt) {
		}
	}

	/**
	 * Drives paging and tells VisibilityCallback listeners whether the list has left its top.
	 */
	public class InboxOnScrollListener extends RecyclerView.OnScrollListener {

		public InboxOnScrollListener() {
			super();
		}

		public void onLoadMore(int page) {

			loadMoreData();
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);

			// The helper is rebuilt on each scroll so it always reads the current layout manager
			// of the view that fired the event.
			recyclerViewHelper = RecyclerPositionHelper
					.createFor(recyclerView);

			visibleItemCount = recyclerView.getChildCount();

			totalItemCount = recyclerViewHelper.getItemCount();

			firstVisibleItem = recyclerViewHelper.findFirstVisiblePosition();

			if (loading) {
				if (totalItemCount > previousTotal) {
					loading = false;
					previousTotal = totalItemCount;
				}
			}
			// Example: with 100 rows, 10 on screen and the first visible at 85, 100 - 10 = 90 <=
			// 85 + 5, so page 1 is requested and loading blocks further requests until the list
			// grows.
			if (!loading
					&& (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
				// End has been reached

				currentPage++;

				onLoadMore(currentPage);

				loading = true;
			}

			boolean controlButtonVisible = true;

			// A first position of 0 means the list is at its top, and -1 means it has no rows;
			// both hide the control button.
			if (firstVisibleItem <= 0) {
				controlButtonVisible = false;
			}

			for (VisibilityCallback callback : listenerList) {
				callback.shouldShow(controlButtonVisible);
			}
		}
	}

	private ItemListAdapter adapter;
	// Store our data
	private ItemRegistry simpleItemContent;
	// To store the instance of our list
	private RecyclerView recyclerView;

	private View noMessageContainer;
	private TextView textViewNoMessage;
	/**
	 * Listeners told on each scroll whether the control button should show; addListener keeps out
	 * duplicates.
	 */
	private List<VisibilityCallback> listenerList = new ArrayList<VisibilityCallback>();

	/**
	 * Row to restore after a reset, read from the "page" extra in onResume.
	 */
	private int position;

	@Override
	public void refreshView(CategoryScrollData categoryGroupScrollViewData) {

		refreshView(true);
	}

	/**
	 * Synchronized so a handler-posted load and a lifecycle reload cannot interleave clearing the
	 * registry and appending to it. With reset false, the next page is appended and the scroll
	 * position is kept.
	 */
	public synchronized void refreshView(boolean reset) {

		if (reset) {

			previousTotal = 0;
			simpleItemContent.clear();
			currentPage = 0;
		}

		// The first system id falls back to the app's brand code and the second to an empty
		// string; the DAO receives both along with the user id.
		String systemId = StringUtils.defaultIfEmpty(apiProxyWrapper.getTradeContext()
				.getSystemIdentifier(), apiApplication.getBrandCode());
		String systemId2 = StringUtils.defaultIfEmpty(apiProxyWrapper.getTradeContext()
				.getSystemIdentifier(), "");
		String userId = apiProxyWrapper.getTradeContext().getUserIdValue();

		int category = 0;

		// If the selected key is missing or not a number, category stays 0, and refreshCategory
		// always adds 0 to the visible categories.
		try {

			category = Integer
					.valueOf(this.categoryGroupScrollViewData.selectedKey);
		} catch (Exception ex) {

		}

		// Requests up to 100 messages for the current page, limited to before-login messages when
		// beforeLogin is set.
		List<InboxMessage> messageList = apiApplication
				.getRepositories().getInboxDao().findMessages(systemId,
								systemId2, userId, category, 100, currentPage,
								beforeLogin);

		// Only a reset can switch to the empty view; an empty later page leaves the rows already
		// loaded on screen.
		if (reset && messageList.size() == 0) {

			recyclerView.setVisibility(View.INVISIBLE);

			noMessageContainer.setVisibility(View.VISIBLE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);

			noMessageContainer.setVisibility(View.INVISIBLE);

		}

		SPLog.d(LOG_TAG, "Load Page: " + currentPage + ", size: " + messageList.size());

		// One Gson instance is shared by every item built in this pass.
		Gson gson = new Gson();

		for (InboxMessage message : messageList) {

			ItemRegistry.Item item = new ItemRegistry.Item();
			apiApplication.getNotificationService().buildInboxItem(item, message,
							gson);

			simpleItemContent.addItem(item);
		}

		adapter.notifyDataSetChanged();

		// After a reset, the list jumps to the row saved from the "page" extra, or smooth-scrolls
		// to the top when that row is 0.
		if (reset) {

			final int pos = position;
			if(pos > 0){
				scrollToPosition(pos);
			} else {
				scrollToTop();
			}

		}

	}

	private void initRecyclerView() {

		// The adapter is built on the registry's item list, which refreshView fills and the tap
		// handler searches.
		adapter = new ItemListAdapter(spActivity, simpleItemContent.getItems());

		this.recyclerView.addItemDecoration(new DividerItemDecoration(this
				.getSpActivity(), DividerItemDecoration.VERTICAL));

		recyclerView.setAdapter(adapter);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(
				getSpActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setAdapter(adapter);

		// Swipe-to-dismiss: a swiped row first goes pending, and onDismiss deletes it from storage
		// only when the dismissal is committed.
		final SwipeDismissRecyclerViewTouchListener touchListener = new SwipeDismissRecyclerViewTouchListener(
				new RecyclerViewWrapper(recyclerView),
				new SwipeDismissRecyclerViewTouchListener.DismissCallback<RecyclerViewWrapper>() {
					@Override
					public boolean canDismiss(int position) {
						return true;
					}

					@Override
					public void onPendingDismiss(RecyclerViewWrapper recyclerView, int position) {

					}

					// Deletes the stored message and lowers the session's unread count if the
					// message was unread. A failure is logged, and the row is still removed from
					// the adapter.
					@Override
					public void onDismiss(RecyclerViewWrapper view,
							int position) {

						try {

							ItemRegistry.Item item = adapter
									.getItem(position);

							apiApplication.getRepositories().getInboxDao()
									.delete(item.key);

							if (!item.read) {

								apiApplication.getTradingSession().decreaseUnreadMessageCount();
							}

						} catch (Exception ex) {

							SPLog.e(LOG_TAG, "Exception:", ex);
						}

						adapter.removeItem(position);

						if (adapter.getItemCount() == 0) {

							// empty message permanently

							recyclerView.setVisibility(View.INVISIBLE);

							noMessageContainer.setVisibility(View.VISIBLE);
						}
					}

				});
		// 600000 ms is ten minutes, so in practice a pending dismissal is committed by a tap
		// (delete label or another row) rather than by the timer.
		touchListener.setDismissDelay(600000L);

		recyclerView.setOnTouchListener(touchListener);
		// The touch listener's own scroll listener is added next to the paging listener, so
		// scrolling also reaches the swipe logic.
		recyclerView.addOnScrollListener((RecyclerView.OnScrollListener) touchListener
				.makeScrollListener());

		recyclerView.addOnItemTouchListener(new ItemClickTouchListener(
				getSpActivity(),
				new OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {

						// A tap on the delete label commits pending dismissals, and a tap on the
						// undo label restores the row.
						if (view.getId() == R.id.textViewDeleted) {

							touchListener.processPendingDismisses();

						} else if (view.getId() == R.id.textViewUndo) {

							touchListener.undoPendingDismiss();

						} else {

							// The tapped item is captured before committing dismissals, because
							// removing a pending row above it shifts its index. Example: tapping
							// row 5 while row 2 is pending leaves the item at index 4.
							ItemRegistry.Item tapped = adapter.getItem(position);
							touchListener.processPendingDismisses();
							// A dismissed row above the tapped one has moved it up.
							position = simpleItemContent.getItems().indexOf(tapped);

							Context context = view.getContext();

							try {

								InboxMessage message = (InboxMessage) adapter
										.getItem(position).payload;

								apiApplication.getNotificationService()
										.markInboxMessageRead(
												spActivity, message);

								SPLog.d(LOG_TAG,
										"InboxFragment recyclerView onClick");
								SPLog.d(LOG_TAG,
										"InboxFragment, view.getId(): "
												+ view.getId());

								// REORDER_TO_FRONT brings a running detail activity forward
								// instead of stacking a new one. "page" tells it which row was
								// opened.
								Intent messageIntent = new Intent(context,
										InboxDetailActivity.class);
                                messageIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

								messageIntent.putExtra("page", position);

								context.startActivity(messageIntent);

							} catch (Exception ex) {

								SPLog.e(LOG_TAG, "Exception:", ex);
							}
						}
					}
				}));

	}

	/**
	 * Shows only the category buttons that have stored messages. Category 0 is always kept, and
	 * before login, categories the notification service refuses are also dropped.
	 */
	private void refreshCategory() {

		List<Integer> categories = apiApplication
				.getRepositories().getInboxDao().findCategories();

		categories.add(0);

		Map<Integer, Boolean> categoryMap = new HashMap<Integer, Boolean>();

		for (Integer categoryId : categories) {

			if (beforeLogin) {

				if (!apiApplication.getNotificationService()
						.canReadBeforeLogin(categoryId)) {

					continue;
				}
			}

			categoryMap.put(categoryId, Boolean.TRUE);
		}

		for (TextView button : categoryGroupScrollViewData.buttons) {

			try {

				// A button whose tag has no key, or whose key is not a number, is hidden by the
				// catch below.
				if (categoryMap.containsKey(Integer.valueOf(categoryGroupScrollViewData.keyByIndex
						.get(button.getTag()))))
					button.setVisibility(View.VISIBLE);
				else
					button.setVisibility(View.GONE);

			} catch (Exception ex) {

				button.setVisibility(View.GONE);
			}
		}

		// Button visibility changed, so the container is redrawn and measured again.
		categoryGroupScrollViewData.container.invalidate();
		categoryGroupScrollViewData.container.requestLayout();

	}

	/**
	 * Replaces every stored message with 100 generated ones for the current user and system, then
	 * sets the unread count to 100.
	 */
	private void resetDummyData() {

		apiApplication
		.getRepositories().getInboxDao().deleteAll();

		long now = System.currentTimeMillis();

		List<InboxMessage> messages = new ArrayList<InboxMessage>();

		String userId = apiProxyWrapper.getTradeContext()
				.getUserIdValue();
		String systemId = apiProxyWrapper.getTradeContext()
				.getSystemIdentifier();

		for (int i = 0; i < 100; ++i) {

			InboxMessage message = new InboxMessage();

			message.setMessageId(UUID.randomUUID().toString());

			message.setSubject("滙豐堵PayMe漏洞 增值上限降至5000元" + i);
			message.setContent("https://www.google.com.hk【星島日報報道】滙豐個人對個人轉帳（P2P）電子錢包PayMe出現漏洞，用戶雙重着數「攞到盡」。有用戶通過信用卡增值，賺取積分及現金回贈。更有用戶用作現金透支，變相成為兔息且免手續費的套現平台。滙豐指，此並非PayMe的預期用途，因此需要改變PayMe的增值上限，宣布下月起，每月增值上限將由一萬元下調至5000元，意味要賺盡優惠的難度會增加。\n滙豐回應指，會繼續審視PayMe的增值限額，並會因應用戶的需要才出適當的改變。為了讓用戶繼續免費使用這個即時轉帳服務，需要作出改變以保障其的客戶及產品。\n要數在PayMe「賺到盡」的信用卡，非星展銀行的「Eminent Card」莫屬。以舊有增值上限1萬元，每次可賺1%現金回贈，即每月可穩賺100元，惟星展未有回應日後會否禁絕該信用卡增值電子錢包。\n滙豐、恒生及渣打等大行的信用卡早前已表明，半現金交易（包括購買銀行產品及服務、 電匯及購買及/或充值儲值卡或電子錢包等）不能賺取現金回贈，禁止簽帳作增值電子錢包及儲值卡用途。\n惟中銀信用卡仍可賺取簽帳積分，每1元簽帳可獲1積分。現以中銀信用卡為電子錢包增值不設上限。惟使用信用卡增值電子錢包的上限，是受該錢包服務商的增值限制而定。\n現時花旗、大新、建銀、富邦等信用卡，亦可以用來增值PayMe以賺取積分。\n另外，有PayMe用戶利用信用卡為電子錢包增值，然後將該筆資金又撥回本身銀行戶口。此舉實際就是即免息、免手續費的現金透支，同時賺取信用卡簽帳獎賞。\n有緊急財政困難的客戶因而獲取1個月免費貸款，PayMe變相成為「攞着數」的平台。\n有傳聞指，是由於有關發卡機構如Visa及Master等，對PayMe此漏洞有微言，因而向滙豐方面施壓，導致滙豐下調增值上額。\n有市場人士認為，香港的自動櫃員機（ATM）較普遍，轉帳方便，P2P轉帳服務在香港始終不被廣泛使用。而滙豐調整增值上限，只是減慢「攞着數」的情況，認為難以杜絕問題。"
					+ i);
			message.setUserId(userId);
			message.setSystemId(systemId);
			// Increment so that each message gets a distinct created date
			message.setCreatedDate(now++);
			// Subtracts (i % 60) * 86400 from the incremented time; for i = 61 that is 86400.
			message.setLocalCreatedDate(now - (i % 60 * 24 * 60 * 60));

			// Cycles categories 1 to 5: i = 0 gives 1 and i = 7 gives 3.
			message.setCategory((i % 5) + 1);

			messages.add(message);
		}

		apiApplication.getRepositories().getInboxDao().insertAll(messages);

		apiApplication.getTradingSession().setUnreadMessageCount(messages.size());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The registry must be set before initRecyclerView, because the adapter is built from its
		// items.
		simpleItemContent = apiApplication.getTradingSession().getQuoteBuffer();

		if (getActivity().getIntent().hasExtra("InboxBeforeLogin")) {

			beforeLogin = getActivity().getIntent().getExtras()
					.getBoolean("InboxBeforeLogin");
		}

		initRecyclerView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_inbox, container, false);

		noMessageContainer = view.findViewById(R.id.noMessageContainer);
		textViewNoMessage = (TextView) view
				.findViewById(R.id.textViewNoMessage);

		// Binds the category scroll view and button container that initCategory and
		// refreshCategory fill and adjust.
		categoryGroupScrollViewData.scrollView = (HorizontalScrollView) view
				.findViewById(R.id.scrollView);
		categoryGroupScrollViewData.container = (LinearLayout) view
				.findViewById(R.id.scrollViewContainer);

		categoryGroupScrollViewData.scrollView.setSmoothScrollingEnabled(true);

		recyclerView = (RecyclerView) view.findViewById(R.id.inboxView);

		recyclerView.addOnScrollListener(new InboxOnScrollListener());

		return view;
	}

	@Override
	public void onPause() {

		apiApplication.getNotificationService().removeListener(this);

		super.onPause();
	}

	/**
	 * Called on a push. The work is posted to the fragment's handler, which clears the status-bar
	 * notifications and then reloads page 0 and the category buttons.
	 */
	@Override
	public void onRemoteNotificationReceived() {

		getHandler().post(new Runnable() {

			@Override
			public void run() {

				// Clear other notification messages
				NotificationManager notificationManager = (NotificationManager) getSpActivity()
						.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.cancelAll();

				refreshView(true);

				refreshCategory();

			}
		});
	}

	/**
	 * Registers for pushes and reloads the list and categories. If the session holds a message to
	 * open, its detail screen starts; otherwise old messages are purged and the list is reloaded
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (getActivity().getIntent().hasExtra("page")) {
			this.position = getActivity().getIntent().getExtras().getInt("page");

			SPLog.d(LOG_TAG, "onResume, position: "+position);

		}

		apiApplication.getNotificationService().addListener(this);

		refreshView(true);

		refreshCategory();

		if (apiApplication.getTradingSession()
				.getInboxMessage() != null) {

			try {

				Intent messageIntent = new Intent(this.getContext(),
						InboxDetailActivity.class);
                messageIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				messageIntent.putExtra(
						"MessageId",
						apiApplication.getTradingSession()
								.getInboxMessage().getMessageId());

				this.getContext().startActivity(messageIntent);

				// Cleared after the detail screen starts, so the same message is not opened again
				// on the next resume.
				apiApplication.getTradingSession().setInboxMessage(
                        null);

			} catch (Exception ex) {

				SPLog.e(LOG_TAG, "Exception:", ex);

			}
		} else {

			getHandler().post(new Runnable() {

				@Override
				public void run() {

					// Retention period from settings, 14 by default, passed to the DAO's purge
					// before the list is rebuilt.
					final int keepDate = apiApplication.getSettings()
							.getInt("KeepInboxPeriod", 14);

					apiApplication
							.getRepositories().getInboxDao().deleteOlderThan(keepDate);

					refreshView(true);

				}
			});
		}
	}

	@Override
	public void refreshLabel() {

		this.textViewNoMessage.setText(Strings.get(languageId,
						TradingKey.EMPTY_INBOX));
	}

	public void removeListener(VisibilityCallback listener) {

		listenerList.remove(listener);
	}

	public void scrollToPosition(int pos) {

		recyclerView.scrollToPosition(pos);
	}

	public void scrollToTop() {

		recyclerView.smoothScrollToPosition(0);
	}

	/**
	 * Posted instead of run directly, so the append happens outside the scroll callback that
	 * triggered it.
	 */
	public void loadMoreData() {

		getHandler().post(new Runnable() {

			@Override
			public void run() {

				refreshView(false);
			}
		});

	}

	/**
	 * Builds nine buttons at indices 0 to 8, each mapped to its CategoryEnum value as a string,
	 * and selects index 0 ("all") before creating the buttons.
	 */
	@Override
	public void initCategory() {

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_ALL));
		this.categoryGroupScrollViewData.keyByIndex.put(0,
                String.valueOf(CategoryEnum.ALL.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_SECURITY_ALERT));
		this.categoryGroupScrollViewData.keyByIndex.put(1,
                String.valueOf(CategoryEnum.SECURITY_ALERT.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_MARKET_ALERT));
		this.categoryGroupScrollViewData.keyByIndex.put(2,
                String.valueOf(CategoryEnum.MARKET_ALERT.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_DONE_TRADE));
		this.categoryGroupScrollViewData.keyByIndex.put(3,
                String.valueOf(CategoryEnum.DONE_TRADE.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_MARGIN_CALL));
		this.categoryGroupScrollViewData.keyByIndex.put(4,
                String.valueOf(CategoryEnum.MARGIN_CALL.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_ANNC));
		this.categoryGroupScrollViewData.keyByIndex.put(5,
                String.valueOf(CategoryEnum.ANNOUNCEMENT.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_AD));
		this.categoryGroupScrollViewData.keyByIndex.put(6,
                String.valueOf(CategoryEnum.ADVERTISEMENT.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_NEWS));
		this.categoryGroupScrollViewData.keyByIndex.put(7,
                String.valueOf(CategoryEnum.NEWS.intValue()));

		this.categoryGroupScrollViewData.groupNames.add(
                Strings.get(languageId,
						TradingKey.INBOX_GENERAL));
		this.categoryGroupScrollViewData.keyByIndex.put(8,
                String.valueOf(CategoryEnum.GENERAL.intValue()));

		categoryGroupScrollViewData.selectedIndex = 0;

		buildCategoryButtons(categoryGroupScrollViewData,
				categoryGroupButtonOnTouchListener);

	}
	
	public void addListener(VisibilityCallback listener) {

		if(listenerList.contains(listener))
			return;
		
		listenerList.add(listener);		
	}
}
