/*
 * Fills an order as a limit, rest-of-day order with an OCO-stop condition, using quantity, profit
 * price, stop-loss price and tolerance from a ProfitLossOrderForm. The ticket's text provider must
 * be that form. Both fill methods call loadState first, so the four fields hold the form's current
 * values before quantity is scaled by lot and the trigger leg is set. The base class calls these
 * methods from prepareOrder or prepareCloseOrder after it has filled the common fields.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import app.orderinput.ProfitLossOrderForm;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

public class ConditionalOrderBuilder extends OrderBuilder {
   private double price;
   private double quantity;
   private double offset;
   private double triggerLevel;

   public ConditionalOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);
      order.OrderType = SPDataType.ORD_LIMIT;
      order.ValidType = SPDataType.VLD_REST_OF_DAY;
      order.CondType = SPDataType.COND_OCOSTOP;

      // Quantity is rescaled only when the lot size and display factor do not give a whole
      // quantity. loadState re-reads the form on every call, so a second fill never scales an
      // already scaled value; the (int) cast then drops any fraction.
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      order.Qty = (int) quantity;
      order.Price = price;
      // A buy sets the upper trigger and a sell the lower, each moved away from the trigger by the
      // tolerance. For example, trigger 100 and tolerance 2 give UpPrice 102 for a buy and
      // DownPrice 98 for a sell. Any other direction leaves both legs unset.
      if (direction == 'B') {
         order.UpLevel = triggerLevel;
         order.UpPrice = triggerLevel + offset;
      } else if (direction == 'S') {
         order.DownLevel = triggerLevel;
         order.DownPrice = triggerLevel - offset;
      }
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      loadState(product);
      order.OrderType = SPDataType.ORD_LIMIT;
      order.ValidType = SPDataType.VLD_REST_OF_DAY;
      order.CondType = SPDataType.COND_OCOSTOP;
      order.Price = price;
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      order.Qty = (int) quantity;
      // is it buy or sell?
      char direction = order.BuySell;
      // The close path has no direction argument, so the side comes from order.BuySell, which must
      // already be on the order. The legs are then set exactly as in fillOrder.
      if (direction == 'B') {
         order.UpLevel = triggerLevel;
         order.UpPrice = triggerLevel + offset;
      } else if (direction == 'S') {
         order.DownLevel = triggerLevel;
         order.DownPrice = triggerLevel - offset;
      }
   }

   public void loadState(TProduct product) {
      // This cast throws ClassCastException unless the ticket's text provider is a
      // ProfitLossOrderForm. The profit price becomes the limit price and the stop-loss price
      // becomes the trigger level.
      ProfitLossOrderForm inputPanel = (ProfitLossOrderForm) ticket.getTextProvider();
      quantity = inputPanel.getQty();
      price = inputPanel.getProfitPrice();
      triggerLevel = inputPanel.getStopLossPrice();
      offset = inputPanel.getStopToler();
   }
}
