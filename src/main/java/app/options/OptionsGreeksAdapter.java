/*
 * Renders each OptionsRowItem as one list row with three alternative sub-rows: a simple price row,
 * a call greeks row and a put greeks row. The current WatchListLayout mode makes exactly one of
 * them visible. getView inflates the layout only for a new row, caches every TextView in an
 * OptionsRowHolder kept as the view's tag, then on each call reapplies the mode, writes the strike
 * into all three sections and calls bindRowData. bindRowData fills only the section that is
 * visible. setViewMode must be called before rows are drawn, because a switch on a null enum
 * throws NullPointerException. setApp must be called before a greeks row shows a non-zero change
 * percentage.
 */
package app.options;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hk.com.elridex.pojo.analytics.OptionsGreeks;
import hk.com.elridex.spapi.CommonUtilsWrapper;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.R;
import hk.com.elridex.spmobile.sptraderprohd.watchlist.WatchListLayout;

import app.option.OptionQuote;
import app.util2.PriceFormatter;
import app.util2.UiHelper;

import java.util.List;

/**
 * Raw ArrayAdapter. Every list element must be an OptionsRowItem, because getView casts each item
 * to that type.
 */
public class OptionsGreeksAdapter extends ArrayAdapter {


  /**
   * Layout mode read by getView on every call. applyViewMode writes the same value back after
   * switching visibility.
   */
  private WatchListLayout viewMode;

  /**
   * Used only for the rising and falling colours in setChangePercent. It stays null until setApp
   * is called.
   */
  private ApiApplication app;

  /**
   * The same row layout id is inflated directly in getView.
   */
  public OptionsGreeksAdapter(Context context, List items) {
    super(context, R.layout.row_options_master, items);
  }

  /**
   * Fills one greeks section in two steps: first the shared price and strike views, then the
   * volatility, change, last, open interest, net position and greek views. Every lookup is made
   * inside the given sub-row, so the call and put sections each get their own TextViews even
   * though both sub-rows use identical ids.
   */
  private void bindVolumeFields(OptionsGreeksHolder optionGreeksHolder, View view) {
    bindPriceFields(optionGreeksHolder, view);
    optionGreeksHolder.bidVol = view.findViewById(R.id.textViewCallOptionsBuyVol);
    optionGreeksHolder.askVol = view.findViewById(R.id.textViewCallOptionsSellVol);
    optionGreeksHolder.putBidVol = view.findViewById(R.id.textViewPutOptionsBuyVol);
    optionGreeksHolder.putAskVol = view.findViewById(R.id.textViewPutOptionsSellVol);
    optionGreeksHolder.changePercent = view.findViewById(R.id.textViewChangePercentVal);
    optionGreeksHolder.lastPrice = view.findViewById(R.id.textViewLastVal);
    optionGreeksHolder.lastQty = view.findViewById(R.id.textViewLastQtyVal);
    optionGreeksHolder.openInterest = view.findViewById(R.id.textViewOIVal);
    optionGreeksHolder.netPos = view.findViewById(R.id.textViewNetPosVal);
    optionGreeksHolder.delta = view.findViewById(R.id.textViewDeltaVal);
    optionGreeksHolder.gamma = view.findViewById(R.id.textViewGammaVal);
    optionGreeksHolder.theta = view.findViewById(R.id.textViewThetaVal);
    optionGreeksHolder.vega = view.findViewById(R.id.textViewVegaVal);
  }


  /**
   * Looks up the eight price and quantity views plus the strike views inside one sub-row. It
   * colours the buy side blue and the sell side dark red once, at creation. Binding later only
   * changes the text, so these colours persist across recycling. setColor skips any view the
   * sub-row lacks.
   */
  private void bindPriceFields(OptionsPriceHolder volumeViewHolder, View view) {
    volumeViewHolder.callBuyPrice = view.findViewById(R.id.textViewCallOptionsBuyPrice);
    volumeViewHolder.callBuyQty = view.findViewById(R.id.textViewCallOptionsBuyQty);
    volumeViewHolder.callSellPrice = view.findViewById(R.id.textViewCallOptionsSellPrice);
    volumeViewHolder.callSellQty = view.findViewById(R.id.textViewCallOptionsSellQty);
    volumeViewHolder.putBuyPrice = view.findViewById(R.id.textViewPutOptionsBuyPrice);
    volumeViewHolder.putBuyQty = view.findViewById(R.id.textViewPutOptionsBuyQty);
    volumeViewHolder.putSellPrice = view.findViewById(R.id.textViewPutOptionsSellPrice);
    volumeViewHolder.putSellQty = view.findViewById(R.id.textViewPutOptionsSellQty);
    volumeViewHolder.strike = view.findViewById(R.id.textViewStrike);
    volumeViewHolder.strikeContainer = view.findViewById(R.id.strikeContainer);
    volumeViewHolder.callContainer = view.findViewById(R.id.callOptionsContainer);
    volumeViewHolder.putContainer = view.findViewById(R.id.putOptionsContainer);
    setColor(volumeViewHolder.callBuyPrice, UiHelper.BLUE);
    setColor(volumeViewHolder.callBuyQty, UiHelper.BLUE);
    setColor(volumeViewHolder.putBuyPrice, UiHelper.BLUE);
    setColor(volumeViewHolder.putBuyQty, UiHelper.BLUE);
    setColor(volumeViewHolder.callSellPrice, UiHelper.RED_DARK);
    setColor(volumeViewHolder.callSellQty, UiHelper.RED_DARK);
    setColor(volumeViewHolder.putSellPrice, UiHelper.RED_DARK);
    setColor(volumeViewHolder.putSellQty, UiHelper.RED_DARK);
  }
  /**
   * Shows the value as "[ x ]" coloured by sign: blue above zero, dark red below, black at zero.
   * With quantity -3 the text is dark red and reads "[ " + formatAmount(-3, decimal, modulus,
   * false) + " ]". A null quantity blanks the text but keeps whatever colour the view already had.
   */
  private void setQuantityText(TextView quantityTextView, Integer quantity, int decimal,
      double modulus) {
    if (quantityTextView == null) {
      return;
    }
    String quantityText = "";
    if (quantity != null) {
      quantityTextView.setTextColor(
          quantity > 0 ? UiHelper.BLUE :
              quantity < 0 ? UiHelper.RED_DARK : Color.BLACK);
      quantityText = "[ "
          + PriceFormatter.formatAmount(quantity, decimal, modulus, false)
          + " ]";
    }
    quantityTextView.setText(quantityText);
  }
  /**
   * The percentage is computed as (delta - bidPrice) / bidPrice from the quote's getters. A zero
   * bid price is caught first, so the division never runs with a zero divisor. A zero or NaN delta
   * also shows a grey "-".
   */
  private void setChangePercent(TextView changePercentTextView, OptionQuote optionQuote) {
    if (changePercentTextView == null) {
      return;
    }
    if (optionQuote.getBidPrice() == 0 || optionQuote.getDelta() == 0 || Double
        .isNaN(optionQuote.getDelta())) {
      changePercentTextView.setText("-");
      changePercentTextView.setTextColor(Color.GRAY);
    } else {
      // Worked example: delta 1.10 and bid 1.00 give p = 0.10. The text becomes "+" followed by
      // formatPercent(0.10, 1, false), coloured with app.getPriceChangeColor(). A p of exactly 0
      // is black and does not touch app.
      double p = (optionQuote.getDelta() - optionQuote.getBidPrice()) / optionQuote
          .getBidPrice();
      StringBuilder text = new StringBuilder();
      if (p > 0) {
        text.append("+");
      }
      text.append(CommonUtilsWrapper.formatPercent(p, 1, false));
      changePercentTextView
          .setText(text.toString());
      changePercentTextView.setTextColor(
          p > 0 ? app.getPriceChangeColor()
              : p < 0 ? app.getPriceChangeColorDefault() : Color.BLACK);
    }

  }

  /**
   * Because && binds tighter than ||, the text is blanked when the value is NaN, or when it is
   * negative and nanOnNegative is set. When abs is set, the sign is stripped only after that
   * check, so a negative value that passes the check is shown as its magnitude.
   */
  private void setDoubleText(TextView doubleTextView, double value, int decimal, boolean abs,
      boolean nanOnNegative) {
    if (doubleTextView == null) {
      return;
    }
    if (Double.isNaN(value) || nanOnNegative && value < 0) {
      doubleTextView.setText("");
    } else {
      if (abs) {
        value = Math.abs(value);
      }
      doubleTextView.setText(CommonUtilsWrapper.formatDecimalPrice(value, decimal));
    }
  }

  private void setLabel(TextView labelTextView, String label) {
    if (labelTextView == null) {
      return;
    }
    labelTextView.setText(label);
  }
  private void setColor(TextView textView, int color) {
    if (textView == null) {
      return;
    }
    textView.setTextColor(color);
  }

  /**
   * The value is taken as a fraction and shown as a percentage with one decimal. For 0.253 this is
   * "(" + formatDecimalPrice(25.3, 1) + "%)". Negative or NaN values show "-".
   */
  private void setVolatility(TextView textView, double value) {
    if (textView == null) {
      return;
    }
    if (value < 0 || Double.isNaN(value)) {
      textView.setText("-");
    } else {
      textView.setText(
          "("
              + CommonUtilsWrapper.formatDecimalPrice(
              value * 100 /*convert to percentage*/,
              1)
              + "%)"
      );
    }
  }

  /**
   * Each of the three modes shows one sub-row and hides the other two with GONE, so hidden rows
   * take no space. Any other enum value leaves the visibility unchanged but is still stored.
   */
  private void applyViewMode(OptionsRowHolder optionsRowHolder, WatchListLayout viewMode) {
    switch (viewMode) {
      case SIMPLE:
        optionsRowHolder.simpleRow.setVisibility(View.VISIBLE);
        optionsRowHolder.callGreeksRow.setVisibility(View.GONE);
        optionsRowHolder.putGreeksRow.setVisibility(View.GONE);
        break;
      case CALL_GREEKS:
        optionsRowHolder.simpleRow.setVisibility(View.GONE);
        optionsRowHolder.callGreeksRow.setVisibility(View.VISIBLE);
        optionsRowHolder.putGreeksRow.setVisibility(View.GONE);
        break;
      case PUT_GREEKS:
        optionsRowHolder.simpleRow.setVisibility(View.GONE);
        optionsRowHolder.callGreeksRow.setVisibility(View.GONE);
        optionsRowHolder.putGreeksRow.setVisibility(View.VISIBLE);
        break;
    }
    this.viewMode = viewMode;
  }

  /**
   * All eight price and quantity strings for both sides are built first, whatever the mode. Only
   * the section for the given mode is then written. The sections for hidden modes keep the text
   * from their last bind. The pair's call and put indices are passed to formatPrice as its lotSize
   * and nearestIndex arguments.
   */
  public void bindRowData(OptionsRowHolder optionsRowHolder, WatchListLayout viewMode,
      OptionsRowItem optionsRowItem) {
    String callBuyPrice = formatPrice(optionsRowItem.getOptionPair().getCall().getPrice(),
        optionsRowItem.getOptionPair()
            .getCallIndex(), optionsRowItem.getOptionPair().getPutIndex());
    String callSellPrice = formatPrice(optionsRowItem.getOptionPair().getCall().getAskPrice(),
        optionsRowItem.getOptionPair().getCallIndex(), optionsRowItem.getOptionPair().getPutIndex());

    String putBuyPrice = formatPrice(optionsRowItem.getOptionPair().getPut().getPrice(),
        optionsRowItem.getOptionPair().getCallIndex(),
        optionsRowItem.getOptionPair().getPutIndex());
    String putSellPrice = formatPrice(optionsRowItem.getOptionPair().getPut().getAskPrice(),
        optionsRowItem.getOptionPair().getCallIndex(),
        optionsRowItem.getOptionPair().getPutIndex());
    // Buy quantities come from getQuantity and sell quantities from getOpenInterest.
    // formatQuantity shows "-" for 0.
    String callBuyQty = formatQuantity(optionsRowItem.getOptionPair().getCall().getQuantity());
    String callSellQty = formatQuantity(optionsRowItem.getOptionPair().getCall().getOpenInterest());
    String putBuyQty = formatQuantity(optionsRowItem.getOptionPair().getPut().getQuantity());
    String putSellQty = formatQuantity(optionsRowItem.getOptionPair().getPut().getOpenInterest());

    OptionsGreeks callGreeks, putGreeks;

    switch (viewMode) {
      case SIMPLE:
        optionsRowHolder.simpleSection.callBuyPrice.setText(callBuyPrice);
        optionsRowHolder.simpleSection.callBuyQty.setText(callBuyQty);
        optionsRowHolder.simpleSection.callSellPrice.setText(callSellPrice);
        optionsRowHolder.simpleSection.callSellQty.setText(callSellQty);
        optionsRowHolder.simpleSection.putBuyPrice.setText(putBuyPrice);
        optionsRowHolder.simpleSection.putBuyQty.setText(putBuyQty);
        optionsRowHolder.simpleSection.putSellPrice.setText(putSellPrice);
        optionsRowHolder.simpleSection.putSellQty.setText(putSellQty);
        break;
      case CALL_GREEKS:
         // The call row's "last" label shows the call's delta, formatted like a price. It reads
         // "-" when the delta is 0 or NaN.
         String callPrice = formatPrice(optionsRowItem.getOptionPair().getCall().getDelta(),
                 optionsRowItem.getOptionPair().getCallIndex(), optionsRowItem.getOptionPair().getPutIndex());

        optionsRowHolder.callSection.callBuyPrice.setText(callBuyPrice);
        optionsRowHolder.callSection.callBuyQty.setText(callBuyQty);
        optionsRowHolder.callSection.callSellPrice.setText(callSellPrice);
        optionsRowHolder.callSection.callSellQty.setText(callSellQty);
        setLabel(optionsRowHolder.callSection.lastPrice, callPrice);
        // The bid quantity is shown in round brackets. The call's trade count and implied
        // volatility are passed as formatAmount's second and third arguments, with true as the
        // last argument. The open interest label below uses the ask quantity with false.
        setLabel(optionsRowHolder.callSection.lastQty,
            "("
                + PriceFormatter.formatAmount(
                optionsRowItem.getOptionPair().getCall().getBidQty(),
                optionsRowItem.getOptionPair().getCall().getTradeCount(),
                optionsRowItem.getOptionPair().getCall().getImpliedVol(),
                true)
                + ")");
        setLabel(optionsRowHolder.callSection.openInterest,
            "("
                + PriceFormatter.formatAmount(
                optionsRowItem.getOptionPair().getCall().getAskQty(),
                optionsRowItem.getOptionPair().getCall().getTradeCount(),
                optionsRowItem.getOptionPair().getCall().getImpliedVol(),
                false)
                + ")");
        // Net position comes from getSequence. It is shown in square brackets and coloured by sign
        // through setQuantityText.
        setQuantityText(optionsRowHolder.callSection.netPos,
            optionsRowItem.getOptionPair().getCall().getSequence(),
            optionsRowItem.getOptionPair().getCall().getTradeCount(),
            optionsRowItem.getOptionPair().getCall().getImpliedVol());
        setChangePercent(optionsRowHolder.callSection.changePercent,
            optionsRowItem.getOptionPair().getCall());
        callGreeks = optionsRowItem.getOptionPair().getCall().getGreeks();
        // Without greeks, the four greek labels are emptied and both volatility views show "-", so
        // values from a recycled row are not left behind.
        if (callGreeks == null) {
          setLabel(optionsRowHolder.callSection.delta, "");
          setLabel(optionsRowHolder.callSection.gamma, "");
          setLabel(optionsRowHolder.callSection.theta, "");
          setLabel(optionsRowHolder.callSection.vega, "");
          optionsRowHolder.callSection.bidVol.setText("-");
          optionsRowHolder.callSection.askVol.setText("-");
        } else {
          // Delta, theta and vega are shown with 2 decimals. Gamma uses 4 decimals and is blanked
          // when negative.
          setDoubleText(optionsRowHolder.callSection.delta, callGreeks.delta, 2, false, false);
          setDoubleText(optionsRowHolder.callSection.gamma, callGreeks.gamma, 4, false, true);
          setDoubleText(optionsRowHolder.callSection.theta, callGreeks.theta, 2, false, false);
          setDoubleText(optionsRowHolder.callSection.vega, callGreeks.vega, 2, false, false);
          setVolatility(optionsRowHolder.callSection.bidVol, callGreeks.bidVolatility);
          setVolatility(optionsRowHolder.callSection.askVol, callGreeks.askVolatility);
        }
        break;
      case PUT_GREEKS:
        // Mirrors the call branch for the put side, using the put's getters and the put section's
        // views.
        String putPrice = formatPrice(optionsRowItem.getOptionPair().getPut().getDelta(),
                optionsRowItem.getOptionPair().getCallIndex(), optionsRowItem.getOptionPair().getPutIndex());
        optionsRowHolder.putSection.putBuyPrice.setText(putBuyPrice);
        optionsRowHolder.putSection.putBuyQty.setText(putBuyQty);
        optionsRowHolder.putSection.putSellPrice.setText(putSellPrice);
        optionsRowHolder.putSection.putSellQty.setText(putSellQty);
        setLabel(optionsRowHolder.putSection.lastPrice, putPrice);
        setLabel(optionsRowHolder.putSection.lastQty,
            "("
                + PriceFormatter.formatAmount(
                optionsRowItem.getOptionPair().getPut().getBidQty(),
                optionsRowItem.getOptionPair().getPut().getTradeCount(),
                optionsRowItem.getOptionPair().getPut().getImpliedVol(),
                true)
                + ")");
        setLabel(optionsRowHolder.putSection.openInterest,
            "("
                + PriceFormatter.formatAmount(
                optionsRowItem.getOptionPair().getPut().getAskQty(),
                optionsRowItem.getOptionPair().getPut().getTradeCount(),
                optionsRowItem.getOptionPair().getPut().getImpliedVol(),
                false)
                + ")");
        setQuantityText(optionsRowHolder.putSection.netPos,
            optionsRowItem.getOptionPair().getPut().getSequence(),
            optionsRowItem.getOptionPair().getPut().getTradeCount(),
            optionsRowItem.getOptionPair().getPut().getImpliedVol());
        setChangePercent(optionsRowHolder.putSection.changePercent,
            optionsRowItem.getOptionPair().getPut());
        // The put section's volatilities go into putBidVol and putAskVol, not into the bidVol and
        // askVol views that the call branch uses.
        putGreeks = optionsRowItem.getOptionPair().getPut().getGreeks();
        if (putGreeks == null) {
          setLabel(optionsRowHolder.putSection.delta, "");
          setLabel(optionsRowHolder.putSection.gamma, "");
          setLabel(optionsRowHolder.putSection.theta, "");
          setLabel(optionsRowHolder.putSection.vega, "");
          optionsRowHolder.putSection.putBidVol.setText("-");
          optionsRowHolder.putSection.putAskVol.setText("-");
        } else {
          setDoubleText(optionsRowHolder.putSection.delta, putGreeks.delta, 2, false, false);
          setDoubleText(optionsRowHolder.putSection.gamma, putGreeks.gamma, 4, false, true);
          setDoubleText(optionsRowHolder.putSection.theta, putGreeks.theta, 2, false, false);
          setDoubleText(optionsRowHolder.putSection.vega, putGreeks.vega, 2, false, false);
          setVolatility(optionsRowHolder.putSection.putBidVol, putGreeks.bidVolatility);
          setVolatility(optionsRowHolder.putSection.putAskVol, putGreeks.askVolatility);
        }
        break;
    }

  }
  /**
   * Returns "-" for NaN or exactly 0, so formatPrice(0.0, 1, 2) yields "-". Any other price is
   * delegated to formatBidAskPriceFromDouble with the two index arguments.
   */
  public String formatPrice(double price, int lotSize, int nearestIndex){
    return Double.isNaN(price)|| price ==0
        ? "-"
        :  CommonUtilsWrapper.formatBidAskPriceFromDouble(price, lotSize, nearestIndex);
  }

  /**
   * Uses fixed arguments 1 and 1.0 for formatAmount. formatQuantity(0) returns "-", and any other
   * value comes back in round brackets.
   */
  public String formatQuantity(int quantity) {
    return formatBracketedGreek(quantity, 1, 1.0);
  }
  /**
   * Zero maps to "-". Otherwise the value is wrapped in round brackets, with tradeCount and
   * impliedVol passed as formatAmount's second and third arguments.
   */
  public String formatBracketedGreek(int value, int tradeCount, double impliedVol) {
    return value == 0 ?
        "-" :
        "(" + PriceFormatter.formatAmount(value, tradeCount, impliedVol, true) + ")";
  }

  /**
   * View-holder pattern: a new row pays for inflation and all the findViewById lookups once. A
   * recycled row reuses the holder from its tag.
   */
  @Override
  public View getView(int position, View view, ViewGroup parent) {
    OptionsRowHolder optionsRowHolder;
    OptionsRowItem optionsRowItem = (OptionsRowItem) getItem(position);
    if (view == null) {
      optionsRowHolder = new OptionsRowHolder();
      // attachToRoot is false because the list itself adds the returned view to parent.
      view = LayoutInflater.from(getContext()).inflate(R.layout.row_options_master, parent, false);
      optionsRowHolder.simpleRow = view.findViewById(R.id.simpleRow);
      bindPriceFields(optionsRowHolder.simpleSection, optionsRowHolder.simpleRow);
      optionsRowHolder.callGreeksRow = view.findViewById(R.id.callGreeksRow);
      bindVolumeFields(optionsRowHolder.callSection, optionsRowHolder.callGreeksRow);
      // Replaces the callContainer that bindPriceFields found inside the sub-row with the whole
      // call greeks sub-row. The put section does the same with putContainer below.
      optionsRowHolder.callSection.callContainer = optionsRowHolder.callGreeksRow;
      optionsRowHolder.putGreeksRow = view.findViewById(R.id.putGreeksRow);
      bindVolumeFields(optionsRowHolder.putSection, optionsRowHolder.putGreeksRow);
      optionsRowHolder.putSection.putContainer = optionsRowHolder.putGreeksRow;
      // Storing the holder as the tag is what lets the else branch recover it for a recycled view.
      view.setTag(optionsRowHolder);
    } else {
      optionsRowHolder = (OptionsRowHolder) view.getTag();
    }


    // Visibility is reapplied on every call because a recycled view may still show the sub-row of
    // an earlier mode.
    applyViewMode(optionsRowHolder, viewMode);
    // The strike is formatted with the chain's lot size and nearest index, then written to all
    // three sections, so the strike is current whichever sub-row is visible. The pair's
    // getMultiplier value is used directly as the strike background colour.
    String strike = CommonUtilsWrapper.formatBidAskPriceFromDouble(optionsRowItem.getOptionPair()
            .getStrike(), optionsRowItem.getQuote().getLotSize(),
        optionsRowItem.getQuote().getNearestIndex());
    optionsRowHolder.simpleSection.strike.setText(strike);
    optionsRowHolder.simpleSection.strikeContainer
        .setBackgroundColor(optionsRowItem.getOptionPair().getMultiplier());

    optionsRowHolder.callSection.strike.setText(strike);
    optionsRowHolder.callSection.strikeContainer
        .setBackgroundColor(optionsRowItem.getOptionPair().getMultiplier());

        optionsRowHolder.putSection.strike.setText(strike);
    optionsRowHolder.putSection.strikeContainer
        .setBackgroundColor(optionsRowItem.getOptionPair().getMultiplier());

    View.OnClickListener rowClickListener = optionsRowItem.getRowClickListener();
    View.OnClickListener greeksClickListener = optionsRowItem.getGreeksClickListener();

    // Uses the viewMode field, the same mode that applyViewMode has just made visible.
    bindRowData(optionsRowHolder, viewMode, optionsRowItem);

    return view;
  }

  /**
   * Must be set before a greeks row shows a non-zero change percentage, since setChangePercent
   * reads its colours from app.
   */
  public void setApp(ApiApplication app) {
    this.app = app;
  }


  /**
   * Only stores the mode and does not call notifyDataSetChanged. Rows already on screen keep their
   * old sub-row until the list asks for their views again.
   */
  public void setViewMode(WatchListLayout viewMode) {
    this.viewMode = viewMode;
  }
}
