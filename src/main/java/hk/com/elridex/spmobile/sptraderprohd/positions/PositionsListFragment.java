/*
 * Lists every position of the last selected account, sorted by product code. Each row shows a
 * "(code) name" summary, an open quantity and P/L detail line, and an icon chosen by the signs of
 * P/L and quantity. reload rebuilds all rows, subscribes to the market price for each product and
 * records rowIndexByCode. The listener callbacks use that index to refill a single row in place,
 * and onPositionChanged falls back to a full reload for unknown codes. Each row's tag holds its
 * product code, which is used to unsubscribe and, on a click, to open the detail activity.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.positions.PositionsListListener;

import hk.com.elridex.dto.account.SPApiPosInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.PositionNetCalculator;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.PositionFormatter;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import org.apache.commons.lang3.StringUtils;

import adapter.ImageSummaryAdapter;
import adapter.RowItem;

import app.i18n.TradingKey;
import app.i18n.Strings;

/**
 *  list fragment that displays the positions of the current account
 */
public class PositionsListFragment extends SpListFragment {
	private ImageSummaryAdapter adapter;
	/**
	 * Maps product code to its index in rows. Only reload fills both, always together, so the
	 * indexes stay valid between reloads.
	 */
	private Map rowIndexByCode = new HashMap();
	private List rows = new ArrayList();
	/**
	 * Created in onActivityCreated and passed to every subscription and unsubscription, so
	 * removals match what was registered.
	 */
	private PositionsListListener listener;
	private String baseCcy;
	private TextView caption; 
	private ListView listView;
	private TextView emptyView;
	
	/**
	 * update the caption
	 */
	private void updateCaption() {
		
        SPApiAccInfo accInfo =  this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount());
        
		// Counts all cached positions of the account, or 0 when there is no account info.
		int count =  accInfo != null ? accInfo.getPosMap().getCacheMap().size() : 0;
		String captionText = Strings.getText(this.languageId, TradingKey.POSLIST_CAPTION);
		// The localized caption followed by the count, for example " (3)".
		caption.setText(captionText + " (" + count + ")");
	}
	
	/** 
	 * the position list is fully refresh, so we need to clear out all our existing market data listeners
	 */
	private void unregisterListeners() {
		for (RowItem row: (List<RowItem>)rows) {
			// Rows whose tag is not yet set are skipped. fillRow sets the tag as its last step.
			if (null != row.getTag()) {
				this.apiProxyWrapper.unsubscribeMarketPrice((String)row.getTag(), this.listener);
			}
		}
	}

	/**
	 * fill the row with the given position
	 * @param row
	 * @param position
	 */
    private void fillRow(RowItem row, SPApiPos position) {
    	
    	// The setting switches between floating (open) figures and net figures for the quantity,
    	// the average price and the P/L.
    	boolean showOpenPL = this.apiApplication.getSettings().getBoolean("ShowOpenPositionPL", false);
    	
    	double qty;
    	double avgPrice;
    	if (showOpenPL) {
    		avgPrice = position.FloatingAvgPrice;
    		qty = position.FloatingNetQty;
    	} else {
    		avgPrice = position.NetAvgPrice;
    		qty = position.NetQty;
    	}
    	
        double qtyDisplayFactor = apiProxyWrapper.getQtyDisplayFactorByProduct(position.ProdCode);
        TProduct product = this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(position.ProdCode, false);
        int lotSize = PriceFormatter.getLotSize(product);
        
        String openedPosQty = "0";
        // When NetQty is 0, open mode shows "0". Otherwise the quantity and price are derived from
        // netPosition, the same way the detail screen does it.
        if (position.NetQty == 0) {
            if (showOpenPL) { 
            	openedPosQty = "0";
            } else {
            	SPApiPosInfo posInfo = PositionNetCalculator.netPosition(position);
                int qtyToDisplay = (posInfo.net_long_short == 'B') ? posInfo.net_qty : -posInfo.net_qty;
            	

                // The descaled total amount divided by net qty, or the amount itself when net qty
                // is 0, which avoids dividing by zero.
                double price = (posInfo.net_qty > 0) ? (CommonUtilsWrapper.divideByPowerOfTen(posInfo.net_total_amt, position.DecInPrice) / posInfo.net_qty)
                        : CommonUtilsWrapper.divideByPowerOfTen(posInfo.net_total_amt, position.DecInPrice);                

                openedPosQty = PositionFormatter.formatQtyWithPrice(this.apiProxyWrapper, qtyToDisplay, lotSize, qtyDisplayFactor, price, position.DecInPrice);
            }
        } else {
    		// The double quantity is cast to int here, so a fractional quantity is truncated.
    		openedPosQty = PositionFormatter.formatQtyWithPrice(this.apiProxyWrapper, (int)qty, lotSize, qtyDisplayFactor, avgPrice, position.DecInPrice);
        }
        
        StringBuilder summary = new StringBuilder();
        // Builds "(CODE) Name". The name is omitted while the product is not cached.
        summary.append("(").append(position.ProdCode).append(") ");
        
        // set tag and text
        // the product may not be in the cache yet
        if (product != null && StringUtils.isNotEmpty(product.ProdName)) {
        	summary.append(product.ProdName);
        }

        double pl;
        if (showOpenPL) {
        	pl = position.FloatingPLBaseCcy;
        } else {
        	pl = position.PLBaseCcy;
        }
        String openPosLabel = UiHelper.getOpenPosLabel(showOpenPL, this.languageId);
        String profitLossLabel = UiHelper.getProfitLossLabel(showOpenPL, this.languageId);               
        String plString = CommonUtilsWrapper.formatRoundedNumber(pl, 2);
        String ccy = this.baseCcy;

        row.setSummaryText(summary.toString());
        // For example "label: qty | label: 12.50 " followed by baseCcy. The P/L is always shown in
        // the account's base currency.
        row.setDetailText(openPosLabel + ": " + openedPosQty + " | " +  profitLossLabel + ": " + plString + " " + ccy);            
        row.setIconPadding(0);
        // NaN values are reset only after the text is built, so they affect the icon choice but
        // not the detail text.
        if (Double.isNaN(pl)) pl = 0.0;
        if (Double.isNaN(qty)) qty = 0.0;        
        // A 3 × 3 icon choice from the signs of pl and qty. For example, pl −5 with qty 2 gives
        // long_loss, and pl 0 with qty 0 gives transparent.
        if (pl > 0) {
        	if (qty > 0) {
                row.setImageResId(R.drawable.long_profit);	// long and positive
        	}
        	else if (qty < 0) {
        		row.setImageResId(R.drawable.short_profit);	
        	}
        	else {
        		row.setImageResId(R.drawable.neutral_profit);
        	}
        }
        else if (pl < 0) {
        	if (qty > 0) {
        		row.setImageResId(R.drawable.long_loss);	
        	}
        	else 
        	if (qty < 0) {
        		row.setImageResId(R.drawable.short_loss);	
        	}
        	else {
        		row.setImageResId(R.drawable.neutral_loss);
        	}        	
        } else {
        	if (qty > 0) {
        		row.setImageResId(R.drawable.position_long);	
        	}
        	else 
        	if (qty < 0) {
        		row.setImageResId(R.drawable.position_short);	
        	}
        	else {
        		row.setImageResId(R.drawable.transparent);
        	}        	
        }
        
        // Tagging last marks the row as subscribed for unregisterListeners and gives the click
        // listener its product code.
        row.setTag(position.ProdCode);
    }

    /**
     * apply the language to the static labels, etc.
     */
	@Override
	public void refreshLabel() {
		this.emptyView.setText(Strings.getText(this.languageId, TradingKey.EMPTY_POSITIONS));
	}
	
	/**
	 * clear the whole list of positions (if any), and refill based on the last selected account
	 */
	public void reload() {
		// Unsubscribing must happen before rows are cleared, because unregisterListeners finds the
		// subscribed codes through the row tags.
		this.unregisterListeners();
		this.rows.clear();
		this.rowIndexByCode.clear();
	    
    	SPApiAccInfo accInfo = this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount());    	
        // before we load we should recalc the buying power for the current account
        this.apiProxyWrapper.recalcBuyingPower(this.apiProxyWrapper.getLastAccount());
        // baseCcy must be set before fillRow runs, because every detail line uses it.
        this.baseCcy = accInfo.AccMkt.BaseCcy;    	
    	List positions = new ArrayList(accInfo.getPosMap().getCacheMap().values());
    	// Sorts ascending by ProdCode using String.compareTo, so row order and indexes are stable
    	// for a given set of codes.
    	Collections.sort(positions, new Comparator() {
    	    public int compareByCode(SPApiPos lo, SPApiPos ro) {
    	    	return lo.ProdCode.compareTo(ro.ProdCode);
    	    }
    	    
    		@Override
    		public int compare(Object lo, Object ro) {
    			return this.compareByCode((SPApiPos)lo, (SPApiPos)ro);
    		}
    	});
    	
    	int index = 0;
    	for (SPApiPos position: (List<SPApiPos>)positions) {
    		RowItem row = new RowItem();
    		rows.add(row);
    		
    		// automatic subscribe of market price for the position's product code
    		this.apiProxyWrapper.subscribeMarketPrice(position.ProdCode, this.listener);
    		
    		// now fill in the Row with the right data
    		this.fillRow(row, position);

    		// The stored index equals the row's position in rows, because both advance together.
    		rowIndexByCode.put(position.ProdCode, index);
    		index++;
    	}
    	
        updateCaption();

        // notify the holder to display these new rows
    	adapter.notifyDataSetChanged();
	}
		
	/**
	 * the data listener indicates position has changed
	 * @param position
	 */
	public void onPositionChanged(SPApiPos position) {

        // before we load we should recalc the buying power for the current account
        this.apiProxyWrapper.recalcBuyingPower(this.apiProxyWrapper.getLastAccount());

        // An unknown code means the set of positions changed. A full reload re-subscribes
        // everything and rebuilds the index.
        if (!this.rowIndexByCode.containsKey(position.ProdCode)) {
        	this.reload();
        	return;
        }
        
        // Any exception here is swallowed and the row is left as it was.
        try {
			int rowIndex = (Integer)rowIndexByCode.get(position.ProdCode);        
			RowItem row = (RowItem)rows.get(rowIndex);
			this.fillRow(row, position);
			adapter.notifyDataSetChanged();			
        }
        catch (Exception e) {        	
        }
	}

	/**
	 * the data listener indicates position has changed, just need to refresh the row that this position is on
	 * @param prodCode
	 */
	public void onPositionCodeChanged(String prodCode) {
		
		// Unlike onPositionChanged, an unknown code is simply ignored here rather than causing a
		// reload.
		if (!this.rowIndexByCode.containsKey(prodCode)) return;	// we don't have this position in our master list anymore

		// before we load we should recalc the buying power for the current account
        this.apiProxyWrapper.recalcBuyingPower(this.apiProxyWrapper.getLastAccount());
        
		int rowIndex = (Integer)rowIndexByCode.get(prodCode);		
		
		try {
			RowItem row = (RowItem)this.rows.get(rowIndex);

	    	SPApiAccInfo accInfo = this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount());
			// Reads the position fresh from the cache. If there is none, the row is left
			// unchanged.
			SPApiPos position = accInfo.get(prodCode);
			if (position != null) {
				this.fillRow(row, position);
				adapter.notifyDataSetChanged();
			}
		}
		catch (Exception e) {			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	  super.onActivityCreated(savedInstanceState);

	  // The adapter wraps rows directly, so reload and fillRow changes appear after notify.
	  this.adapter = new ImageSummaryAdapter(this.getView().getContext(), this.rows);
	  this.listView.setAdapter(adapter);
	  // Clicks open the detail screen for the tapped row's product.
	  this.listView.setOnItemClickListener(new PositionClickListener(this.getActivity()));
	  
	  this.listener = new PositionsListListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    // we have the list and caption here
		View view = inflater.inflate(R.layout.fragment_positions_list, container, false);
    
		this.listView = (ListView)view.findViewById(android.R.id.list);
		this.emptyView = (TextView)view.findViewById(android.R.id.empty);
		// The list shows emptyView whenever the adapter has no rows. refreshLabel sets its text.
		this.listView.setEmptyView(this.emptyView);
		
		this.caption = (TextView)view.findViewById(R.id.sectionTitleView);

	    return view;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		this.apiProxyWrapper.removeAccountDataListener(this.listener);
		// Drops the price subscription for every tagged row, matching those made in reload.
		unregisterListeners();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		this.apiProxyWrapper.registerAccountDataListener(this.listener);
		
		// reload makes the per-product price subscriptions, so the account listener is registered
		// first.
		this.reload();
	}
	  
	/**
	 * launch the detail activity when a position is clicked
	 *
	 */
	class PositionClickListener implements AdapterView.OnItemClickListener {
	  private Context context;

	  PositionClickListener(Context context) {
	    this.context = context;
	  }

	  @Override
	  public void onItemClick(AdapterView<?> listView, View view, int position, long row) {
	    // Reads the product code from the clicked view's holder tag.
	    ImageSummaryAdapter.ViewHolder holder = (ImageSummaryAdapter.ViewHolder)view.getTag(); 
	    final String productCode = (String)holder.getTag();
	    
	    // The activity launch is posted to the fragment's handler rather than started inside the
	    // click callback.
	    PositionsListFragment.this.getHandler().post(new Runnable() {

			@Override
			public void run() {
			    // launch the activity
				Intent intent = new Intent(PositionsListFragment.this.getActivity(), PositionsDetailActivity.class);
				// The detail fragment reads this same "ProductCode" key in onActivityCreated.
				intent.putExtra("ProductCode", productCode);
				PositionsListFragment.this.startActivity(intent);
			    
			}
	    });    
	  }
	  
	}	
}
