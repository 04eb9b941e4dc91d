/*
 * Keeps string system parameters in a map and offers typed reads and writes on top of it. Typed
 * getters pass the default in as text and parse the result, so a stored value wins over the
 * default.
 */
package hk.com.elridex.spapi.profile.persistence.dto;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;

public class SysParams {

  private Map<String, String> paramMap;

  public SysParams() {
    paramMap = new HashMap<String, String>();
  }

  public synchronized void delete(String key) {
    paramMap.remove(key);
  }

  /**
   * Returns the stored value even when it is null, as long as the key exists.
   */
  public synchronized String get(String key, String defaultValue) {
    return paramMap.containsKey(key) ? paramMap.get(key) : defaultValue;
  }

  public synchronized String get(String key) {
    return paramMap.get(key);
  }

  public double get(String key, double defaultValue) {
    return NumberUtils.toDouble(get(key, String.valueOf(defaultValue)));
  }

  /**
   * NumberUtils yields 0 for text it cannot parse, so a stored "abc" with default 5 gives 0, not
   * 5; the double and long reads behave the same way.
   */
  public int get(String key, int defaultValue) {
    return NumberUtils.toInt(get(key, String.valueOf(defaultValue)));
  }

  /**
   * Boolean.valueOf treats only "true", in any case, as true; any other stored text gives false
   * whatever the default.
   */
  public boolean get(String key, boolean defaultValue) {
    String value = get(key, String.valueOf(defaultValue));
    boolean retVal = false;
    try {
      retVal = Boolean.valueOf(value).booleanValue();
    } catch (Exception e) {
      // ignore
    }
    return retVal;
  }

  public long get(String key, long defaultValue) {
    return NumberUtils.toLong(get(key, String.valueOf(defaultValue)));
  }

  public Map<String, String> getData() {
    return new HashMap<>(paramMap);
  }

  public synchronized void saveOrUpdate(String key, String value) {
    paramMap.put(key, value);
  }

  public void saveOrUpdate(String key, boolean value) {
    saveOrUpdate(key, String.valueOf(value));
  }

  public void saveOrUpdate(String key, int value) {
    saveOrUpdate(key, String.valueOf(value));
  }
}
