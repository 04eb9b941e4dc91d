/*
 * Fills a one-tap limit order from a TickOrderForm and a QuickOrderTicketFragment; the ticket's
 * text provider and the ticket itself must be these types. Quantity and validity come from the
 * form. The price is the fragment's hit or join price for the side, chosen by the fragment's
 * current PriceMode.
 */
package order;

import hk.com.elridex.pojo.order.SPApiOrder;
import hk.com.elridex.pojo.price.TProduct;
import hk.com.elridex.spapi.constants.SPDataType;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.QuickOrderTicketFragment;
import hk.com.elridex.spmobile.sptraderprohd.orders.ticket.TicketFragmentBase;

import app.orderinput.TickOrderForm;
import app.util2.PriceFormatter;

public class QuickOrderBuilder extends OrderBuilder {

   /**
    * Loaded from the form's getQty and written to order.Qty after lot scaling.
    */
   private double price;
   private int validityType;

   public QuickOrderBuilder(TicketFragmentBase ticket) {
      super(ticket);
   }

   @Override
   public void fillOrder(SPApiOrder order, TProduct product, char direction) {
      loadState(product);

      double factor = apiWrapper.getQtyDisplayFactorByProduct(product.ProdCode);
      int lotSize = PriceFormatter.getLotSize(product);
      if (!PriceFormatter.isWholeQty(lotSize, factor)) {
         price = PriceFormatter.scaleByLot(price, lotSize, factor);
      }
      order.Qty = (int) price;

      order.OrderType = SPDataType.ORD_LIMIT;
      // setValidity writes only ValidType on the order plus the builder's orderType field, so the
      // order stays a limit order whatever the validity code. The 0 date means code 304 leaves
      // ValidType unchanged.
      setValidity(order, validityType, 0);

      order.CondType = SPDataType.COND_NONE;
      QuickOrderTicketFragment quickOrderTicketFragment = (QuickOrderTicketFragment) ticket;

      QuickOrderTicketFragment.PriceMode tradeMode = quickOrderTicketFragment.getMode();
      double orderPrice = 0;
      // HIT and JOIN each take a buy or sell price from the fragment. Any other mode, or a
      // direction other than B or S, returns early without setting Price, although quantity, type,
      // validity and condition are already set.
      switch (tradeMode) {
         case HIT:
            if (direction == 'B') {
               orderPrice = quickOrderTicketFragment.getHitBuyPrice();  // hit buy
            } else if (direction == 'S') {
               orderPrice = quickOrderTicketFragment.getHitSellPrice();  // hit sell
            } else {
               return;
            }
            break;
         case JOIN:
            if (direction == 'B') {
               orderPrice = quickOrderTicketFragment.getJoinBuyPrice();  // join buy
            } else if (direction == 'S') {
               orderPrice = quickOrderTicketFragment.getJoinSellPrice();  // join sell
            } else {
               return;
            }
            break;
         default:
            return;
      }

      order.Price = orderPrice;
   }

   @Override
   public void fillCloseOrder(SPApiOrder order, TProduct product) {

   }

   public void loadState(TProduct product) {
      TickOrderForm inputPanel = (TickOrderForm) ticket.getTextProvider();
      price = inputPanel.getQty();
      validityType = inputPanel.getValidity();
   }
}
