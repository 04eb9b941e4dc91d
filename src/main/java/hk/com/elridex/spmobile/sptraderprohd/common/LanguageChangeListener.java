/*
 * Implemented by screens that react to commands from a web page; each call carries the parsed
 * key-value map.
 */
package hk.com.elridex.spmobile.sptraderprohd.common;

import java.util.Map;

/**
 * Receives the commands that a web page passes in the fragment of its URL (after '#', as
 * key=value pairs joined by '&'), such as a change of language.
 */
public interface LanguageChangeListener {
    void onWebCommand(Map<String, String> params);
}
