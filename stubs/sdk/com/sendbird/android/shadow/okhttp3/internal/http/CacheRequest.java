// Stand-in for the chat SDK's shaded okhttp3 CacheRequest: a bare declaration, as InternalCache only names it.
package com.sendbird.android.shadow.okhttp3.internal.http;

/**
 * Declares nothing, unlike okhttp3's CacheRequest, which has body() and abort().
 */
public interface CacheRequest {
}
