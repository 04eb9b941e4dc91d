/*
 * Holds one symbol's low, high, halted flag and lot size, all fixed by the constructor since there
 * are no setters; note that the constructor takes low before high.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public class PriceSnapshot
{
  private double low;
  private double high;
  private String symbol;
  private boolean halted;
  private int lotSize;
  
  public double getHigh()
  {
    return high;
  }
  
  public double getLow()
  {
    return low;
  }
  
  public String getSymbol()
  {
    return symbol;
  }
  
  public boolean isHalted()
  {
    return halted;
  }
  
  public PriceSnapshot(double low, double high, String symbol, boolean halted, int lotSize)
  {
    this.low = low;
    this.high = high;
    this.symbol = symbol;
    this.halted = halted;
    this.lotSize = lotSize;
  }
}
