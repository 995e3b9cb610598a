/*
 * Proxy selector that answers every URI with a one-element list holding Proxy.NO_PROXY and ignores
 * connection failures, since there is no other route to fall back on.
 */
package unnamed;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** Connects directly, when the system has no proxy selector. */
public final class NoProxySelector extends ProxySelector {
    @Override
    public List<Proxy> select(URI uri) {
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException failure) {}
}
