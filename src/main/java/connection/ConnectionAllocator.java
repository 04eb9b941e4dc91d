package connection;

import stream.ConnectionShutdownException;
import stream.ErrorCode;
import stream.StreamResetException;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.List;

import http.Address;
import http.ConnectionPool;
import http.EventListener;
import http.Interceptor;
import http.RestRequest;
import http.Route;
import http.ToolbarSpec;
import internal.Internal;
import codec.HttpCodec;

import static internal.Util.closeQuietly;

/**
 * Coordinates connections (sockets to remote servers) and streams (request/response pairs carried
 * on those connections) for a call.
 *
 * <p>Resources held by an allocation are released through {@link #noNewStreams},
 * {@link #streamFailed}, {@link #streamFinished} or {@link #release}.
 */
public final class ConnectionAllocator {

  /**
   * Set once in the constructor; also used by toString when no connection is held.
   */
  public final Address address;
  private final ConnectionPool connectionPool;
  private final Object callStackTrace;

  // State guarded by connectionPool.
  private final RouteSelector routeSelector;
  /**
   * Refusals seen on the current connection; reset to 0 whenever a new connection is built.
   */
  private int refusedStreamCount;
  private RealConnection connection;
  /**
   * False until a newly built connection has connected and been pooled; while false, detaching it
   * fires no connectionReleased event.
   */
  private boolean reportedAcquired;
  private boolean released;
  private boolean canceled;
  private HttpCodec codec;

  public final RestRequest call;
  public final EventListener eventListener;
  private Route currentRoute;
  private RouteSelector.Selection routeSelection;

  public ConnectionAllocator(ConnectionPool connectionPool, Address address, RestRequest call,
                             EventListener eventListener, Object callStackTrace) {
    this.connectionPool = connectionPool;
    this.address = address;
    this.call = call;
    this.eventListener = eventListener;
    // Built once per allocation, so routes that failed earlier in this call stay known across
    // retries.
    this.routeSelector = new RouteSelector(address, routeDatabase(), call, eventListener);
    this.callStackTrace = callStackTrace;
  }

  /**
   * Detaches this allocation from its connection when no stream is active and the allocation is
   * released or the connection takes no new streams.
   *
   * @param noNewStreams true to stop new streams on the current connection
   * @param released true to mark this allocation as released
   * @param streamFinished true to clear the current codec
   * @return the socket that must be closed by the caller, or null
   */
  private Socket deallocate(boolean noNewStreams, boolean released, boolean streamFinished) {

    if (streamFinished) {
      this.codec = null;
    }
    if (released) {
      this.released = true;
    }
    Socket socket = null;
    if (this.connection != null) {
      if (noNewStreams) {
        this.connection.noNewStreams = true;
      }
      // Stay attached while a stream is active (codec set). Detach only once the allocation is
      // released or the connection refuses new streams.
      if (this.codec == null && (this.released || this.connection.noNewStreams)) {
        removeCallReference(this.connection);

        // Only close the socket when no other allocation uses this connection and the pool lets it go.
        if (this.connection.allocations.isEmpty()) {
          // Stamp idle time before the pool decides, so its idle measure starts when the last
          // allocation left.
          this.connection.idleAtNanos = System.nanoTime();
          // The socket is handed back only if the pool lets the connection go; otherwise it stays
          // pooled and open.
          if (Internal.instance.connectionBecameIdle(connectionPool, this.connection)) {
            socket = this.connection.socket();
          }
        }

        this.connection = null;
      }
    }
    return socket;
  }

  /**
   * Finds a connection and returns it if it is healthy. If it is unhealthy the process is repeated
   * until a healthy connection is found.
   */
  private RealConnection findHealthyConnection(int connectTimeout, int readTimeout,
                                               int writeTimeout, int pingIntervalMillis, boolean connectionRetryEnabled,
                                               boolean doExtensiveHealthChecks) throws IOException {
    // No bound of its own: it ends only when a candidate is returned or findConnection throws.
    while (true) {
      RealConnection candidate = findConnection(connectTimeout, readTimeout, writeTimeout,
              pingIntervalMillis, connectionRetryEnabled);

      // If this is a brand new connection, we can skip the extensive health checks.
      synchronized (connectionPool) {
        // allocationCount counts finished streams, and streamFinished changes it under this lock.
        if (candidate.allocationCount == 0) {
          return candidate;
        }
      }

      // Check that the pooled connection is still good. If it isn't, stop new streams on it and
      // start again.
      if (!candidate.isHealthy(doExtensiveHealthChecks)) {
        // Detaches this allocation and bars the connection, so the next findConnection cannot pick
        // it again.
        noNewStreams();
        continue;
      }

      return candidate;
    }
  }

  /**
   * Returns a connection to host a new stream. This prefers the existing connection if it exists,
   * then the pool, finally building a new connection.
   */
  private RealConnection findConnection(int connectTimeout, int readTimeout, int writeTimeout,
                                        int pingIntervalMillis, boolean connectionRetryEnabled) throws IOException {
    boolean foundPooledConnection = false;
    RealConnection result = null;
    Route selectedRoute = null;
    RealConnection releasedConnection;
    Socket toClose;
    synchronized (connectionPool) {
      // Preconditions: not released, no active stream, not canceled.
      if (released) throw new IllegalStateException("released");
      if (codec != null) throw new IllegalStateException("codec != null");
      if (canceled) throw new IOException("Canceled");

      // Attempt to use an already-allocated connection. We need to be careful here because our
      // already-allocated connection may have been restricted from creating new streams.
      releasedConnection = this.connection;
      // May clear this.connection if it refuses new streams; its socket is closed below, outside
      // the lock.
      toClose = releaseIfNoNewStreams();
      if (this.connection != null) {
        // We had an already-allocated connection and it's good.
        result = this.connection;
        releasedConnection = null;
      }
      if (!reportedAcquired) {
        // If the connection was never reported acquired, don't report it as released!
        releasedConnection = null;
      }

      if (result == null) {
        // Attempt to get a connection from the pool.
        Internal.instance.acquireConnectionNoEvents(connectionPool, address, this, null);
        if (connection != null) {
          foundPooledConnection = true;
          result = connection;
        } else {
          selectedRoute = currentRoute;
        }
      }
    }
    // Close and fire events outside the pool lock.
    closeQuietly(toClose);

    if (releasedConnection != null) {
      eventListener.connectionReleased(call, releasedConnection);
    }
    if (foundPooledConnection) {
      eventListener.connectionAcquired(call, result);
    }
    if (result != null) {
      // If we found an already-allocated or pooled connection, we're done.
      return result;
    }

    // If we need a route selection, make one.
    boolean newRouteSelection = false;
    // A new selection is made only when no route is pending and the current selection is used up.
    if (selectedRoute == null && (routeSelection == null || !routeSelection.hasNext())) {
      newRouteSelection = true;
      routeSelection = routeSelector.next();
    }

    synchronized (connectionPool) {
      // Re-checked because cancel may have happened while the lock was dropped for route
      // selection.
      if (canceled) throw new IOException("Canceled");

      if (newRouteSelection) {
        // With the new route selection, try the pool again for each of its routes.
        List<Route> routes = routeSelection.getAll();
        // Each route of the fresh selection is tried in order; the first that leaves
        // this.connection set is used.
        for (int i = 0, size = routes.size(); i < size; i++) {
          Route route = routes.get(i);
          Internal.instance.acquireConnectionNoEvents(connectionPool, address, this, route);
          if (connection != null) {
            foundPooledConnection = true;
            result = connection;
            this.currentRoute = route;
            break;
          }
        }
      }

      if (!foundPooledConnection) {
        if (selectedRoute == null) {
          selectedRoute = routeSelection.next();
        }

        // Create a connection and assign it to this allocation immediately.
        currentRoute = selectedRoute;
        // A fresh connection gets a fresh allowance of one retried refused stream.
        refusedStreamCount = 0;
        result = new RealConnection(connectionPool, selectedRoute);
        // Held with reportedAcquired false; it becomes true only after connect succeeds below.
        acquire(result, false);
      }
    }

    // If we found a pooled connection on the 2nd time around, we're done.
    if (foundPooledConnection) {
      eventListener.connectionAcquired(call, result);
      return result;
    }

    // Connect the new connection to its route.
    result.connect(connectTimeout, readTimeout, writeTimeout, pingIntervalMillis,
            connectionRetryEnabled, call, eventListener);
    routeDatabase().connected(result.route());

    Socket socket = null;
    synchronized (connectionPool) {
      reportedAcquired = true;

      // Pool the connection.
      Internal.instance.put(connectionPool, result);

      // A multiplexed connection may duplicate one already pooled; use the connection this
      // allocation holds afterwards.
      if (result.isMultiplexed()) {
        // Deduplicate may move this allocation onto an already pooled connection and return the
        // duplicate's socket to close. result is therefore re-read from connection.
        socket = Internal.instance.deduplicate(connectionPool, address, this);
        result = connection;
      }
    }
    closeQuietly(socket);

    eventListener.connectionAcquired(call, result);
    return result;
  }

  /**
   * Removes only this allocation's reference. Throws if acquire never added one, so callers must
   * hold the lock and a connection.
   */
  private void removeCallReference(RealConnection connection) {
    for (int i = 0, size = connection.allocations.size(); i < size; i++) {
      Reference<ConnectionAllocator> reference = connection.allocations.get(i);
      if (reference.get() == this) {
        connection.allocations.remove(i);
        return;
      }
    }

    // This allocation was never added to the connection.
    throw new IllegalStateException();
  }

  /**
   * Passes streamFinished true, so codec is cleared too. Returns a socket to close, or null.
   */
  private Socket releaseIfNoNewStreams() {
    RealConnection allocatedConnection = this.connection;
    if (allocatedConnection != null && allocatedConnection.noNewStreams) {
      return deallocate(false, false, true);
    }
    return null;
  }

  private RouteDatabase routeDatabase() {
    return Internal.instance.routeDatabase(connectionPool);
  }

  public void acquire(RealConnection connection, boolean reportedAcquired) {
    // One connection at a time; deallocate must clear the old one first.
    if (this.connection != null) throw new IllegalStateException();

    this.connection = connection;
    this.reportedAcquired = reportedAcquired;
    // A weak reference, so the pool's list does not keep this allocation reachable; the stack
    // trace travels with it.
    connection.allocations.add(new CallReference(this, callStackTrace));
  }

  public HttpCodec codec() {
    synchronized (connectionPool) {
      return codec;
    }
  }

  public synchronized RealConnection connection() {
    return connection;
  }

  public boolean hasMoreRoutes() {
    return currentRoute != null
            || (routeSelection != null && routeSelection.hasNext())
            || routeSelector.hasNext();
  }

  public HttpCodec newStream(ToolbarSpec request, Interceptor.Chain chain, boolean doExtensiveHealthChecks) {
    int connectTimeout = chain.connectTimeout();
    int readTimeout = chain.readTimeout();
    int writeTimeout = chain.writeTimeout();
    int pingIntervalMillis = request.pingInterval();
    boolean connectionRetryEnabled = request.retryOnConnectionFailure();

    try {
      RealConnection resultConnection = findHealthyConnection(connectTimeout, readTimeout,
              writeTimeout, pingIntervalMillis, connectionRetryEnabled, doExtensiveHealthChecks);
      // The codec is created outside the lock and published under it, so codec() sees either null
      // or a complete codec.
      HttpCodec resultCodec = resultConnection.newCodec(request, chain, this);

      synchronized (connectionPool) {
        codec = resultCodec;
        return resultCodec;
      }
    } catch (IOException e) {
      // Connection failures reach the caller as RouteException.
      throw new RouteException(e);
    }
  }

  public void noNewStreams() {
    RealConnection connectionToClose;
    Socket socket;
    synchronized (connectionPool) {
      connectionToClose = this.connection;
      socket = deallocate(true, false, false);
      // connectionReleased fires only if deallocate actually detached the connection.
      if (this.connection != null) connectionToClose = null;
    }
    closeQuietly(socket);
    if (connectionToClose != null) {
      eventListener.connectionReleased(call, connectionToClose);
    }
  }

  public void release() {
    RealConnection connectionToClose;
    Socket socket;
    synchronized (connectionPool) {
      connectionToClose = this.connection;
      socket = deallocate(false, true, false);
      // callEnd fires only together with connectionReleased, i.e. when this call detaches the
      // connection.
      if (this.connection != null) connectionToClose = null;
    }
    closeQuietly(socket);
    if (connectionToClose != null) {
      eventListener.connectionReleased(call, connectionToClose);
      eventListener.callEnd(call);
    }
  }

  /**
   * Use this allocation to hold {@code connection}.
   */
  public Socket reuseConnection(RealConnection connection) {
    // Requires a held connection, no active stream, and this allocation as the connection's only
    // one.
    if (this.codec != null || this.connection.allocations.size() != 1) throw new IllegalStateException();

    // Keep the only reference of the old connection so it can be moved to the new one.
    Reference<ConnectionAllocator> onlyAllocation = this.connection.allocations.get(0);
    // Bars new streams on the old connection and detaches from it; its socket may come back for
    // the caller to close.
    Socket socket = deallocate(true, false, false);

    // Acquire this connection on the current allocation.
    this.connection = connection;
    // Moves the same reference rather than a new CallReference; reportedAcquired is left
    // unchanged.
    connection.allocations.add(onlyAllocation);

    return socket;
  }

  public Route route() {
    return currentRoute;
  }

  public void streamFailed(IOException e) {
    RealConnection connectionToClose;
    Socket socket;
    synchronized (connectionPool) {
      boolean noNewStreams = false;

      if (e instanceof StreamResetException) {
        StreamResetException streamResetException = (StreamResetException) e;
        ErrorCode errorCode = streamResetException.errorCode;
        if (errorCode == ErrorCode.REFUSED_STREAM) {
          refusedStreamCount++;
          // Example: first REFUSED_STREAM makes the count 1 and retries here; the second makes it
          // 2 and fails the route.
          if (refusedStreamCount <= 1) {
            // The first refused stream is retried on the same connection.
            noNewStreams = false;
          } else {
            // On subsequent retries, surface the error and consider the route to be failed.
            currentRoute = null;
            noNewStreams = true;
          }
        } else if (errorCode == ErrorCode.CANCEL) {
          // If it was cancelled, consider the retry.
          noNewStreams = false;
        } else {
          // If it was any other error, consider no more retries.
          currentRoute = null;
          noNewStreams = true;
        }
      } else if (connection != null
              && (!connection.isMultiplexed() || e instanceof ConnectionShutdownException)) {
        noNewStreams = true;

        // If this route hasn't completed a call, avoid it for new connections.
        if (connection.allocationCount == 0) {
          // Route failure is recorded only when both a route and an exception exist.
          if (currentRoute != null && e != null) {
            routeSelector.connectFailed(currentRoute, e);
          }
          currentRoute = null;
        }
      }
      connectionToClose = connection;
      socket = deallocate(noNewStreams, false, true);
      // No release event if still attached or if never reported acquired.
      if (connection != null || !reportedAcquired) connectionToClose = null;
    }
    closeQuietly(socket);
    if (connectionToClose != null) {
      eventListener.connectionReleased(call, connectionToClose);
    }
  }

  /**
   * Ends the stream of {@code codec} on this allocation and reports the outcome to the event
   * listener.
   */
  public void streamFinished(boolean noNewStreams, HttpCodec codec, long bytesRead, IOException e) {
    // Fired before the codec check, so it is reported even when the check below throws.
    eventListener.responseBodyEnd(call, bytesRead);

    RealConnection connectionToClose;
    Socket socket;
    boolean callEnd = false;
    synchronized (connectionPool) {
      // Only the active codec may finish; a null or stale codec throws.
      if (codec == null || codec != this.codec) {
        throw new IllegalStateException("expected " + this.codec + " but was " + codec);
      }
      if (!noNewStreams) {
        // Counts a completed stream. A non-zero count later forces health checks and keeps the
        // route from being marked failed.
        connection.allocationCount++;
      }
      connectionToClose = connection;
      socket = deallocate(noNewStreams, false, true);
      if (connection != null) connectionToClose = null;
      // Read under the lock. callEnd fires only if the allocation was already released.
      callEnd = released;
    }
    closeQuietly(socket);
    if (connectionToClose != null) {
      eventListener.connectionReleased(call, connectionToClose);
    }

    // A failure is reported instead of callEnd, never both.
    if (e != null) {
      eventListener.responseFailed(call, e);
    } else if (callEnd) {
      eventListener.callEnd(call);
    }
  }

  @Override
  public String toString() {
    // connection() locks on this object, not the pool.
    RealConnection connection = connection();
    return connection != null ? connection.toString() : address.toString();
  }

  /**
   * Lets the pool see allocations whose call was dropped without release, while keeping the stack
   * trace of where the call started.
   */
  public static final class CallReference extends WeakReference<ConnectionAllocator> {
    public final Object callStackTrace;

    CallReference(ConnectionAllocator referent, Object callStackTrace) {
      super(referent);
      this.callStackTrace = callStackTrace;
    }
  }
}
