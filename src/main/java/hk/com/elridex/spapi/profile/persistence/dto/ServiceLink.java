package hk.com.elridex.spapi.profile.persistence.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Links of various host services, keyed by an integer id.
 */
public class ServiceLink {
  /**
   * Only one link per id: adding under an existing id replaces the old link. getLink returns null
   * for an unknown id.
   */
  private Map<Integer, String> linkMap;

  public ServiceLink() {
    linkMap = new HashMap<Integer, String>();
  }

  public void addLink(final int host, final String link) {
    linkMap.put(host, link);
  }

  public String getLink(final int host) {
    return linkMap.get(host);
  }

}
