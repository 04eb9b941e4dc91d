/*
 * Rebuilds a peer's certificate chain into an ordered path from the first certificate toward a
 * trusted root, using a TrustRootIndex to find trusted issuers. clean extends the path one link at
 * a time. It prefers a trusted issuer and otherwise takes any remaining presented certificate that
 * signed the current tail, with isIssuedBy checking both name linkage and signature. It stops at a
 * self-signed trusted certificate or at the end of a path that already reached a trusted one, and
 * throws otherwise.
 */
package security.certs;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.TrustRootIndex;

public final class BasicChainCleaner extends ChainCleaner {
   private final TrustRootIndex delegate;

   public BasicChainCleaner(TrustRootIndex delegate) {
      this.delegate = delegate;
   }

   /**
    * Requires from's issuer name to equal to's subject name and from's signature to verify with
    * to's public key. Any verification exception counts as not issued.
    */
   private boolean isIssuedBy(X509Certificate from, X509Certificate to) {
      if (!from.getIssuerDN().equals(to.getSubjectDN())) {
         return false;
      } else {
         try {
            from.verify(to.getPublicKey());
            return true;
         } catch (GeneralSecurityException e) {
            return false;
         }
      }
   }

   @Override
   public List clean(List chain, String hostname) throws SSLPeerUnverifiedException {
      Deque queue = new ArrayDeque(chain);
      List result = new ArrayList();
      result.add(queue.removeFirst());
      boolean foundTrustedCertificate = false;

      nextLink:
      for(int c = 0; c < 9; ++c) {
         X509Certificate toVerify = (X509Certificate)result.get(result.size() - 1);
         X509Certificate trustedCert = this.delegate.findByIssuerAndSignature(toVerify);
         if (trustedCert != null) {
            // A first certificate that is itself a trust root is not appended a second time.
            if (result.size() > 1 || !toVerify.equals(trustedCert)) {
               result.add(trustedCert);
            }

            if (this.isIssuedBy(trustedCert, trustedCert)) {
               return result;
            }

            foundTrustedCertificate = true;
         } else {
            Iterator i = queue.iterator();

            while(i.hasNext()) {
               X509Certificate signingCert = (X509Certificate)i.next();
               if (this.isIssuedBy(toVerify, signingCert)) {
                  i.remove();
                  result.add(signingCert);
                  continue nextLink;
               }
            }

            // With no signer left, the path ends as it stands if a trusted certificate was already
            // reached, and fails otherwise.
            if (!foundTrustedCertificate) {
               throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + toVerify);
            }

            return result;
         }
      }

      throw new SSLPeerUnverifiedException("Certificate chain too long: " + result);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else {
         return other instanceof BasicChainCleaner && ((BasicChainCleaner)other).delegate.equals(this.delegate);
      }
   }

   @Override
   public int hashCode() {
      return this.delegate.hashCode();
   }
}
