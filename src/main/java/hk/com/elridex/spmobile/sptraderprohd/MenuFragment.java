package hk.com.elridex.spmobile.sptraderprohd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import okhttp3.HttpUrl;

import app.lang.WebId;
import hk.com.elridex.spapi.profile.util.UrlUtils;
import app.i18n.TradingKey;
import app.i18n.Strings;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.TextInputDialog;
import adapter.ImageTextAdapter;
import adapter.TextRowItem;
import app.dialogs.SaveNameClickListener;
import app.util2.UiHelper;
import app.util2.BitFlags;
import app.util2.StockCodeUtils;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class MenuFragment extends BaseFragment {
	private ListView menuList;
	private TextInputDialog dialog;
	private SaveNameClickListener loginHandler;
	private int unreadCount;
	private ImageTextAdapter adapter;
	private TextRowItem countItem;
	private MenuFragment.NotificationListener notificationListener;
	// The menu items
	private List<TextRowItem> items = new ArrayList<TextRowItem>();

	private void updateUnreadCount() {
		boolean changed = false;

		// The badge text is rewritten only when the session's count differs from the cached one,
		// so repeated notifications with the same count cause no list refresh.
		if (unreadCount != apiApplication.getTradingSession().getUnreadMessageCount()) {
			unreadCount = apiApplication.getTradingSession().getUnreadMessageCount();
			changed = true;
			countItem.setBadgeText(String.valueOf(unreadCount));
		}

		if (changed) {
			// The adapter refresh is posted through the UI handler because onCountChanged can come
			// from the notification center rather than from a view callback.
			getHandler().post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

	}
	
	// The listener to update the unread count item
	public class NotificationListener implements
			hk.com.elridex.spmobile.sptraderprohd.notification.NotificationListener {
		@Override
		public void onRemoteNotificationReceived() {
			updateUnreadCount();
		}
	}
	
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private SPBaseActivity activity;
		
		MenuItemClickListener(SPBaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are identified by the Integer tag set in buildMenu, not by position, because
            // which rows appear depends on account, mode and options.
            ImageTextAdapter.ImageTextHolder holder = (ImageTextAdapter.ImageTextHolder) view.getTag();
            int itemId = (Integer) holder.getTag();
            
            switch (itemId) {
                case 102:
                	UiHelper.openNewsWebView(activity, apiProxyWrapper, apiApplication, null);
                	break;
                case 104:
                	// The dialog and its LoginHandler are kept in fields, and each click replaces
                	// the previous pair.
                	dialog = new TextInputDialog(activity, activity.getCurrentFocus(),
                    		languageId,
                    		Strings.get(languageId,
										 TradingKey.ACCOUNT_LOGIN),
                    		Strings.get(languageId,
                                               TradingKey.ENTER_ACCOUNT_NO));
                    loginHandler = new SaveNameClickListener(activity,dialog, apiProxyWrapper);
                    dialog.setPositiveButton(Strings.get(
                            languageId, TradingKey.LOGIN),
                            loginHandler);
                    dialog.show();
                    break;
                case 105:
                	UiHelper.openAccountSearch(getActivity());
                	break;
                case 110:
                	UiHelper.openProductSearch(getActivity());
                	// The product search opens and the hosting activity is then finished.
                	activity.finish();
                	break;
                case 107:
                	UiHelper.openOrderList(activity);
                	break;
                case 108:
                	UiHelper.openTradeList(activity);
                	break;
                case 112:
                	UiHelper.openWatchList(activity, false);
                	break;
                case 109:
                	UiHelper.openPositions(activity);
                	break;
                case 114:
                	UiHelper.openChangePassword(activity);
                	break;
                case 115:
                	UiHelper.openProfile(activity);
                	break;
                case 100:
                    Intent intent = new Intent(activity, PreferenceActivity.class);
                    // Sections 0 to 3 are passed as one bitmask, so preference screens see all
                    // four.
                    intent.putExtra("PreferenceShowSection",
                            BitFlags.combineFlags(4, 
                                    0,
                                    1,
                                    2,
                                    3));
                    startActivity(intent);
                	break;
                case 106:
                    UiHelper.openAccountInfo(activity);
                	break;
                case 116:
                	String manual_http_url = UrlUtils.getUrl(
                            apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_HELP);
                	
                	 if (StringUtils.isNotEmpty(manual_http_url)) {
                		 HttpUrl.Builder urlBuilder = HttpUrl
                                 .get(manual_http_url).newBuilder();
                		 UrlUtils.appendCommonParams(apiProxyWrapper, urlBuilder, false);
                		 
                		 // admin_id is "1" in AE mode and "0" otherwise. It is added after the
                		 // common params.
                		 if (apiProxyWrapper.getTradeContext().isAeMode()) {
                             urlBuilder.addQueryParameter("admin_id", "1");
                         } else {
                             urlBuilder.addQueryParameter("admin_id", "0");
                         }
                		 
                		 activity.startWebViewActivity(Strings.get(languageId,
                                 TradingKey.HELPMANUAL), urlBuilder.build().toString());
                	 }
                	 
                	 break;
                case 117:
                	String report_http_url = UrlUtils.getUrl(
                			apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_TRADER_REPORT);
                	
                	 if (StringUtils.isNotEmpty(report_http_url)) {
                		 HttpUrl.Builder urlBuilder = HttpUrl
                                 .get(report_http_url).newBuilder();
                		 UrlUtils.appendCommonParams(apiProxyWrapper, urlBuilder, false);

                		 activity.startWebViewActivity(Strings.get(languageId,
                                 TradingKey.REPORTS), urlBuilder.build().toString());
                	 }
                	 
                	 break;
                case 119:
                    UiHelper.openTeletextIxveVio(getActivity(), null);
                	break;
                case 103:
                    UiHelper.openSwitchSystem(activity);
                	break;
                case 120:
                	String http_request_url = UrlUtils.getUrl(
                			apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_BROKER_PORTAL);
                	
                	 if (StringUtils.isNotEmpty(http_request_url)) {
                		 HttpUrl.Builder urlBuilder = HttpUrl
                                 .get(http_request_url).newBuilder();
                		 // The broker portal uses portal params instead of the common params used
                		 // by help and reports.
                		 UrlUtils.appendCommonParams(apiProxyWrapper, urlBuilder, true, true);
                		
                		 activity.startWebViewActivity(Strings.get(languageId,
                                 TradingKey.CUSTOMER_SERVICE), urlBuilder.build().toString());
                	 }
                	 
                	break;
                case 122:
                	String content = UiHelper.buildDisclaimerUrl(apiApplication, apiProxyWrapper, false);
                    activity.startWebViewActivity(Strings.get(languageId,
                            TradingKey.DISCLAIMER), content);
                    break;
                case 118:
                    // Logout is passed no callback.
                    UiHelper.logout(activity, apiProxyWrapper, null);
                	break;
                case 123:
                    UiHelper.openInbox(activity, false);
                    break;
                case 101:
                    UiHelper.openConnectionsStatus(getActivity());
                    break;
                case 113:
                    UiHelper.openOptionsMaster(activity);
                    break;
                case 121:
                    UiHelper.openDeviceManagement(activity);
                    break;
                case 111:
                	final TextInputDialog inputDialog = new TextInputDialog(activity, activity.getCurrentFocus(), languageId,
                                                                    Strings.get(languageId, TradingKey.QUICK_QUOTE),
                                                                    Strings.get(languageId, TradingKey.PRODUCT_ID));
                // This unlabeled break ends the whole switch, not just the step block, so the
                // quick quote case never falls through to the coming soon message in default.
                step: {
                	inputDialog.setPositiveButton(Strings.get(languageId,
                                TradingKey.LABEL_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed product id is formatted before it is sent, so the quick quote
						// screen gets the formatted code under the key "ProductCode".
						String quoteCode = StockCodeUtils.normalizeStockCode(inputDialog.getInput().getText().toString());
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("ProductCode", quoteCode);
						UiHelper.openAddOrderWithExtras(getActivity(), paramsMap);
					}
	            });
				
				inputDialog.show();
                	
                    break;
                }
                // Ids not handled above fall here.
                default:
                	//For the inactive function, we just show a coming soon message
                	UiHelper.showMessageDialog(activity, languageId, Strings.get(languageId, TradingKey.COMING_SOON));
                	break;
            }
        }
	}

	/**
	 * The three lists image, title and id are filled in step and must stay the same length. Index
	 * i of each makes one menu row, and the order of the adds is the order shown on screen.
	 */
	public void buildMenu() {
        boolean showSwitch = apiProxyWrapper.getTradeContext().isAppOptionSet(162);
        
    	List<Integer> image = new ArrayList<Integer>();
    	List<String> title = new ArrayList<String>();
    	List<Integer> id = new ArrayList<Integer>();
    	
    	image.add(R.drawable.icon_preference_60);
    	title.add(Strings.get(languageId, TradingKey.PREFERENCE));
    	// Every id added here must match a case in MenuItemClickListener.onItemClick. An id with
    	// no case there shows the coming soon message.
    	id.add(100);
    	
    	image.add(R.drawable.icon_connection_60);
        title.add(Strings.get(languageId,
                TradingKey.CONSTATUS_CAPTION));
        id.add(101); 
    	
        // The switch system row appears only when app option 162 is set, and that is checked once
        // per build.
        if (showSwitch) {
            image.add(R.drawable.icon_switch_60);
            title.add(Strings.get(languageId,
                    TradingKey.SWITCH_SYSTEM));
            id.add(103);
        }
        
        String cs_url = UrlUtils.getUrl(
        		apiProxyWrapper,
                apiApplication.getTradingSession().getConnectionProfile(),
                WebId.WEBID_BROKER_PORTAL);
        
        // Items backed by a web page are added only when f.b accepts the profile's URL. The click
        // handler repeats the same check, so a row and its action agree.
        if (StringUtils.isNotEmpty(cs_url)) {
        	image.add(R.drawable.icon_headset_60);
        	title.add(Strings.get(languageId, TradingKey.CUSTOMER_SERVICE));
        	id.add(120);
        }
        
        String message_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_MESSAGE_PORTAL);
    	
    	 if (StringUtils.isNotEmpty(message_http_url)) {
    		 image.add(R.drawable.icon_message_60);
         	 title.add(Strings.get(languageId, TradingKey.MESSAGE_INBOX));
         	 id.add(123);
    	 }
         
    	image.add(R.drawable.icon_quickquote_60);
    	title.add(Strings.get(languageId, TradingKey.QUICK_QUOTE));
    	id.add(111);
        
        String quote_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_PRICE_PORTAL);
    	
        if (StringUtils.isNotEmpty(quote_http_url)) {
	    	image.add(R.drawable.icon_markets_60);
	    	title.add(Strings.get(languageId, TradingKey.NEWS));
	    	id.add(102);
        }
    	
        // The account login and search rows exist only in AE mode.
        if (apiProxyWrapper.getTradeContext().isAeMode()) {
    		image.add(R.drawable.icon_accountlogin_60);
        	title.add(Strings.get(languageId,
							   TradingKey.ACCOUNT_LOGIN));
        	id.add(104);
	    	
	    	image.add(R.drawable.icon_accountsearch_60);
	    	title.add(Strings.get(languageId,
								   TradingKey.ACCOUNT_SEARCH));
	    	id.add(105);
    	}
    	
    	// The account, order, trade and position rows need an active account number and are left
    	// out when f.a reports it.
    	if (!StringUtils.isEmpty(apiProxyWrapper.getLastAccount())) {
            image.add(R.drawable.icon_account_60);
	    	title.add(Strings.get(languageId, TradingKey.ACCOUNT_INFO));
	    	id.add(106);
	    	
	        image.add(R.drawable.icon_orders_60);
	        title.add(Strings.get(languageId,
									    TradingKey.ACTIVE_ORDERS));
	        id.add(107);
	
	        image.add(R.drawable.icon_trades_60);
	        title.add(Strings.get(languageId,
	        		TradingKey.MENU_DONETRADE));
	        id.add(108);
	        
	        image.add(R.drawable.icon_positions_60);
	        title.add(Strings.get(
                    languageId, TradingKey.POSLIST_CAPTION));
	        id.add(109);
    	}

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(8)) {
            image.add(R.drawable.icon_teletext_60);
            title.add(Strings.get(languageId,
                    TradingKey.TELETEXT));
            id.add(119);
        }
        
        image.add(R.drawable.icon_search_60);
        title.add(Strings.get(languageId,
							   TradingKey.SEARCH_PRODUCT));
        id.add(110);
        
        image.add(R.drawable.icon_watchlist_60);
        title.add(Strings.get(languageId,
							   TradingKey.WATCHLIST));
        id.add(112);

        if (apiProxyWrapper.getTradeContext().isAppOptionSet(5)) {
            image.add(R.drawable.icon_options_60);
            title.add(Strings.get(languageId,
                    TradingKey.OPTIONS_MASTER));
            id.add(113);
        }
        
        image.add(R.drawable.icon_changepassword_60);
        title.add(Strings.get(languageId,
									TradingKey.CHANGE_PASSWORD));
        id.add(114);
        
        image.add(R.drawable.icon_profile_60);
        title.add(Strings.get(languageId, TradingKey.PROFILE));
        id.add(115);
        
        image.add(R.drawable.icon_help_60);
        title.add(Strings.get(languageId,
									TradingKey.HELPMANUAL));
        id.add(116);
        
        String report_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getTradingSession().getConnectionProfile(), WebId.WEBID_TRADER_REPORT);
    	
        if (StringUtils.isNotEmpty(report_http_url)) {
	        image.add(R.drawable.icon_report_60);
	    	title.add(Strings.get(languageId,
									   TradingKey.REPORTS));
	    	id.add(117);
        }
    	
        image.add(R.drawable.info12);
        title.add(Strings.get(languageId, TradingKey.DISCLAIMER));
        id.add(122);

        // Device management shows if either app option 183 or the session flag enables it.
        if (apiProxyWrapper
                .getTradeContext()
                .isAppOptionSet(
                        183)
                || apiApplication
                        .getTradingSession()
                        .isDeviceManagementEnabled()) {
	    	image.add(R.drawable.shield);
	    	title.add(Strings.get(languageId,
                    TradingKey.DEVICE_MANAGEMENT));
	    	id.add(121);
	    }
    	
    	image.add(R.drawable.icon_logout_60);
      	title.add(Strings.get(languageId,
						   TradingKey.LOGOUT));
      	id.add(118);
    	
        // Each row is appended to items, which is never cleared, so this method relies on running
        // once per onActivityCreated.
        for (int i = 0; i < image.size(); i++) {
        	int img = image.get(i);
        	String text = title.get(i);
        	Integer item_id = id.get(i);
        	TextRowItem item = new TextRowItem();
        	item.setImageResId(img);
        	item.setTitle(text);
        	item.setTag(item_id);
        	
        	// Only the message inbox row (123) gets a badge, and countItem keeps a reference to it
        	// so updateUnreadCount can change its text later. If that row was not added, countItem
        	// keeps its previous value.
        	if (item_id.intValue() == 123) {
        		item.setBadgeBackgroundResId(R.drawable.item_count);
        		// unreadCount may still be 0 here, because onResume has not yet read the session's
        		// count. The badge is corrected on the first updateUnreadCount.
        		item.setBadgeText(String.valueOf(unreadCount));
        		countItem = item;
        	}
        	
            items.add(item);
        }
        
        // The click listener is set on menuList, which onCreateView must have assigned before this
        // runs.
        menuList.setOnItemClickListener(new MenuItemClickListener((SPBaseActivity)getActivity()));
    }

	public void onDataRefresh() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listener is created here, before onResume registers it with the notification center.
		notificationListener = new MenuFragment.NotificationListener();
		
		buildMenu();
    	
    	// The adapter is created after buildMenu so it starts with the full item list.
    	adapter = new ImageTextAdapter(getView().getContext(), items, new TreeSet());
		menuList.setAdapter(adapter);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, container, false);
		// This list is the view every later step uses. The layout must contain a ListView with
		// android.R.id.list.
		menuList = (ListView)v.findViewById(android.R.id.list);
		return v;
	}
	
	@Override
	public void onPause() {
		// Removed on pause to match the addListener in onResume, so a paused fragment gets no
		// count callbacks.
		apiApplication.getNotificationService().removeListener(notificationListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		apiApplication.getTradingSession().setCurrentActivity(getActivity());
		apiApplication.getNotificationService().addListener(notificationListener);
		
		// Counts that changed while paused were not delivered, so the badge is resynced on every
		// resume.
		updateUnreadCount();
	}
}
