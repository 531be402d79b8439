// Stand-in for the chat SDK's shaded okhttp3 Response: a bare declaration, as InternalCache only names it.
package com.sendbird.android.shadow.okhttp3;

/**
 * Empty here, unlike okhttp3's Response, which carries code, headers and body.
 */
public final class Response {
}
