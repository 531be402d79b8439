package com.sendbird.android.shadow.okhttp3.internal;

import com.sendbird.android.shadow.okhttp3.Request;
import com.sendbird.android.shadow.okhttp3.Response;
import com.sendbird.android.shadow.okhttp3.internal.http.CacheRequest;
import com.sendbird.android.shadow.okhttp3.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * Cache hooks used by the HTTP layer. Lookups and writes may throw IOException; the tracking calls
 * do not.
 */
public interface InternalCache {
    /** Returns a cached response for {@code request}, or null if one isn't cached. */
    Response get(Request request) throws IOException;

    /** Caches {@code response}. Returns a request to write the response body, or null if caching
     * is not necessary. */
    CacheRequest put(Response response) throws IOException;

    /** Update an existing cached response using the response from a conditional GET request. Must not
     * be null.  You must call {@link Response#body()} and close it before calling this method.  */
    void update(Response conditionalHitResponse, Response networkResponse) throws IOException;

    /** Remove any cache entries for the supplied request. Must not be null. */
    void remove(Request request) throws IOException;

    /** Called after a cache hit that passed a conditional GET, so that HTTP response cache counters
     * can be updated. */
    void trackConditionalCacheHit();

    /**
     * Counts a request by the strategy chosen for it: network, cache, or a conditional request
     * using both.
     */
    void trackResponse(CacheStrategy cacheStrategy);
}
