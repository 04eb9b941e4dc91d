/*
 * Shows one position of the last selected account as a list of title and value rows. buildRows
 * makes the titles, and which rows it adds depends on the trade context's option and margin modes.
 * bindPosition then appends the values in the same order and pairs value i with row i, so both
 * methods must apply the same mode checks. onResume registers the listener, subscribes to the
 * market price for the product code taken from the intent, and calls reload; onPause undoes both.
 * The adapter and listener come from onActivityCreated and listView from onCreateView, so these
 * must run before reload.
 */
package hk.com.elridex.spmobile.sptraderprohd.positions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.positions.PositionsDetailListener;

import hk.com.elridex.dto.account.SPApiPosInfo;
import hk.com.elridex.pojo.account.SPApiAccInfo;
import hk.com.elridex.pojo.account.SPApiPos;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spapi.PositionNetCalculator;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.common.SpListFragment;

import java.util.ArrayList;
import java.util.List;

import app.util2.PositionFormatter;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import adapter.TitleValueAdapter;
import adapter.TitleValueItem;

import app.i18n.TradingKey;
import app.i18n.Strings;

public class PositionsDetailFragment extends SpListFragment {
	/**
	 * Localized titles in display order, rebuilt by each buildRows call.
	 */
	private List labels = new ArrayList();
	/**
	 * Display strings that run parallel to rows. They are cleared at the start of every
	 * bindPosition, and each row contributes exactly one entry, even when that entry is blank.
	 */
	private List values = new ArrayList();
	/**
	 * The TitleValueItems that back the adapter. This is the same list instance the adapter was
	 * built with, so it is cleared and refilled rather than replaced.
	 */
	private List rows = new ArrayList();
	private TitleValueAdapter adapter;
	private PositionsDetailListener positionListener;
	private String productCode;
	/**
	 * Set only by reload from the account's market info. Until then it holds null, and
	 * bindPosition uses it for every base currency row.
	 */
	private String baseCcy;
	/**
	 * Copied from the bound position. It feeds the base currency P/L rows and picks the colour of
	 * all values.
	 */
	private double plBaseCcy;
	
	private ListView listView;
		
	// build static rows in the list that never changes once built
    private void buildRows() {

    	// Clearing rows throws away the previously bound values too, because the next loop creates
    	// fresh items that carry titles only.
    	labels.clear();
    	rows.clear();
    	
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_PRODCODE));
		labels.add(Strings.getText(this.languageId, TradingKey.NAME));
		labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_PREVQTY));
		labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_DEPQTY));
		labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_LONGQTY));
		labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_SHORTQTY));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_TODAYQTY));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_TOTALNETQTY));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_OPENQTY));
        

        // The covered row exists only in option mode. bindPosition adds its value under the same
        // optMode check, which keeps the indexes aligned.
        if (this.apiProxyWrapper.getTradeContext().isOptionMode()) {
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_COVERED));
        }

        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_MARKETPRICE));
    	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_NET_PROFITLOSS));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_FLOATING_PROFITLOSS));
    	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_REALIZED_PROFITLOSS));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_PRECLOSE));
        
        if (this.apiProxyWrapper.getTradeContext().isOptionMode()) {
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_OPTIONVALUE));
        }

        // Four margin rows. They match the four values bindPosition adds in its margin block:
        // gross value, net value, lotPrice and mv.
        if (this.apiProxyWrapper.getTradeContext().isMarginMode()) {
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_TODAYTURN));
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_TODAYTRANS));
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_MARKETVALUE));
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_MARGINVALUE));
        }

        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_FXRATE));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_PL_BASECCY));
    	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_FLOATING_PL_BASECCY));
        labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_REALIZED_PL_BASECCY));

        // Exactly one trailing row is added. Margin mode takes precedence over option mode, and
        // bindPosition's final block uses the same precedence.
        if (this.apiProxyWrapper.getTradeContext().isMarginMode()) {
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_MV_BASECCY));
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_MARGINVALUE_BASECCY));
        } else if (this.apiProxyWrapper.getTradeContext().isOptionMode()) {
        	labels.add(Strings.getText(this.languageId, TradingKey.POSTBL_OV_BASECCY));
        } else {
        	labels.add(Strings.getText(this.languageId, TradingKey.CONTRACTSIZE));
        }
        
        // Each label becomes an item with a title only. bindPosition attaches values later,
        // matching them by position.
        for (String label: (List<String>)labels) {
        	TitleValueItem item = new TitleValueItem();
        	item.setTitle(label);
        	rows.add(item);
        }
        
        // The adapter holds the rows list itself, so it only needs notifying.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshLabel() {
    	
    }
    
    /**
     * Binds the cached position for the given code into the existing rows. It does not rebuild the
     * titles or refresh baseCcy, so it relies on an earlier reload.
     */
    public void refreshPosition(String prodCode) {
    	SPApiPos pos = this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount()).get(prodCode);
    	
    	bindPosition(pos);
    }

    
    /**
     *  reload the position from the account cache
     */
    public void reload() {
    	  	       	
    	// The account cache entry for the last account, used both for baseCcy and for looking up
    	// productCode.
    	SPApiAccInfo accInfo = this.apiProxyWrapper.getCacheHolder().getAccountCache().getAccInfo(this.apiProxyWrapper.getLastAccount());
    	this.baseCcy = accInfo.AccMkt.BaseCcy;

    	SPApiPos pos = accInfo.get(this.productCode);
    	
    	this.buildRows();	// this is to wipe out the list cos buildrows in turn would notify the adapter
    	
    	bindPosition(pos);
    }
    
    public void bindPosition(SPApiPos pos) {
  
    	// Values are cleared before the null check. For a null position the rows keep whatever
    	// they last showed; after a reload that means titles only.
    	this.values.clear();

    	if (pos == null) {
    		return;
    	}
    	
		// before we load we should recalc the buying power for the current account
        this.apiProxyWrapper.recalcBuyingPower(this.apiProxyWrapper.getLastAccount());
		
		// The product supplies the name, close price, contract size, currency and the tick and
		// decimal settings for the price rows.
		TProduct prod = this.apiProxyWrapper.getCacheHolder().getProductCache().getProduct(pos.ProdCode, false);
		
        double marketPrice;
        double qtyDisplayFactor;
        int lotSize;
        double closePrice;
        double lotPrice;
        // netPosition supplies the net side ('B' for long), the net quantity and the net total
        // amount, which the lot value and zero net qty rows rely on.
        SPApiPosInfo posInfo = PositionNetCalculator.netPosition(pos);

        closePrice = prod.Close;
        // The market price is chosen according to the net side.
        marketPrice = this.apiProxyWrapper.getTradeContext().getMarketPriceFor(pos.ProdCode, posInfo.net_long_short);

        // lotPrice = price × net qty × contract size. For example, 100 × 3 × 50 = 15000, which the
        // next step turns into -15000 when the net side is not 'B'.
        lotPrice = (marketPrice * posInfo.net_qty) * (prod.ContractSize);
        // if short, change to negative
        if (posInfo.net_long_short != 'B') {
        	lotPrice = -lotPrice;
        }

        // Converts to base currency with the position's own ExchangeRate, not the rate looked up
        // further down.
        double lotPriceBaseCcy = pos.ExchangeRate * lotPrice;
        double marginRatio = pos.MarginRatio;

        double mv = 0;
        double gv = 0;
        // Only a positive lotPrice gets margin values. For example, lotPrice 15000 with ratio 0.1
        // and rate 7.8 gives mv 1500 and gv 11700. Short and flat positions keep 0.
        if (lotPrice > 0) {
            gv = marginRatio * lotPriceBaseCcy;
            mv = lotPrice * marginRatio;
        }

        // add the row data
        double plGrossValue;
        double plFloating;
        double plRealized;
        
        // From here on, the append order must follow the label order in buildRows exactly.
        values.add(pos.ProdCode);
        values.add(prod.ProdName);
        qtyDisplayFactor = this.apiProxyWrapper.getQtyDisplayFactorByProduct(pos.ProdCode);
        lotSize = PriceFormatter.getLotSize(prod);
        // A zero quantity is shown as a single space rather than being skipped, so the value still
        // takes up its row's index.
        if (pos.PrevQty != 0) {
        	values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.PrevQty, lotSize, qtyDisplayFactor, pos.PrevAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));
        } else {
        	values.add(" ");
        }
        
        if (pos.DepQty != 0) {
        	values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.DepQty, lotSize, qtyDisplayFactor, pos.DepAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));
    	} else {
    		values.add(" ");
    	}
    	
        if (pos.LongQty != 0) {
        	values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.LongQty, lotSize, qtyDisplayFactor, pos.LongAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));
    	} else {
    		values.add(" ");
    	}      	
    	
        if (pos.ShortQty != 0) {
        	values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.ShortQty, lotSize, qtyDisplayFactor, pos.ShortAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));        	
    	} else {
    		values.add(" ");
    	}
    	     	
    	if (pos.TodayNetQty != 0) {
    		values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.TodayNetQty, lotSize, qtyDisplayFactor, pos.TodayNetAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));
    	} else {
    		values.add(" ");    		
    	}
    	     	
        // When NetQty is 0, the row is rebuilt from netPosition. The quantity is signed by side,
        // and the price is the descaled total amount divided by net qty; for example, 400 / 4 =
        // 100. When net qty is 0, the amount itself is used, which avoids dividing by zero.
        if (pos.NetQty == 0) {
            int qtyToDisplay = (posInfo.net_long_short == 'B') ? posInfo.net_qty : -posInfo.net_qty;
            double price = (posInfo.net_qty > 0) ? (CommonUtilsWrapper.divideByPowerOfTen(posInfo.net_total_amt, pos.DecInPrice) / posInfo.net_qty)
                    : CommonUtilsWrapper.divideByPowerOfTen(posInfo.net_total_amt, pos.DecInPrice);
            values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, qtyToDisplay, lotSize, qtyDisplayFactor, price, pos.DecInPrice, pos.DecInPrice + 2));
        } else {
        	values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, pos.NetQty, lotSize, qtyDisplayFactor, pos.NetAvgPrice, pos.DecInPrice, pos.DecInPrice + 2));
        }
                
		// FloatingNetQty is cast to int for the formatter, which drops any fraction.
		values.add(PositionFormatter.formatQtyWithPriceDec(this.apiProxyWrapper, (int)pos.FloatingNetQty, lotSize, qtyDisplayFactor, pos.FloatingAvgPrice, pos.DecInPrice, pos.DecInPrice+2));        
		
        // Read once and reused for both option mode value rows below.
        boolean optMode = this.apiProxyWrapper.getTradeContext().isOptionMode();
        
        if (optMode) {
        	values.add(String.valueOf(pos.Covered));         
        }

        values.add(CommonUtilsWrapper.formatBidAskPriceFromDouble(marketPrice, prod.DecInPrice, prod.TickSize));
        // A null product currency gives an empty suffix rather than the text "null".
        String ccy = prod.Ccy == null? "" : prod.Ccy;
        this.plBaseCcy = pos.PLBaseCcy;
        plGrossValue = PositionFormatter.getPlForPosition(this.apiProxyWrapper, pos);
        plFloating = pos.FloatingPL;
        // Realized P/L = gross − floating. For example, 500 − 200 = 300.
        plRealized = plGrossValue - plFloating;
        values.add(PositionFormatter.formatValue(plGrossValue, 2, ccy));
        values.add(PositionFormatter.formatValue(plFloating, 2, ccy));
        values.add(PositionFormatter.formatValue(plRealized, 2, ccy));
        values.add(CommonUtilsWrapper.formatBidAskPriceFromDouble(closePrice, prod.DecInPrice, prod.TickSize));
        // The option value row shows the signed lotPrice in the product currency.
        if (optMode) {
        	values.add(CommonUtilsWrapper.formatRoundedNumber(lotPrice, 2) + " " +  ccy);
        }
        // Appended in the same order as the four margin labels.
        if (this.apiProxyWrapper.getTradeContext().isMarginMode()) {
        	values.add(CommonUtilsWrapper.formatRoundedNumber(PositionFormatter.getGrossValue(this.apiProxyWrapper, pos), 2) + " " +  ccy);
        	values.add(CommonUtilsWrapper.formatRoundedNumber(PositionFormatter.getNetValue(this.apiProxyWrapper, pos), 2) + " " + ccy);
        	values.add(CommonUtilsWrapper.formatRoundedNumber(lotPrice, 2) + " " + ccy);
        	values.add(CommonUtilsWrapper.formatRoundedNumber(mv, 2) + " " + ccy);
        }

        // add exchange rate
        double exgRate = this.apiProxyWrapper.getTradeContext().getExchangeRateFor(baseCcy, prod.Ccy, true);
        double exgRateInv = this.apiProxyWrapper.getTradeContext().getExchangeRateFor(baseCcy, prod.Ccy, false);
        // When both rate lookups agree, the position's stored rate is shown. Otherwise the row
        // shows "rate / inverse rate", each rounded to 4 decimals.
        if (exgRate == exgRateInv) {
        	values.add(CommonUtilsWrapper.roundDecimal(pos.ExchangeRate, 4));
        } else {
        	values.add(CommonUtilsWrapper.roundDecimal(exgRate, 4) + " / " + CommonUtilsWrapper.roundDecimal(exgRateInv, 4));
        }
        this.values.add(PositionFormatter.formatValue(plBaseCcy, 2, this.baseCcy));
        this.values.add(PositionFormatter.formatValue(pos.FloatingPLBaseCcy, 2, this.baseCcy));
        // Realized base P/L = PLBaseCcy − FloatingPLBaseCcy.
        this.values.add(PositionFormatter.formatValue(plBaseCcy - pos.FloatingPLBaseCcy, 2, this.baseCcy));
        // add the base currency values
        if (this.apiProxyWrapper.getTradeContext().isMarginMode()){
            values.add(CommonUtilsWrapper.formatRoundedNumber(lotPriceBaseCcy, 2) + " " + baseCcy);
            values.add(CommonUtilsWrapper.formatRoundedNumber(gv, 2) + " " + baseCcy);
        } else if (!this.apiProxyWrapper.getTradeContext().isOptionMode()) {
            double contractSize = prod.ContractSize;
        	// For a whole lot quantity the row shows the contract size, otherwise the quantity
        	// display factor. The row is titled contract size either way.
        	if (PriceFormatter.isWholeQty(lotSize, qtyDisplayFactor)) {
            	values.add(String.valueOf(contractSize));
            } else {
            	values.add(String.valueOf(qtyDisplayFactor));
            }
        } else {
            values.add(CommonUtilsWrapper.formatRoundedNumber(lotPriceBaseCcy, 2) + " " + baseCcy);
        }
    
        // now that the row data is added, we now add the displayable properties to the rows
        int valueColor = -16777216;	// opaque black
        // Green for a positive P/L and red for a negative one. Zero and NaN stay black, because
        // both comparisons are false for NaN. Every row shares this colour.
        if (plBaseCcy > 0.0) {
        	valueColor = UiHelper.GREEN_DARK;         	
        } else if (plBaseCcy < 0.0) {
        	valueColor = UiHelper.RED_DARK;       	
        }
        
        // now assemble the values
        for (int i = 0; i < values.size(); i++) {
        	TitleValueItem row = (TitleValueItem)rows.get(i);
        	row.setValue((CharSequence)values.get(i));
        	row.setValueColor(valueColor);
        	// Style is reapplied on every bind because buildRows creates new items.
        	row.setTextSize(15);
        	row.setVerticalPadding(3);
        }
        
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The "ProductCode" extra is the key that PositionsListFragment's click listener puts into
        // the intent.
        this.productCode = this.getActivity().getIntent().getExtras().getString("ProductCode");
        // The adapter wraps rows directly, so changes made by buildRows and bindPosition show up
        // after notifyDataSetChanged.
        this.adapter = new TitleValueAdapter(this.getActivity(), this.rows);
        this.listView.setAdapter(adapter);
        
        // create the position listener
        this.positionListener = new PositionsDetailListener(this);
                
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle  savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_positions_detail, container, false);
        // Looked up by android.R.id.list. onActivityCreated attaches the adapter to this view
        // later.
        this.listView = (ListView)view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops account and price callbacks while paused; onResume registers them again.
        this.apiProxyWrapper.removeAccountDataListener(this.positionListener);
        this.apiProxyWrapper.unsubscribeMarketPrice(this.productCode, this.positionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.apiProxyWrapper.registerAccountDataListener(this.positionListener);
        this.apiProxyWrapper.subscribeMarketPrice(this.productCode, this.positionListener);

        // Reload runs after subscribing, so the screen shows current cache data before the first
        // update arrives.
        this.reload();
    }    
}
