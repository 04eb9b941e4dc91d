/*
 * Converts product data, given either as lists of maps or as JSON objects, into model lists for
 * the watchlist and product-category screens. The map-based methods each loop over the input list
 * and copy keyed values into a new item. For multilingual items they pick the display name for the
 * requested language and fall back to English. The JSON methods either read a "Type" array whose
 * strings carry a type id after an underscore, or walk option-chain data keyed by underlying code.
 * They catch every exception, log it under TAG and return whatever was built before the failure.
 * All methods are static and share no state.
 */
package hk.com.elridex.spmobile.sptraderprohd.watchlist;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spapi.watchlist.json.ProductCategoryData;

import app.i18n.Strings;
import app.i18n.TradingKey;
import app.lang.Language;
import app.option.InstrumentItem;
import app.option.MarketItem;
import app.option.OptionChain;
import app.option.OptionQuote;
import app.option.ProductInfo;
import app.option.StrikeRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ProductCategoryParser {
  /**
   * Log tag passed to SPLog by every catch block below.
   */
  public static final String TAG = "hk.com.elridex.spmobile.sptraderprohd.watchlist.ProductCategoryParser";

  /**
   * Builds one ProductInfo per map in products, in input order, and applies the same decimalPlaces
   * to every item. Each element must be a Map or the cast throws ClassCastException. Missing keys
   * leave the matching field null.
   */
  public static List parseCategories(List products, Language language, int decimalPlaces) {
    List categories = new ArrayList();
    for (Iterator iter = products.iterator(); iter.hasNext(); ) {
      ProductInfo p = new ProductInfo();
      Map product = (Map) iter.next();
      p.setCode(MapUtils.getString(product, "cid"));
      p.setRemark(MapUtils.getString(product, "parentCid"));
      p.setEnglishName(MapUtils.getString(product, "title0"));
      p.setTraditionalChineseName(MapUtils.getString(product, "title1"));
      p.setSimplifiedChineseName(MapUtils.getString(product, "title2"));
      p.setVisible(MapUtils.getBoolean(product, "lastNode"));
      p.setDecimalPlaces(decimalPlaces);
      // The language title is used only when no name is set yet. A null language makes the switch
      // throw NullPointerException.
      if (StringUtils.isEmpty(p.getName())) {
        switch (language) {
          case ENG:
            p.setName(p.getEnglishName());
            break;
          case TCHI:
            p.setName(p.getTraditionalChineseName());
            break;
          case SCHI:
            p.setName(p.getSimplifiedChineseName());
            break;
        }
        // Falls back to English when the chosen title is empty, e.g. language TCHI with an empty
        // "title1" ends with the "title0" value.
        if (StringUtils.isEmpty(p.getName())) {
          p.setName(p.getEnglishName());
        }
      }
      categories.add(p);
    }
    return categories;
  }

  /**
   * Same loop as parseCategories but fills ProductCategoryData. MapUtils.getInteger yields null
   * for a missing "decInPrice".
   */
  public static List parseProductCategoryData(List products, Language language) {
    List categories = new ArrayList();
    for (Iterator iter = products.iterator(); iter.hasNext(); ) {
      ProductCategoryData p = new ProductCategoryData();
      Map product = (Map) iter.next();
      p.setProdCode(MapUtils.getString(product, "prodCode"));
      p.setProductNameEn(MapUtils.getString(product, "prodName0"));
      p.setProductNameZhHk(MapUtils.getString(product, "prodName1"));
      p.setProductNameZhCn(MapUtils.getString(product, "prodName2"));
      p.setDecInPrice(MapUtils.getInteger(product, "decInPrice"));
      // Unlike the other map parsers, the language name always overwrites prodName, with no check
      // for an existing value.
      switch (language) {
        case ENG:
          p.setProdName(p.getProductNameEn());
          break;
        case TCHI:
          p.setProdName(p.getProductNameZhHk());
          break;
        case SCHI:
          p.setProdName(p.getProductNameZhCn());
          break;
      }
      if (StringUtils.isEmpty(p.getProdName())) {
        p.setProdName(p.getProductNameEn());
      }
      categories.add(p);
    }
    return categories;
  }

  /**
   * Categories
   */
  public static List parseCategoryItems(List products, Language language) {
    List categories = new ArrayList();
    for (Iterator iter = products.iterator(); iter.hasNext(); ) {
      ProductInfo p = new ProductInfo();
      Map product = (Map) iter.next();
      int subchildcount = MapUtils.getIntValue(product, "subchildcount");
      p.setIndex(subchildcount);
      p.setCode(MapUtils.getString(product, "catalog_id"));
      p.setSymbol(MapUtils.getString(product, "type"));
      p.setEnglishName(MapUtils.getString(product, "title_0"));
      p.setTraditionalChineseName(MapUtils.getString(product, "title_1"));
      p.setSimplifiedChineseName(MapUtils.getString(product, "title_2"));
      p.setLotSize(MapUtils.getIntValue(product, "upcid"));
      p.setPrecision(MapUtils.getIntValue(product, "ae_id"));
      // "showtitle" takes priority, and the language titles below are consulted only when it is
      // empty.
      p.setName(MapUtils.getString(product, "showtitle"));
      // Active depends only on whether a "group" key is present, whatever its value, even null.
      p.setActive(product.containsKey("group"));
      if (StringUtils.isEmpty(p.getName())) {
        switch (language) {
          case ENG:
            p.setName(p.getEnglishName());
            break;
          case TCHI:
            p.setName(p.getTraditionalChineseName());
            break;
          case SCHI:
            p.setName(p.getSimplifiedChineseName());
            break;
        }
        if (StringUtils.isEmpty(p.getName())) {
          p.setName(p.getEnglishName());
        }
      }
      categories.add(p);
    }
    return categories;
  }

  /**
   * Option Chain
   */
  public static OptionChain parseOptionChain(JSONObject jobj, String code) {
    OptionChain chain = new OptionChain();
    chain.setUnderlying(code);
    try {
      JSONObject un = jobj.getJSONObject("un");
      JSONObject undObj = un.getJSONObject(code);
      chain.setExpiry(undObj.getString("F"));
      chain.setLotSize(undObj.getInt("D"));
      chain.setTotalCount(undObj.getInt("C"));

      JSONObject lt = jobj.getJSONObject("lt");
      JSONObject ltObj = lt.getJSONObject(code);

      // JSONObject keys come back in no guaranteed order, so they are collected into a list and
      // sorted numerically.
      Iterator iterator = ltObj.keys();
      List sp = new ArrayList();
      while (iterator.hasNext()) {
        sp.add((String) iterator.next());
      }
      Collections.sort(sp, new Comparator() {
        public int compare(Object c1, Object c2) {
          return compareStrikes((String) c1, (String) c2);
        }

        // Compares as doubles, so "95.5" sorts before "100", unlike string order. A key that does
        // not parse compares equal to everything and then fails at Double.valueOf when its row is
        // built, ending the loop.
        private int compareStrikes(String c1, String c2) {
          try {
            return Double.valueOf(c1).compareTo(Double.valueOf(c2));
          }
          catch (Exception e) {
            return 0;
          }
        }
      });
      Iterator iteratorSp = sp.iterator();

      while (iteratorSp.hasNext()) {
        String k = (String) iteratorSp.next();
        JSONObject strike = ltObj.getJSONObject(k);
        OptionQuote call = new OptionQuote();
        call.setCode(strike.getString("C"));
        call.setName(strike.getString("C_prodname"));

        OptionQuote put = new OptionQuote();
        put.setCode(strike.getString("P"));
        put.setName(strike.getString("P_prodname"));

        StrikeRow row = new StrikeRow();
        row.setStrike(Double.valueOf(k));
        row.setCall(call);
        row.setPut(put);

        // Rows are added in ascending strike order, one call and one put per strike.
        chain.addRow(row);
      }
    }
    catch (Exception e) {
      SPLog.e(TAG, "Exception:", e);
    }
    return chain;
  }

  /**
   * Instruments
   */
  public static List parseInstruments(List products) {
    List ret = new ArrayList();
    for (Iterator iter = products.iterator(); iter.hasNext(); ) {
      InstrumentItem p = new InstrumentItem();
      Map product = (Map) iter.next();
      p.setCode(MapUtils.getString(product, "instmnt_code"));
      p.setName(MapUtils.getString(product, "instmnt_name"));
      ret.add(p);
    }
    return ret;
  }

  /**
   * Markets
   */
  public static List parseMarkets(List products) {
    List ret = new ArrayList();
    for (Iterator iter = products.iterator(); iter.hasNext(); ) {
      MarketItem p = new MarketItem();
      Map product = (Map) iter.next();
      p.setCode(MapUtils.getString(product, "market_code"));
      p.setName(MapUtils.getString(product, "market_name"));
      ret.add(p);
    }
    return ret;
  }

  /**
   * Instrument codes with expiry dates
   */
  public static List parseFutureExpiries(JSONObject jobj) {
    List ret = new ArrayList();
    try {
      JSONArray Type = jobj.getJSONArray("Type");
      JSONArray DATA = jobj.getJSONArray(Type.getString(0));
      for (int i = 0; i < DATA.length(); i++) {
        // A non-object element throws ClassCastException, which the catch logs, keeping the items
        // already added.
        JSONObject obj = (JSONObject) DATA.get(i);
        ProductInfo instrument = new ProductInfo();
        instrument.setExchange(obj.getString("instmnt_code"));
        instrument.setCategory(obj.getString("expiry_date"));
        ret.add(instrument);
      }
    }
    catch (Exception e) {
      SPLog.e(TAG, "Exception:", e);
    }
    return ret;
  }

  public static List parseProductsByType(JSONObject jobj, Language language) {
    List ret = new ArrayList();
    try {
      JSONArray Type = jobj.getJSONArray("Type");
      String t = Type.getString(0);
      // StringUtils.split merges adjacent separators and returns null for null input. For example
      // "T_2" gives ["T","2"] and typeId "2". Any other part count yields an empty list.
      String[] ar = StringUtils.split(t, "_");
      if (ar != null && ar.length == 2) {
        String typeId = ar[1];
        JSONArray DATA = jobj.getJSONArray(t);
        for (int i = 0; i < DATA.length(); i++) {
          JSONObject obj = (JSONObject) DATA.get(i);
          ProductCategoryData prod = new ProductCategoryData();
          // types 2 and 5 list instruments with expiry dates instead of products
          if (StringUtils.equals(typeId, "2") || StringUtils.equals(typeId, "5")) {
            prod.setInstrumentCode(obj.getString("instmnt_code"));
            prod.setExpiryDate(obj.getString("expiry_date"));
          }
          else {
            prod.setProdCode(obj.getString("prod_code"));
            prod.setProdName(obj.getString("prod_name"));
          }
          // Every item keeps the type id, which tells which of the two field pairs above was set.
          prod.setTypeId(typeId);
          ret.add(prod);
        }
      }
    }
    catch (Exception e) {
      SPLog.e(TAG, "Exception:", e);
    }
    return ret;
  }

  /**
   * Builds one ProductInfo per "Type" entry whose "_" split has exactly two parts, with the suffix
   * as code and a localized type name. Other entries are skipped.
   */
  public static List parseProductTypes(JSONObject jobj, Language language) {
    List ret = new ArrayList();
    try {
      JSONArray Type = jobj.getJSONArray("Type");
      for (int i = 0; i < Type.length(); i++) {
        String t = Type.getString(i);
        String name = null;
        String[] ar = t.split("_");
        if (ar.length == 2) {
          ProductInfo pi = new ProductInfo();
          // A non-numeric suffix throws NumberFormatException here, which ends the loop. Types
          // already added are still returned.
          int val = Integer.parseInt(ar[1]);
          // For example "Prod_4" yields the stock name, and "Prod_99" falls to the unknown name.
          switch (val) {
            case 0:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_UL);
              break;
            case 1:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_FUTURE);
              break;
            case 2:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_OPTIONONFUTURE);
              break;
            case 3:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_SPREAD);
              break;
            case 4:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_STOCK);
              break;
            case 5:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_OPTIONONCASH);
              break;
            case 6:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_WARRANT);
              break;
            case 7:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_BSKWRNT);
              break;
            case 8:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_BOND);
              break;
            case 9:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_TRUST);
              break;
            case 10:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_CASH);
              break;
            case 11:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_OPTCOMBO);
              break;
            case 12:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_TMC);
              break;
            default:
              name = Strings.productTypeName(language, TradingKey.PRODTYPE_UNKNOWN);
          }

          // Code keeps the suffix text as written, so "x_04" stores "04" even though it matched
          // case 4.
          pi.setCode(ar[1]);
          pi.setName(name);
          ret.add(pi);
        }
      }
    }
    catch (Exception e) {
      SPLog.e(TAG, "Exception:", e);
    }
    return ret;
  }
}
