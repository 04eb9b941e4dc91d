/*
 * Orders server links by measured latency so that sorting puts the lowest first.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import hk.com.elridex.spapi.profile.persistence.dto.TServerLink;

import java.util.Comparator;

public class LatencyComparator
  implements Comparator
{
  public int compareLatency(TServerLink link, TServerLink other)
  {
    // Links without a measured latency sort after the others
    if (link.getLatency() == null) {
      return Integer.MAX_VALUE;
    }
    if (other.getLatency() == null) {
      return Integer.MIN_VALUE + 1;
    }
    // For example, 12.5 against 30.0 gives -1. Two nulls give Integer.MAX_VALUE because the first
    // null check wins. A NaN difference falls through to 0.
    double result = link.getLatency() - other.getLatency();
    if (result == 0.0D) {
      return 0;
    }
    if (result > 0.0D) {
      return 1;
    }
    if (result < 0.0D) {
      return -1;
    }
    return 0;
  }
  
  public int compare(Object lhs, Object rhs)
  {
    return compareLatency((TServerLink)lhs, (TServerLink)rhs);
  }
}
