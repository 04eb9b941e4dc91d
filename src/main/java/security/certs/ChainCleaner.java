/*
 * An abstract chain cleaner. Its factory builds a trust root index from the given trust manager
 * through OkHttp's Platform and wraps it in a BasicChainCleaner.
 */
package security.certs;

import okhttp3.internal.platform.Platform;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

public abstract class ChainCleaner {
   public static ChainCleaner fromTrustManager(X509TrustManager x509TrustManager) {
      return new BasicChainCleaner(Platform.get().buildTrustRootIndex(x509TrustManager));
   }

   public abstract List clean(List chain, String hostname) throws SSLPeerUnverifiedException;
}
