/*
 * Fills a limit, rest-of-day order with no condition, with upper and lower price levels around a
 * base price, all read from a BullBearInputPanel. The base price is the form's price, or, when the
 * market tolerance box is checked, the live market price for the side shifted by the market
 * tolerance. fillOrder calls loadState first, so the fields reflect the form at the moment of
 * filling.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import app.orderinput.BullBearInputPanel;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

public class PriceLevelOrderBuilder extends OrderBuilder {

   private double basePrice;
   private double downOffset;
   private double quantity;
   private double tickGap;
   private double upOffset;
   private double spreadStep;

   public PriceLevelOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);

      double price = basePrice;
      // In market mode a buy starts spreadStep above the market price for its side and a sell
      // spreadStep below it. loadState refreshes spreadStep only when this same box is checked.
      if (((BullBearInputPanel) ticket.getTextProvider()).marketTolerCheck.isChecked()) {
         price = apiWrapper.getTradeContext().getMarketPriceFor(productCode, direction);
         if (direction == 'B') {
            price += spreadStep;
         } else if (direction == 'S') {
            price -= spreadStep;
         }
      }
      // Trace with price 100, downOffset 5, upOffset 3 and tickGap 1: a buy gets UpLevel and
      // UpPrice 105, DownLevel 97 and DownPrice 96. A sell gets DownLevel and DownPrice 95,
      // UpLevel 103 and UpPrice 104. tickGap always pushes the second leg's price further from
      // price.
      if (direction == 'B') {
         order.UpLevel = price + downOffset;
         order.UpPrice = price + downOffset;
         order.DownLevel = price - upOffset;
         order.DownPrice = price - upOffset - tickGap;
      } else if (direction == 'S') {
         order.DownLevel = price - downOffset;
         order.DownPrice = price - downOffset;
         order.UpLevel = price + upOffset;
         order.UpPrice = price + upOffset + tickGap;
      }
      order.Price = price;

      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      // The freshly loaded quantity is scaled only when lot size and display factor give a
      // fractional quantity, and is then cut to int.
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      order.Qty = (int) quantity;
      order.OrderType = SPDataType.ORD_LIMIT;
      order.ValidType = SPDataType.VLD_REST_OF_DAY;
      order.CondType = SPDataType.COND_NONE;
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {

   }

   public void loadState(TProduct product) {
      BullBearInputPanel inputPanel = (BullBearInputPanel) ticket.getTextProvider();
      quantity = inputPanel.getQtyValue();
      basePrice = inputPanel.getPriceValue();
      // downOffset comes from the stop-profit value and upOffset from the stop-loss value.
      downOffset = inputPanel.getStopProfitValue();
      upOffset = inputPanel.getStopLossValue();
      tickGap = inputPanel.getStopTolerValue();
      if (inputPanel.marketTolerCheck.isChecked()) {
         spreadStep = inputPanel.getMarketTolerValue();
      }
   }
}
