/*
 * Loads account-number patterns from a per-language JSON entry in the app settings and maps an
 * account number to the system id of the first pattern that accepts it. clear() fills the list and
 * findSystemIdByUserId reads it, so lookups return null until clear() has loaded at least one
 * rule. Both methods lock on the rule list, so a reload and a lookup cannot interleave.
 */
package hk.com.elridex.spmobile.sptraderprohd.service;

import com.google.gson.reflect.TypeToken;

import hk.com.elridex.spapi.util.SPLog;
import hk.com.elridex.spmobile.sptraderprohd.ApiApplication;
import hk.com.elridex.spmobile.sptraderprohd.common.SystemPattern;

import app.util.LocaleParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class AccountMappingManager {
    public final String className = this.getClass().getName();

    /**
     * Holds SystemPattern objects in the order the JSON lists them; that order decides which rule
     * wins a lookup, and the list also serves as the lock.
     */
    private List rules = new ArrayList();

    private ApiApplication apiApplication;

    /**
     * Clears the rules and loads them again from the settings for the linked system's language;
     * rules already loaded for that language are kept.
     */
    public void clear() {
        synchronized (rules) {
            try {
                String currentLanguage = LocaleParser.getLangPrefix(apiApplication.getLinkedSystemId());
                // Only the first rule's language is compared with the linked system's; a match
                // skips the reload, and an empty list forces one.
                if (CollectionUtils.size(rules) > 0 && StringUtils.equals(currentLanguage, LocaleParser.getLangPrefix(((SystemPattern) rules.get(0)).getSystemId()))) {
                    SPLog.d(className, "Skip buildAccountMapping");
                    return;
                }
                rules.clear();
                String mappingKey = apiApplication.concatKey("AccountMappingRules-", currentLanguage);
                String json = apiApplication.getSettings().getString(mappingKey, "");

                if (StringUtils.isNotEmpty(json)) {
                    Type listType = new TypeToken<List<SystemPattern>>() {
                    }.getType();
                    List<SystemPattern> systemPatterns = apiApplication.getGson().fromJson(json, listType);
                    for (SystemPattern systemPattern : systemPatterns) {
                        // The validator is compiled before the rule is added, so
                        // findSystemIdByUserId can call getValidator without preparing it.
                        systemPattern.compileValidator();
                        rules.add(systemPattern);
                    }
                }

            } catch (Exception e) {
                // A failure after rules.clear() leaves the list empty or holding only the patterns
                // added before the exception.
                SPLog.e(className, "buildRules", e);
            }
        }
    }

    public String findSystemIdByUserId(String accountNo) {
        synchronized (rules) {
            try {
                for (SystemPattern rule : (List<SystemPattern>) rules) {
                    if (rule.getValidator().isValid(accountNo)) {
                        return rule.getSystemId();
                    }
                }
            } catch (Exception e) {
                SPLog.e(className, "getMatchedSystemId", e);
            }
        }
        // Reached when no rule matches, the list is empty, or a validator throws.
        return null;
    }

    public AccountMappingManager(ApiApplication apiApplication) {
        this.apiApplication = apiApplication;
    }
}
