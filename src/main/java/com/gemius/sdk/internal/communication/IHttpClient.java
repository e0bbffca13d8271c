package com.gemius.sdk.internal.communication;

import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

/**
 * HTTP requests.
 */
public interface IHttpClient {

    /**
     * Perform an HTTP request, maps the response to a {@link T}.
     *
     * @param url            Url
     * @param cookies        context of request. headers etc.
     * @param strategy       user tracking strategy
     * @param responseParser responseParser
     * @return response
     * @throws RequestException some communication io error
     */
    <T> T get(URL url, Map<String, String> cookies, UserTrackingStrategy strategy,
                      IResponseParser<T> responseParser)
            throws RequestException, IOException;

}
