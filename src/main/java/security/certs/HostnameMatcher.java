/*
 * Checks that a TLS peer certificate covers the host being contacted. verify takes the first peer
 * certificate, and verifyHostname sends IP literals to a match against IP-address subject
 * alternative names. Other hosts are matched against DNS-name entries, with wildcards covering a
 * single label. The certificate's common name is never consulted. One shared instance is exposed
 * through INSTANCE.
 */
package security.certs;

import okhttp3.internal.Util;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public final class HostnameMatcher implements HostnameVerifier {
   public static final HostnameMatcher INSTANCE = new HostnameMatcher();

   private HostnameMatcher() {
   }

   /**
    * Returns IP-address entries (type 7) first, followed by DNS-name entries (type 2).
    */
   public static List getSubjectAltNames(X509Certificate certificate) {
      List ipNames = getSubjectAltNamesOfType(certificate, 7);
      List dnsNames = getSubjectAltNamesOfType(certificate, 2);
      List result = new ArrayList(ipNames.size() + dnsNames.size());
      result.addAll(ipNames);
      result.addAll(dnsNames);
      return result;
   }

   /**
    * Each entry from getSubjectAlternativeNames is a list of type and value. Entries shorter than
    * two, of another type or with a null value are skipped, and a missing extension or a parse
    * error gives an empty list.
    */
   private static List getSubjectAltNamesOfType(X509Certificate certificate, int type) {
      List result = new ArrayList();

      try {
         Collection subjectAltNames = certificate.getSubjectAlternativeNames();
         if (subjectAltNames == null) {
            return Collections.emptyList();
         } else {
            Iterator iterator = subjectAltNames.iterator();

            while(iterator.hasNext()) {
               List entry = (List)iterator.next();
               if (entry != null && entry.size() >= 2) {
                  Integer altNameType = (Integer)entry.get(0);
                  if (altNameType != null && altNameType == type) {
                     String altName = (String)entry.get(1);
                     if (altName != null) {
                        result.add(altName);
                     }
                  }
               }
            }

            return result;
         }
      } catch (CertificateParsingException e) {
         return Collections.emptyList();
      }
   }

   /**
    * The hostname is lowercased with Locale.US, and the method returns true at the first DNS entry
    * that matches.
    */
   private boolean matchesDnsName(String hostname, X509Certificate certificate) {
      String hostnameAscii = hostname.toLowerCase(Locale.US);
      List allSubjectAltNames = getSubjectAltNamesOfType(certificate, 2);
      Iterator iterator = allSubjectAltNames.iterator();

      String altName;
      do {
         if (!iterator.hasNext()) {
            return false;
         }

         altName = (String)iterator.next();
      } while(!this.matchesWildcardHost(hostnameAscii, altName));

      return true;
   }

   private boolean matchesIpAddress(String ipAddress, X509Certificate certificate) {
      List allSubjectAltNames = getSubjectAltNamesOfType(certificate, 7);
      int i = 0;

      for(int size = allSubjectAltNames.size(); i < size; ++i) {
         String altName = (String)allSubjectAltNames.get(i);
         // Addresses are compared as text, ignoring case, so two different textual forms of the
         // same address do not match.
         if (ipAddress.equalsIgnoreCase(altName)) {
            return true;
         }
      }

      return false;
   }

   public boolean verifyHostname(String hostname, X509Certificate certificate) {
      return Util.verifyAsIpAddress(hostname) ? this.matchesIpAddress(hostname, certificate) : this.matchesDnsName(hostname, certificate);
   }

   /**
    * Returns false for a null or empty hostname or pattern, one starting with a dot, or one ending
    * in two dots. Without a '*' the names must match exactly; with one, only a leading "*."
    * matching a single label is allowed. The hostname is not lowercased here.
    */
   public boolean matchesWildcardHost(String hostname, String pattern) {
      if (hostname != null && hostname.length() != 0 && !hostname.startsWith(".") && !hostname.endsWith("..")) {
         if (pattern != null && pattern.length() != 0 && !pattern.startsWith(".") && !pattern.endsWith("..")) {
            // A trailing dot is added to both names, so "a.example.com" and "a.example.com."
            // compare equal.
            if (!hostname.endsWith(".")) {
               hostname = hostname + '.';
            }

            if (!pattern.endsWith(".")) {
               pattern = pattern + '.';
            }

            pattern = pattern.toLowerCase(Locale.US);
            if (!pattern.contains("*")) {
               return hostname.equals(pattern);
            } else if (pattern.startsWith("*.") && pattern.indexOf(42, 1) == -1) {
               // A shorter hostname can't match, so "example.com." never matches "*.example.com.".
               if (hostname.length() < pattern.length()) {
                  return false;
               } else if ("*.".equals(pattern)) {
                  return false;
               } else {
                  String suffix = pattern.substring(1);
                  if (!hostname.endsWith(suffix)) {
                     return false;
                  } else {
                     int suffixStartIndexInHostname = hostname.length() - suffix.length();
                     return suffixStartIndexInHostname <= 0 || hostname.lastIndexOf(46, suffixStartIndexInHostname - 1) == -1;
                  }
               }
            } else {
               return false;
            }
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   @Override
   public boolean verify(String host, SSLSession session) {
      try {
         Certificate[] certificates = session.getPeerCertificates();
         // The first certificate is the peer's own. An SSLException, including an unverified peer,
         // gives false.
         return this.verifyHostname(host, (X509Certificate)certificates[0]);
      } catch (SSLException e) {
         return false;
      }
   }
}
