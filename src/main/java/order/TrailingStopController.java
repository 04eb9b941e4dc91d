/*
 * Both fill calls reload the form and share fillTrailingStop. A new order takes its side from the
 * direction argument; a changed order takes it from its own BuySell. The quantity is lot-scaled as
 * in the other builders. A side other than 'B' or 'S' leaves Price and both levels as the order
 * already had them.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;

import app.orderinput.StopOrderFields;
import app.util2.PriceFormatter;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

/**
 * Builds a trailing stop order from StopOrderFields: condition type 6 with stop type 'L' and the
 * stop price as the stop level. The limit price is the stop level moved by the loss tolerance in
 * the order's direction (a buy at stop 100 with tolerance 5 is priced 105), and the trailing step
 * is kept in DownLevel for a buy and UpLevel for a sell, as the change ticket reads it back.
 */
public class TrailingStopController extends OrderBuilder {
   private double stopLevel;
   private double quantity;
   private double tolerance;
   private double trailingStep;

   public TrailingStopController(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);
      fillTrailingStop(order, product, direction);
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {
      loadState(product);
      // Changing an order keeps its side, so order.BuySell decides the price offset and which
      // level holds the step.
      fillTrailingStop(order, product, order.BuySell);
   }

   private void fillTrailingStop(SPApiOrder order, TProduct product, char direction) {
      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         quantity = PriceFormatter.scaleByLot(quantity, lotSize, factor);
      }
      // The cast drops any fraction left after lot scaling.
      order.Qty = (int) quantity;
      order.OrderType = SPDataType.ORD_LIMIT;
      order.ValidType = SPDataType.VLD_REST_OF_DAY;
      order.CondType = SPDataType.COND_TRAILSTOP;
      order.StopType = SPDataType.STOP_LOSS;
      order.StopLevel = stopLevel;
      if (direction == 'B') {
         order.Price = stopLevel + tolerance;
         order.DownLevel = trailingStep;
      } else if (direction == 'S') {
         order.Price = stopLevel - tolerance;
         order.UpLevel = trailingStep;
      }
   }

   public void loadState(TProduct product) {
      // The stop level comes from the form's getPrice, and the cast requires a StopOrderFields
      // provider.
      StopOrderFields inputPanel = (StopOrderFields) ticket.getTextProvider();
      quantity = inputPanel.getQty();
      stopLevel = inputPanel.getPrice();
      tolerance = inputPanel.getLossToler();
      trailingStep = inputPanel.getTrailingStep();
   }
}
