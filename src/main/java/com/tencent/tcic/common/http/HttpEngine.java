/*
 * Contract for an HTTP client that is configured by init and then makes asynchronous GET and POST
 * calls.
 */
package com.tencent.tcic.common.http;

import com.tencent.tcic.common.callback.Callback;

public interface HttpEngine {

	void asyncGet(HttpRequest httpRequest, Callback<String> callback);

	void asyncPost(HttpRequest httpRequest, Callback<String> callback);

	void init(Config config);
}
