// Stand-in for the chat SDK's shaded okhttp3 CacheStrategy: a bare declaration, as InternalCache only names it.
package com.sendbird.android.shadow.okhttp3.internal.http;

/**
 * Empty here, unlike okhttp3's CacheStrategy, which holds networkRequest and cacheResponse.
 */
public final class CacheStrategy {
}
