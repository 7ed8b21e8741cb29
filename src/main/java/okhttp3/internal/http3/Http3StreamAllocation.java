/*
 * Binds one call to one Http3RealConnection and hands out an HTTP/3 codec on it. The connection is
 * the one already held, one found in Http3ConnectionPool, or a new one built from the route
 * selector and connected. newStream goes through findConnection, then streamFinished,
 * noNewStreams, streamException, release and cancel undo that binding through deallocate. These
 * methods change connection, codec, released and route while holding the Http3ConnectionPool lock.
 * Each connection keeps a reference list of its allocations, and the pool is told the connection
 * is idle once that list empties.
 */
package okhttp3.internal.http3;

import com.heytap.log.Logger;
import com.heytap.okhttp.extension.config.QuicOptions;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Route;
import okhttp3.internal.Internal;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.RouteDatabase;
import okhttp3.internal.connection.RouteSelector;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpCodec;

public class Http3StreamAllocation extends StreamAllocation {
    public static final String TAG = "TapHttp";
    public final Address address;
    /**
     * This pool, not the ConnectionPool passed to the superclass, is the lock object for every
     * state change here and the source of the route database.
     */
    private final Http3ConnectionPool connectionPool;
    private final RouteSelector routeSelector;
    private final Logger logger;

    // State guarded by connectionPool.
    public final Call call;
    public final EventListener eventListener;
    private RouteSelector.Selection routeSelection;
    private Route route;
    private Http3RealConnection connection;
    /**
     * Set only by deallocate when called from release(); after that, findConnection refuses to
     * run.
     */
    private volatile boolean released;
    /**
     * Set by cancel(); findConnection checks it both before and after route selection.
     */
    private volatile boolean canceled;
    private HttpCodec codec;

    public Http3StreamAllocation(Logger logger, Http3ConnectionPool connectionPool, ConnectionPool pool,
                                 Address address, Call call, EventListener eventListener, Object callStackTrace) {
        super(pool, address, call, eventListener, callStackTrace);
        this.connectionPool = connectionPool;
        this.address = address;
        this.call = call;
        this.eventListener = eventListener;
        this.routeSelector = new RouteSelector(address, routeDatabase(), call, eventListener);
        this.logger = logger;
    }

    @Override
    public HttpCodec newStream(OkHttpClient client, Interceptor.Chain chain, boolean connectionRetryEnabled) {
        logger.log(TAG, "[Http3StreamAllocation] [newStream]", null);
        // The request must carry QUIC options, otherwise a QuicException is thrown before any
        // connection is looked up.
        QuicOptions options = chain.request().quicConfig();
        if (options == null) {
            throw new QuicException("QUIC is not enabled");
        }

        try {
            Http3RealConnection resultConnection = findConnection(options, chain.connectTimeoutMillis(), chain.readTimeoutMillis(),
                    chain.writeTimeoutMillis(), client.pingIntervalMillis());
            // The codec is built outside the pool lock; only storing it needs the lock.
            HttpCodec resultCodec = resultConnection.newCodec(client, chain, this);

            synchronized (connectionPool) {
                // Storing the codec here is what lets streamFinished check the identity of its
                // codec and lets deallocate keep the connection attached while a stream is open.
                codec = resultCodec;
                return resultCodec;
            }
        } catch (IOException e) {
            throw new QuicException(e);
        }
    }

    /**
     * Tries three sources in order: the connection this allocation already holds, a pooled one,
     * then a fresh one that is connected here. It fails if this allocation was released, still has
     * a codec (one stream at a time) or was canceled.
     */
    private Http3RealConnection findConnection(QuicOptions quicOptions, int connectTimeout, int readTimeout,
                                               int writeTimeout, int pingIntervalMillis) throws IOException {
        boolean foundPooledConnection = false;
        Http3RealConnection result;
        Route selectedRoute;
        synchronized (connectionPool) {
            if (released) {
                throw new IllegalStateException("released");
            }
            if (codec != null) {
                throw new IllegalStateException("codec != null");
            }
            if (canceled) {
                throw new IOException("Canceled");
            }

            // Attempt to use an already-allocated connection. We need to be careful here because our
            // already-allocated connection may have been restricted from creating new streams.
            releaseIfNoNewStreams();
            // The releaseIfNoNewStreams call just above may have cleared connection, so a held but
            // unusable connection falls through to the pool lookup.
            result = connection;
            if (result != null) {
                logger.log(TAG, "[Http3StreamAllocation] [findConnection] connection is already-allocated", null);
            }

            if (result == null) {
                // Attempt to get a connection from the pool.
                connectionPool.get(address, this, route);
                // Whether the pool lookup succeeded is judged only by whether connection was set
                // during it.
                if (connection != null) {
                    foundPooledConnection = true;
                    result = connection;
                    selectedRoute = null;
                } else {
                    // Reusing the previous route, which may be null. A null selectedRoute means a
                    // route must still be drawn from the selector below.
                    selectedRoute = route;
                }
            } else {
                selectedRoute = null;
            }
        }

        if (foundPooledConnection) {
            logger.log(TAG, "[Http3StreamAllocation] [findConnection] connection is pooled", null);
            eventListener.connectionAcquired(call, result);
        }
        if (result != null) {
            // For a held or pooled connection, the route is copied from that connection.
            route = this.connection.route();
            return result;
        }

        // A new selection is fetched only when there is no route to retry and the current
        // selection is used up. This is done outside the lock.
        if (selectedRoute == null && (routeSelection == null || !routeSelection.hasNext())) {
            routeSelection = routeSelector.next();
        }
        synchronized (connectionPool) {
            // Checked again because cancel() may have run during route selection.
            if (canceled) {
                throw new IOException("Canceled");
            }
            if (selectedRoute == null) {
                selectedRoute = routeSelection.next();
            }
            route = selectedRoute;
            result = new Http3RealConnection(connectionPool, logger, selectedRoute, quicOptions);

            // Acquired before connecting so that cancel() can find and cancel this connection
            // while it is still connecting.
            acquire(result, false);
        }

        logger.log(TAG, "[Http3StreamAllocation] [findConnection] start to connect", null);
        result.connect(
                connectTimeout, readTimeout, writeTimeout, pingIntervalMillis, false, call, eventListener);
        // this.connection is the result that acquire just set.
        routeDatabase().connected(this.connection.route());

        synchronized (connectionPool) {
            // The connection enters the pool only after connect returns without throwing.
            connectionPool.put(result);
        }

        eventListener.connectionAcquired(call, result);
        return result;
    }

    private RouteDatabase routeDatabase() {
        return connectionPool.routeDatabase;
    }

    /**
     * 在connectionPool的同步锁中
     * Use this allocation to hold {@code connection}. Only use this call if {@code connection} is
     * healthy and has no (or only discarded) calls, streams, or allocations.
     */
    @Override
    public void acquire(RealConnection connection, boolean reportedAcquired) {
        // An allocation holds at most one connection; the caller must detach the old one first.
        if (this.connection != null) throw new IllegalStateException();

        // The cast throws if the pool hands over a connection that is not an Http3RealConnection.
        this.connection = (Http3RealConnection) connection;
        //connection.allocations拿到的是弱引用
        connection.allocations.add(new StreamAllocationReference(this, callStackTrace));
    }

    @Override
    public Socket releaseAndAcquire(RealConnection connection) {
        // 此处QuicConnecion不返回Socket
        return null;
    }

    @Override
    public void streamFinished(boolean noNewStreams, HttpCodec codec, long bytesRead,
                               IOException callFailure) {
        logger.log(TAG, "Http3StreamAllocation streamFinished", null);
        eventListener.responseBodyEnd(call, bytesRead);

        boolean released;
        synchronized (connectionPool) {
            // Only the codec this allocation handed out may finish; a stale or null codec throws.
            if (codec == null || codec != this.codec) {
                throw new IllegalStateException("expected " + this.codec + " but was " + codec);
            }
            deallocate(noNewStreams, false, true);
            released = this.released;
        }

        // A failure is always reported as callFailed. Without one, callEnd is sent only if
        // release() already ran, for example when release() came before the response body ended.
        if (callFailure != null) {
            callFailure = Internal.instance.timeoutExit(call, callFailure);
            eventListener.callFailed(call, callFailure);
        } else if (released) {
            Internal.instance.timeoutExit(call, null);
            eventListener.callEnd(call);
        }
    }

    @Override
    public void noNewStreams() {
        logger.log(TAG, "Http3StreamAllocation noNewStreams", null);
        synchronized (connectionPool) {
            deallocate(true, false, false);
        }
    }

    /**
     * Release the connection if it is no longer needed.
     */
    private void releaseIfNoNewStreams() {
        Http3RealConnection allocatedConnection = connection;
        // An unhealthy connection is dropped the same way as one that is closed to new streams.
        if (allocatedConnection != null && (allocatedConnection.noNewStreams || !allocatedConnection.isHealthy(false))) {
            logger.log(TAG, "Http3StreamAllocation release because noNewStreams", null);
            deallocate(true, false, true);
        }
    }

    /**
     * Releases resources held by this allocation. If the connection can carry no more streams for
     * this allocation, it is detached. Callers must be synchronized on the connection pool.
     */
    private void deallocate(boolean noNewStreams, boolean released, boolean streamFinished) {
        if (streamFinished) {
            this.codec = null;
        }
        if (released) {
            this.released = true;
        }

        Http3RealConnection allocatedConnection = this.connection;
        if (allocatedConnection != null) {
            if (noNewStreams) {
                this.connection.noNewStreams = true;
            }

            // The allocation stays attached while a codec is open, even if released or
            // noNewStreams is set.
            if (this.codec == null && (this.released || this.connection.noNewStreams)) {
                release(this.connection);
                if (this.connection.allocations.isEmpty()) {
                    // The idle notice goes out only when the last allocation has left the
                    // connection.
                    connectionPool.connectionBecameIdle(this.connection);
                }
                this.connection = null;
            }
        }
    }

    private void release(RealConnection connection) {
        // Matches by referent identity and removes only the first match. The allocation must be in
        // the list, or IllegalStateException is thrown.
        for (int i = 0, size = connection.allocations.size(); i < size; i++) {
            //此处每次获取的都是弱引用
            Reference<StreamAllocation> reference = connection.allocations.get(i);
            if (reference.get() == this) {
                connection.allocations.remove(i);
                return;
            }
        }
        throw new IllegalStateException();
    }

    @Override
    public HttpCodec codec() {
        return codec;
    }

    @Override
    public Route route() {
        return route;
    }

    @Override
    public synchronized RealConnection connection() {
        return connection;
    }

    @Override
    public void release() {
        // If we find the corresponding connection, close it if there are no other allocations.
        Http3RealConnection toClose;
        synchronized (connectionPool) {
            toClose = connection;
            deallocate(false, true, false);
            // If the connection stays attached because a stream is open, callEnd is left for
            // streamFinished to report.
            if (connection != null) toClose = null; // The connection wasn't eligible to release.

        }

        if (toClose != null) {
            Internal.instance.timeoutExit(call, null);
            eventListener.callEnd(call);
        }
    }

    @Override
    public void cancel() {
        HttpCodec codecToCancel;
        RealConnection connectionToCancel;
        synchronized (connectionPool) {
            // A snapshot is taken under the lock and cancelled outside it. The open codec is
            // preferred, and the connection is cancelled only when no stream exists yet, for
            // example while it is connecting.
            codecToCancel = codec;
            connectionToCancel = connection;
            canceled = true;
        }
        if (codecToCancel != null) {
            codecToCancel.cancel();
        } else if (connectionToCancel != null) {
            connectionToCancel.cancel();
        }
    }

    @Override
    public void streamFailed(IOException e) {
        streamException(e);
    }

    public void streamException(Exception e) {
        logger.log(TAG, "[Http3StreamAllocation][streamException] " + e.getMessage(), null);
        synchronized (connectionPool) {
            // A held connection is closed to new streams after a failure, so it is detached once
            // the codec is cleared and is not reused by this allocation.
            boolean noNewStreams = connection != null;
            deallocate(noNewStreams, false, true);
        }
    }
    @Override
    public boolean hasMoreRoutes() {
        // A non-null route counts as a route left to try, because findConnection retries it when
        // no connection is found.
        return route != null
                || (routeSelection != null && routeSelection.hasNext())
                || routeSelector.hasNext();
    }
}
