package hk.com.elridex.spmobile.sptraderprohd;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import b.s;

import hk.com.elridex.spapi.constants.WebId;
import hk.com.elridex.spapi.profile.util.UrlUtils;
import hk.com.elridex.spmobile.sptraderprohd.localization.StringKey;
import hk.com.elridex.spmobile.sptraderprohd.localization.StringResources;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseActivity;
import hk.com.elridex.spmobile.sptraderprohd.common.BaseFragment;
import hk.com.elridex.spmobile.sptraderprohd.common.InputDialog;
import hk.com.elridex.spmobile.sptraderprohd.common.adapter.MenuAdapter;
import hk.com.elridex.spmobile.sptraderprohd.common.adapter.MenuItem;
import hk.com.elridex.spmobile.sptraderprohd.login.LoginHandler;
import hk.com.elridex.spmobile.sptraderprohd.util.ActivityLauncher;
import hk.com.elridex.spmobile.sptraderprohd.util.BitmaskBuilder;
import hk.com.elridex.spmobile.sptraderprohd.util.ProductCodeFormatter;

import org.apache.a.c.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends BaseFragment {
	private ListView menuList;
	private InputDialog dialog;
	private LoginHandler loginHandler;
	private int unreadCount;
	private MenuAdapter adapter;
	private MenuItem countItem;
	private MenuFragment.NotificationListener notificationListener;
	// The menu items
	private List<MenuItem> items = new ArrayList<MenuItem>();

	private void updateUnreadCount() {
		boolean changed = false;

		// The badge text is rewritten only when the session's count differs from the cached one,
		// so repeated notifications with the same count cause no list refresh.
		if (unreadCount != apiApplication.getSessionInfo().getUnreadMessageCount()) {
			unreadCount = apiApplication.getSessionInfo().getUnreadMessageCount();
			changed = true;
			countItem.setBadgeText(String.valueOf(unreadCount));
		}

		if (changed) {
			// The adapter refresh is posted through the UI handler because onCountChanged can come
			// from the notification center rather than from a view callback.
			getUiHandler().post(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});
		}

	}
	
	// The listener to update the unread count item
	public class NotificationListener implements
			hk.com.elridex.spmobile.sptraderprohd.notification.ChangeListener {
		@Override
		public void onCountChanged() {
			updateUnreadCount();
		}
	}
	
	class MenuItemClickListener implements AdapterView.OnItemClickListener {
		private BaseActivity activity;
		
		MenuItemClickListener(BaseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows are identified by the Integer tag set in buildMenu, not by position, because
            // which rows appear depends on account, mode and options.
            MenuAdapter.ViewHolder holder = (MenuAdapter.ViewHolder) view.getTag();
            int itemId = (Integer) holder.getItemTag();
            
            switch (itemId) {
                case 102:
                	ActivityLauncher.openPricePortal(hostContext, apiProxyWrapper, apiApplication, null);
                	break;
                case 104:
                	// The dialog and its LoginHandler are kept in fields, and each click replaces
                	// the previous pair.
                	dialog = new InputDialog(activity, activity.getCurrentFocus(),
                    		languageId,
                    		StringResources.getString(languageId,
										 StringKey.ACCOUNT_LOGIN),
                    		StringResources.getString(languageId,
                                               StringKey.ENTER_ACCOUNT_NO));
                    loginHandler = new LoginHandler(activity,dialog, apiProxyWrapper);
                    dialog.setPositiveButton(StringResources.getString(
                            languageId, StringKey.LOGIN),
                            loginHandler);
                    dialog.show();
                    break;
                case 105:
                	ActivityLauncher.showAccountSearch(getActivity());
                	break;
                case 110:
                	ActivityLauncher.showProductSearch(getActivity());
                	// The product search opens and the hosting activity is then finished.
                	activity.finish();
                	break;
                case 107:
                	ActivityLauncher.showActiveOrders(activity);
                	break;
                case 108:
                	ActivityLauncher.showDoneTrades(activity);
                	break;
                case 112:
                	ActivityLauncher.showWatchlist(activity, false);
                	break;
                case 109:
                	ActivityLauncher.showPositions(activity);
                	break;
                case 114:
                	ActivityLauncher.showChangePassword(activity);
                	break;
                case 115:
                	ActivityLauncher.showProfile(activity);
                	break;
                case 100:
                    Intent intent = new Intent(activity, PreferenceActivity.class);
                    // Sections 0 to 3 are passed as one bitmask, so preference screens see all
                    // four.
                    intent.putExtra("PreferenceShowSection",
                            BitmaskBuilder.build(
                                    0,
                                    1,
                                    2,
                                    3));
                    startActivity(intent);
                	break;
                case 106:
                    ActivityLauncher.showAccountInfo(activity);
                	break;
                case 116:
                	String manual_http_url = UrlUtils.getUrl(
                            apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_HELP);
                	
                	 if (f.b(manual_http_url)) {
                		 s.a_2 urlBuilder = s
                                 .e(manual_http_url).m();
                		 UrlUtils.appendCommonParams(apiProxyWrapper, urlBuilder, false);
                		 
                		 // admin_id is "1" in AE mode and "0" otherwise. It is added after the
                		 // common params.
                		 if (apiProxyWrapper.getTradeContextWrapper().isAEMode()) {
                             urlBuilder.a("admin_id", "1");
                         } else {
                             urlBuilder.a("admin_id", "0");
                         }
                		 
                		 activity.openWebView(StringResources.getString(languageId,
                                 StringKey.HELPMANUAL), urlBuilder);
                	 }
                	 
                	 break;
                case 117:
                	String report_http_url = UrlUtils.getUrl(
                			apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_TRADER_REPORT);
                	
                	 if (f.b(report_http_url)) {
                		 s.a_2 urlBuilder = s
                                 .e(report_http_url).m();
                		 UrlUtils.appendCommonParams(apiProxyWrapper, urlBuilder, false);

                		 activity.openWebView(StringResources.getString(languageId,
                                 StringKey.REPORTS), urlBuilder);
                	 }
                	 
                	 break;
                case 119:
                    ActivityLauncher.showTeletext(getActivity(), null);
                	break;
                case 103:
                    ActivityLauncher.showSwitchSystem(activity);
                	break;
                case 120:
                	String http_request_url = UrlUtils.getUrl(
                			apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_BROKER_PORTAL);
                	
                	 if (f.b(http_request_url)) {
                		 s.a_2 urlBuilder = s
                                 .e(http_request_url).m();
                		 // The broker portal uses portal params instead of the common params used
                		 // by help and reports.
                		 ActivityLauncher.appendPortalParams(apiProxyWrapper, urlBuilder, true);
                		
                		 activity.openWebView(StringResources.getString(languageId,
                                 StringKey.CUSTOMER_SERVICE), urlBuilder);
                	 }
                	 
                	break;
                case 122:
                	String content = ActivityLauncher.getDisclaimerContent(apiApplication, apiProxyWrapper);
                    activity.showTextPage(StringResources.getString(languageId,
                            StringKey.DISCLAIMER), content);
                    break;
                case 118:
                    // Logout is passed no callback.
                    ActivityLauncher.logout(activity,apiProxyWrapper, null);
                	break;
                case 123:
                    ActivityLauncher.showMessageInbox(activity);
                    break;
                case 101:
                    ActivityLauncher.showConnectionStatus(getActivity());
                    break;
                case 113:
                    ActivityLauncher.showOptionsMaster(activity);
                    break;
                case 121:
                    ActivityLauncher.showDeviceManagement(activity);
                    break;
                case 111:
                	final InputDialog inputDialog = new InputDialog(activity, activity.getCurrentFocus(), languageId,
                                                                    StringResources.getString(languageId, StringKey.QUICK_QUOTE),
                                                                    StringResources.getString(languageId, StringKey.PRODUCT_ID));
                // This unlabeled break ends the whole switch, not just the step block, so the
                // quick quote case never falls through to the coming soon message in default.
                step: {
                	inputDialog.setPositiveButton(StringResources.getString(languageId,
                                StringKey.LABEL_OK), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The typed product id is formatted before it is sent, so the quick quote
						// screen gets the formatted code under the key "ProductCode".
						String quoteCode = ProductCodeFormatter.format(inputDialog.getInputField().getText().toString());
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("ProductCode", quoteCode);
						ActivityLauncher.showQuickQuote(getActivity(), paramsMap);
					}
	            });
				
				inputDialog.show();
                	
                    break;
                }
                // Ids not handled above fall here.
                default:
                	//For the inactive function, we just show a coming soon message
                	ActivityLauncher.showMessage(activity, languageId, StringResources.getString(languageId, StringKey.COMING_SOON));
                	break;
            }
        }
	}

	/**
	 * The three lists image, title and id are filled in step and must stay the same length. Index
	 * i of each makes one menu row, and the order of the adds is the order shown on screen.
	 */
	public void buildMenu() {
        boolean showSwitch = apiProxyWrapper.getTradeContextWrapper().isAppOptionsSet(162);
        
    	List<Integer> image = new ArrayList<Integer>();
    	List<String> title = new ArrayList<String>();
    	List<Integer> id = new ArrayList<Integer>();
    	
    	image.add(R.drawable.icon_preference_60);
    	title.add(StringResources.getString(languageId, StringKey.PREFERENCE));
    	// Every id added here must match a case in MenuItemClickListener.onItemClick. An id with
    	// no case there shows the coming soon message.
    	id.add(100);
    	
    	image.add(R.drawable.icon_connection_60);
        title.add(StringResources.getString(languageId,
                StringKey.CONSTATUS_CAPTION));
        id.add(101); 
    	
        // The switch system row appears only when app option 162 is set, and that is checked once
        // per build.
        if (showSwitch) {
            image.add(R.drawable.icon_switch_60);
            title.add(StringResources.getString(languageId,
                    StringKey.SWITCH_SYSTEM));
            id.add(103);
        }
        
        String cs_url = UrlUtils.getUrl(
        		apiProxyWrapper,
                apiApplication.getSessionInfo().getProfileId(),
                WebId.WEBID_BROKER_PORTAL);
        
        // Items backed by a web page are added only when f.b accepts the profile's URL. The click
        // handler repeats the same check, so a row and its action agree.
        if (f.b(cs_url)) {
        	image.add(R.drawable.icon_headset_60);
        	title.add(StringResources.getString(languageId, StringKey.CUSTOMER_SERVICE));
        	id.add(120);
        }
        
        String message_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_MESSAGE_PORTAL);
    	
    	 if (f.b(message_http_url)) {
    		 image.add(R.drawable.icon_message_60);
         	 title.add(StringResources.getString(languageId, StringKey.MESSAGE_INBOX));
         	 id.add(123);
    	 }
         
    	image.add(R.drawable.icon_quickquote_60);
    	title.add(StringResources.getString(languageId, StringKey.QUICK_QUOTE));
    	id.add(111);
        
        String quote_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_PRICE_PORTAL);
    	
        if (f.b(quote_http_url)) {
	    	image.add(R.drawable.icon_markets_60);
	    	title.add(StringResources.getString(languageId, StringKey.NEWS));
	    	id.add(102);
        }
    	
        // The account login and search rows exist only in AE mode.
        if (apiProxyWrapper.getTradeContextWrapper().isAEMode()) {
    		image.add(R.drawable.icon_accountlogin_60);
        	title.add(StringResources.getString(languageId,
							   StringKey.ACCOUNT_LOGIN));
        	id.add(104);
	    	
	    	image.add(R.drawable.icon_accountsearch_60);
	    	title.add(StringResources.getString(languageId,
								   StringKey.ACCOUNT_SEARCH));
	    	id.add(105);
    	}
    	
    	// The account, order, trade and position rows need an active account number and are left
    	// out when f.a reports it.
    	if (!f.a(apiProxyWrapper.getActiveAccNo())) {
            image.add(R.drawable.icon_account_60);
	    	title.add(StringResources.getString(languageId, StringKey.ACCOUNT_INFO));
	    	id.add(106);
	    	
	        image.add(R.drawable.icon_orders_60);
	        title.add(StringResources.getString(languageId,
									    StringKey.ACTIVE_ORDERS));
	        id.add(107);
	
	        image.add(R.drawable.icon_trades_60);
	        title.add(StringResources.getString(languageId,
	        		StringKey.MENU_DONETRADE));
	        id.add(108);
	        
	        image.add(R.drawable.icon_positions_60);
	        title.add(StringResources.getString(
                    languageId, StringKey.POSLIST_CAPTION));
	        id.add(109);
    	}

        if (apiProxyWrapper.getTradeContextWrapper().isAppOptionsSet(8)) {
            image.add(R.drawable.icon_teletext_60);
            title.add(StringResources.getString(languageId,
                    StringKey.TELETEXT));
            id.add(119);
        }
        
        image.add(R.drawable.icon_search_60);
        title.add(StringResources.getString(languageId,
							   StringKey.SEARCH_PRODUCT));
        id.add(110);
        
        image.add(R.drawable.icon_watchlist_60);
        title.add(StringResources.getString(languageId,
							   StringKey.WATCHLIST));
        id.add(112);

        if (apiProxyWrapper.getTradeContextWrapper().isAppOptionsSet(5)) {
            image.add(R.drawable.icon_options_60);
            title.add(StringResources.getString(languageId,
                    StringKey.OPTIONS_MASTER));
            id.add(113);
        }
        
        image.add(R.drawable.icon_changepassword_60);
        title.add(StringResources.getString(languageId,
									StringKey.CHANGE_PASSWORD));
        id.add(114);
        
        image.add(R.drawable.icon_profile_60);
        title.add(StringResources.getString(languageId, StringKey.PROFILE));
        id.add(115);
        
        image.add(R.drawable.icon_help_60);
        title.add(StringResources.getString(languageId,
									StringKey.HELPMANUAL));
        id.add(116);
        
        String report_http_url = UrlUtils.getUrl(
    			apiProxyWrapper, apiApplication.getSessionInfo().getProfileId(), WebId.WEBID_TRADER_REPORT);
    	
        if (f.b(report_http_url)) {
	        image.add(R.drawable.icon_report_60);
	    	title.add(StringResources.getString(languageId,
									   StringKey.REPORTS));
	    	id.add(117);
        }
    	
        image.add(R.drawable.info12);
        title.add(StringResources.getString(languageId, StringKey.DISCLAIMER));
        id.add(122);

        // Device management shows if either app option 183 or the session flag enables it.
        if (apiProxyWrapper
                .getTradeContextWrapper()
                .isAppOptionsSet(
                        183)
                || apiApplication
                        .getSessionInfo()
                        .isDeviceManagementEnabled()) {
	    	image.add(R.drawable.shield);
	    	title.add(StringResources.getString(languageId,
                    StringKey.DEVICE_MANAGEMENT));
	    	id.add(121);
	    }
    	
    	image.add(R.drawable.icon_logout_60);
      	title.add(StringResources.getString(languageId,
						   StringKey.LOGOUT));
      	id.add(118);
    	
        // Each row is appended to items, which is never cleared, so this method relies on running
        // once per onActivityCreated.
        for (int i = 0; i < image.size(); i++) {
        	int img = image.get(i);
        	String text = title.get(i);
        	Integer item_id = id.get(i);
        	MenuItem item = new MenuItem();
        	item.setIconResId(img);
        	item.setTitle(text);
        	item.setTag(item_id);
        	
        	// Only the message inbox row (123) gets a badge, and countItem keeps a reference to it
        	// so updateUnreadCount can change its text later. If that row was not added, countItem
        	// keeps its previous value.
        	if (item_id.intValue() == 123) {
        		item.setBadgeResId(R.drawable.item_count);
        		// unreadCount may still be 0 here, because onResume has not yet read the session's
        		// count. The badge is corrected on the first updateUnreadCount.
        		item.setBadgeText(String.valueOf(unreadCount));
        		countItem = item;
        	}
        	
            items.add(item);
        }
        
        // The click listener is set on menuList, which onCreateView must have assigned before this
        // runs.
        menuList.setOnItemClickListener(new MenuItemClickListener((BaseActivity)getActivity()));
    }

	@Override
	public void onDataRefresh() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listener is created here, before onResume registers it with the notification center.
		notificationListener = new MenuFragment.NotificationListener();
		
		buildMenu();
    	
    	// The adapter is created after buildMenu so it starts with the full item list.
    	adapter = new MenuAdapter(getView().getContext(), items);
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
		apiApplication.getNotificationCenter().removeListener(notificationListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		apiApplication.getActivityTracker().setCurrentActivity(getActivity());
		apiApplication.getNotificationCenter().addListener(notificationListener);
		
		// Counts that changed while paused were not delivered, so the badge is resynced on every
		// resume.
		updateUnreadCount();
	}
}
