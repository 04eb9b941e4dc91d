/*
 * Maps message category codes 0 to 8 to enum constants and to short text descriptions, with
 * lookups by int, Integer or description. A static two-way map links each code to its description,
 * so stringValue() and fromValue(String) read it in opposite directions. A lookup that finds
 * nothing returns null rather than throwing.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import org.apache.commons.collections4.BidiMap;
import org.apache.commons.collections4.bidimap.DualHashBidiMap;

public enum CategoryEnum {
  /**
   * ALL has no description entry, so its stringValue() is null, isValid accepts no text for it,
   * and fromValue(String) cannot return it.
   */
  ALL(0),
  ANNOUNCEMENT(1),
  ADVERTISEMENT(2),
  DONE_TRADE(3),
  MARGIN_CALL(4),
  NEWS(5),
  GENERAL(6),
  MARKET_ALERT(7),
  SECURITY_ALERT(8);

  /**
   * Holds the code-to-description pairs both ways, so descriptions must stay unique: putting a
   * description again would drop its earlier pairing.
   */
  private static BidiMap<Integer, String> descMap = new DualHashBidiMap<Integer, String>();

  static {
    descMap.put(ANNOUNCEMENT.intValue(), "ANNC");
    descMap.put(ADVERTISEMENT.intValue(), "AD");
    descMap.put(DONE_TRADE.intValue(), "DONE_TRADE");
    descMap.put(MARGIN_CALL.intValue(), "MARGIN_CALL");
    descMap.put(NEWS.intValue(), "NEWS");
    descMap.put(GENERAL.intValue(), "GENERAL");
    descMap.put(MARKET_ALERT.intValue(), "MARKET_ALERT");
    descMap.put(SECURITY_ALERT.intValue(), "SECURITY_ALERT");
  }

  public static CategoryEnum fromValue(final int value) {
    CategoryEnum catType = null;
    for (CategoryEnum c : CategoryEnum.values()) {
      if (c.intValue() == value) {
        catType = c;
        break;
      }
    }
    return catType;
  }

  public static CategoryEnum fromValue(final Integer value) {
    if (null == value) {
      return null;
    }
    return fromValue(value.intValue());
  }

  /**
   * Matches the description, not the constant name: "ANNC" gives ANNOUNCEMENT, while
   * "ANNOUNCEMENT" gives null.
   */
  public static CategoryEnum fromValue(final String value) {
    final Integer key = descMap.getKey(value);
    return fromValue(key);
  }

  int value;

  private CategoryEnum(final int value) {
    this.value = value;
  }

  public static String getHelp() {
    StringBuilder help = new StringBuilder();
    CategoryEnum i;
    for (int val = 0; val < values().length; ++val) {
      i = values()[val];
      help.append(i.stringValue());
      help.append(" = ");
      help.append(i.toString());
      // avoid last comma
      if (val < values().length - 1) {
        help.append(", ");
      }
    }
    return help.toString();
  }

  public static boolean isValid(final String desc) {
    return descMap.getKey(desc) != null;
  }

  public int intValue() {
    return value;
  }
  public String stringValue() {
    return descMap.get(value);
  }

}
