/*
 * Carries the outcome of OrderBuilder.checkPriceDeviation into a DeviationException. The general
 * price test fills deviation, threshold, reference price, decimals and tick size; the options test
 * fills deviation, deviatedPrice and volatility. priceType shows which group applies, and fields
 * no test touched stay 0.
 */
package order;

import pricing.PriceType;

public class PriceDeviationState {

   private PriceType priceType = PriceType.GENERAL;
   private double deviation = 0;  // in percent
   private double threshold = 0;
   private double refPrice = 0;
   private int decimals = 0;
   private int tickSize = 0;
   /**
    * In the options test this holds the implied mid volatility, not a price.
    */
   private double deviatedPrice = 0;
   /**
    * The traded side's volatility (ask for buys, bid for sells) that went past the allowed gap.
    */
   private double volatility = 0;

   public double getVolatility() {
      return volatility;
   }

   public int getDecimals() {
      return decimals;
   }

   public double getDeviation() {
      return deviation;
   }

   public double getThreshold() {
      return threshold;
   }

   public PriceType getPriceType() {
      return priceType;
   }

   public double getDeviatedPrice() {
      return deviatedPrice;
   }

   public double getRefPrice() {
      return refPrice;
   }

   public int getTickSize() {
      return tickSize;
   }

   public void setVolatility(double volatility) {
      this.volatility = volatility;
   }

   public void setDecimals(int decimals) {
      this.decimals = decimals;
   }

   public void setDeviation(double deviation) {

      this.deviation = deviation;
   }

   public void setThreshold(double threshold) {
      this.threshold = threshold;
   }

   public void setPriceType(PriceType priceType) {
      this.priceType = priceType;
   }

   public void setDeviatedPrice(double deviatedPrice) {
      this.deviatedPrice = deviatedPrice;
   }

   public void setRefPrice(double refPrice) {
      this.refPrice = refPrice;
   }

   public void setTickSize(int tickSize) {
      this.tickSize = tickSize;
   }
}
