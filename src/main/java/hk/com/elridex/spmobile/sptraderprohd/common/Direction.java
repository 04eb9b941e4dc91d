/*
 * The two horizontal directions: left to right and right to left.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

public enum Direction
{
  LEFT_TO_RIGHT,  RIGHT_TO_LEFT;
  
  private Direction() {}
}
