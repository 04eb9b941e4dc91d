/*
 * Lists each price link group of the active connection profile's linked system profile as a row
 * with a switch action. A click on that action points the proxy's quote-price and ticker host
 * lists at the chosen group. release() rebuilds the rows at once. If a profile is active, it then
 * measures latencies on the app executor and posts a second rebuild to the activity handler.
 * bindView must run before any rebuild, because refreshItems uses the title view and adapter it
 * creates. Each row's tag holds its group's index, which the click listener uses to find the group
 * again.
 */
package app.connections;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.elridex.dto.common.ConnectionStatusInfo;
import hk.com.elridex.pojo.common.SPConnectionInfo;
import hk.com.elridex.pojo.common.TServerHost;
import hk.com.elridex.spapi.profile.persistence.dto.ConnectionProfile;
import hk.com.elridex.spapi.profile.persistence.dto.LinkDef;
import hk.com.elridex.spapi.profile.persistence.dto.PriceLinkGroup;
import hk.com.elridex.spapi.profile.persistence.dto.SystemProfile;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.BasePresenter;
import hk.com.elridex.spmobile.sptraderprohd.common.SPBaseActivity;

import adapter.ImageSummaryAdapter;
import adapter.RowItem;

import app.i18n.Strings;
import app.i18n.TradingKey;

import app.util2.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

//////////////////////////////////////////////////////////////////////////////////////////////////

public class PriceLinkSwitchFragment extends BasePresenter {

	/**
	 * A single listener instance serves every row; it tells the groups apart by the button tag.
	 */
	private PriceLinkSwitchClickListener itemClickListener = new PriceLinkSwitchClickListener();
	
	private TextView sectionTitleView;
	
	private ListView listView;
	private ImageSummaryAdapter adapter;
	/**
	 * The same list object is handed to the adapter in bindView and is only cleared and refilled,
	 * never replaced.
	 */
	private List items = new ArrayList();

	//--------------------------------------------------------------------------------
	
	public PriceLinkSwitchFragment(SPBaseActivity activity) {
		super(activity);
	}
	
	//--------------------------------------------------------------------------------
	
	@Override
	public void bindView(View parentView) {
		
		listView = (ListView) parentView.findViewById(android.R.id.list);
		sectionTitleView = (TextView) parentView.findViewById(R.id.sectionTitleView);
		
		adapter = new ImageSummaryAdapter(getActivity(), items);
		
		listView.setAdapter(adapter);
		
	}
	
	//--------------------------------------------------------------------------------

	@Override
	public void load() {
		
		
	}
	
	//--------------------------------------------------------------------------------
	
	@Override
	public void release() {
	    
		// Rows are drawn first with whatever latencies are already cached, before any measuring
		// starts.
		refreshItems();
		
		// measuring latency
		ConnectionProfile connectionProfile = app.getConnectionManagerInstance().getActiveConnectionProfile();
		
		// Without an active profile there is nothing to measure, so the list stays as just built.
		if ( connectionProfile == null ) return;
		
		measureLatencies(connectionProfile);
	}
	
	//--------------------------------------------------------------------------------
	
	private void measureLatencies(ConnectionProfile connectionProfile) {
	
		final ConnectionProfile profile = connectionProfile;
		if ( profile == null ) return;
		
		// Measuring runs on the app executor, and each result is stored on its group through
		// setLatency before the rows are rebuilt.
		app.getExecutor().submit(new Runnable(){
			@Override
			public void run() {
				// A null linked system profile or null group list would throw here, because only
				// refreshItems checks for them; a group without a quote link def is not measured.
				for (PriceLinkGroup priceLinkGroup : profile.getLinkedSystemProfile().getPriceLinkGroupList()) {
					if (priceLinkGroup.getQuotePriceLinkDef() == null) continue;
					// The key is "host:port". For example, Host h with Port 8080 gives "h:8080",
					// the same form refreshItems uses to look up the cached latency.
					String linkKey = priceLinkGroup.getQuotePriceLinkDef().Host + ":" + priceLinkGroup.getQuotePriceLinkDef().Port;
					priceLinkGroup.setLatency(app.getPushService().measureLatency(linkKey));
				}
				
				// following UI operation need to be run on ui thread
				refreshOnUiThread(profile);
				
			}}); 
		
	}
	
	
	/**
	 * This posts a full rebuild to the activity's handler; refreshItems reads the active profile
	 * again itself rather than using the argument.
	 */
	private void refreshOnUiThread(final ConnectionProfile profile) {
		
		getActivity().getHandler().post(new Runnable() {
			@Override
			public void run() {
				refreshItems();
			}
		});
		
	}
	
	
	//--------------------------------------------------------------------------------

	public void refreshItems() {
		
		// The title is rewritten on every rebuild, so a change of language shows up on the next
		// refresh.
		sectionTitleView.setText(Strings.get(language, TradingKey.SWITCH_PRICE_LINK));
		
		// Cleared before the null checks, so a missing profile leaves an empty list, and that
		// clear is passed to the adapter at once.
		items.clear();
		adapter.notifyDataSetChanged();
		ConnectionProfile profile = app.getConnectionManagerInstance().getActiveConnectionProfile();
		if ( profile == null ) return;
		
		SystemProfile systemProfile = profile.getLinkedSystemProfile();
		if ( systemProfile == null ) return;
		
		// Connection status is read once per rebuild and used for every row's in-use check.
		ConnectionStatusInfo statusInfo = apiProxy.getConnectionStatus();
		
		if ( systemProfile.getPriceLinkGroupList() == null ) return;
		
		// The counter advances once per group in list order, so each row's tag equals its group's
		// position in getPriceLinkGroupList.
		int i = 0;
		for ( PriceLinkGroup priceLinkGroup : systemProfile.getPriceLinkGroupList()) {

			StringBuilder detailTextBuilder = new StringBuilder();

			appendLinkDetails(priceLinkGroup, detailTextBuilder);

			RowItem item = new RowItem();

			item.setVisible(false);
			item.setActionVisible(true);
			item.setIconPadding(5);
			
			// column weights of the summary and detail text
			item.setSummaryWeight(0.4f); 
			item.setDetailWeight(0.6f);

			StringBuilder summarybuilder = new StringBuilder();
			summarybuilder.append( priceLinkGroup.getGroupName() );


			// Latency is shown only when display is enabled, there is more than one group and the
			// group has a quote link. A cached value appends "   [<formatted>ms]", and a missing
			// one appends "   [ - ] ".
			if ( app.isLatencyDisplayEnabled()  
					&& systemProfile.getPriceLinkGroupList().size() > 1
					&& priceLinkGroup.getQuotePriceLinkDef() != null ) { //  only if more than one group of Price Link, then display latency
				// display latency
				String linkKey = priceLinkGroup.getQuotePriceLinkDef().Host + ":" + priceLinkGroup.getQuotePriceLinkDef().Port;
				Double latency = app.getPushService().getCachedLatency(linkKey);

				summarybuilder.append("   [");
				if ( latency == null ) {
					summarybuilder.append(" - ] ");
				} else { 	
					summarybuilder.append(NumberFormatUtils.formatDecimal(latency)).append("ms]");
				}

			}

			// Only the quote link decides whether a row is marked in use; the info link is not
			// checked.
			if ( isLinkInUse(statusInfo, priceLinkGroup.getQuotePriceLinkDef() )) {
				summarybuilder.append(" ").append("[").append(Strings.get(language, TradingKey.IN_USE)).append("]");
			}

			item.setSummaryText(summarybuilder.toString());

			item.setDetailText(detailTextBuilder.toString());

			// This tag is later cast back to int by the click listener to pick the group.
			item.setTag(i);

			item.setActionListener(itemClickListener);
			
			item.setActionLabel(Strings.get(language, TradingKey.SWITCH));

			items.add(item);
			
			i ++;
		}

		// Notifies the adapter a second time once the refill is done, after the earlier notice of
		// the clear.
		adapter.notifyDataSetChanged();


	}

	
	//--------------------------------------------------------------------------------

	private void appendLinkDetails(PriceLinkGroup priceLinkGroup, StringBuilder detailTextBuilder) {
		
		// The quote line ends with "\r\n" and the info line has no line ending. A group with
		// neither link gets an empty detail text.
		if ( priceLinkGroup.getQuotePriceLinkDef() != null ) {
			detailTextBuilder.append(Strings.get(language, TradingKey.QUOTE_PRICE)).append(":")
			.append(" ")
			.append(priceLinkGroup.getQuotePriceLinkDef().Host).append(":").append(priceLinkGroup.getQuotePriceLinkDef().Port).append("\r\n");
		}
		
		if ( priceLinkGroup.getInfoLinkDef() != null ) {
			detailTextBuilder.append(Strings.get(language, TradingKey.INFO))
			.append(":")
			.append(" ")
			.append(priceLinkGroup.getInfoLinkDef().Host).append(":").append(priceLinkGroup.getInfoLinkDef().Port);
		}
		
	}
	
	
	//--------------------------------------------------------------------------------
	
	class PriceLinkSwitchClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			
			// Only Button views act, and their tag must be the Integer index set in refreshItems.
			if ( v instanceof Button) {
				
				Button button = (Button) v;
				
				int groupIndex = (int)button.getTag();
				
				// The group list is read again from the current active profile, so the index is
				// taken to refer to the list as it stood at the last rebuild.
				SystemProfile systemProfile = app.getConnectionManagerInstance().getActiveConnectionProfile().getLinkedSystemProfile();
				
				if ( systemProfile == null ) return;
				
				PriceLinkGroup priceLinkGroup = systemProfile.getPriceLinkGroupList().get(groupIndex);
				
				// The selection is recorded with the connection manager under the system id, code
				// 83 and the index before the proxy's host lists are replaced.
				app.getConnectionManagerInstance().setSelectedPriceLinkGroup(systemProfile.getSystemId(), 83, groupIndex);
				
				if ( priceLinkGroup.getQuotePriceLinkDef() != null ) {
					// A link that is missing leaves the matching proxy host list untouched.
					apiProxy.overrideQuotePriceHostList(toHostList(priceLinkGroup.getQuotePriceLinkDef()), 0);
				}
				
				if ( priceLinkGroup.getInfoLinkDef() != null ) {
					apiProxy.overrideTickerHostList(toHostList(priceLinkGroup.getInfoLinkDef()), 0);
				}
				
				// The dialog is closed only after both overrides have been issued.
				listener.dismiss();
				
				
			}
			
		}
		
	}

	
	//--------------------------------------------------------------------------------
	
	/** The link as the one-host list that the proxy's host-list overrides take. */
	private static ArrayList<TServerHost> toHostList(LinkDef linkDef) {
		TServerHost host = new TServerHost();
		host.setHost(linkDef.Host);
		host.setPort(linkDef.Port);
		ArrayList<TServerHost> hosts = new ArrayList<TServerHost>();
		hosts.add(host);
		return hosts;
	}

	/**
	 * A link is in use when the status map holds an entry for its HostType whose Host matches by
	 * StringUtils.equals, where two nulls count as equal. Ports are not compared, so links on the
	 * same host with different ports are both marked in use.
	 */
	private boolean isLinkInUse(ConnectionStatusInfo statusInfo, LinkDef linkDef) {
		
		if ( linkDef == null ) return false;
		
		
		SPConnectionInfo connectionInfo = statusInfo.getConnectionStatusMap().get(linkDef.HostType);
		
		if ( connectionInfo == null ) return false;
		
		if ( StringUtils.equals(connectionInfo.Host, linkDef.Host)) {
			return true;
		} else return false;
		
		
		
	}
	
	
	
	
	
	
}

//////////////////////////////////////////////////////////////////////////////////////////////////
