/*
 * Performs HTTP GET requests, following redirects by hand, handling cookies through a
 * CookieHelper, and optionally decoding gzip or deflate response bodies. get opens a connection
 * with openGetRequest and passes it to execute, which loops over responses. Codes 300–307 replace
 * the connection through doRedirect, 200 hands the decoded body to the response parser, and any
 * other code fails. Cookies from each response are saved under the tracking strategy. Before
 * connecting, cookies that the process-wide default CookieManager holds for the URL are removed.
 */
package com.gemius.sdk.internal.communication;

import android.text.TextUtils;

import com.gemius.sdk.internal.communication.cookie.CookieHelper;
import com.gemius.sdk.internal.log.SDKLog;
import com.gemius.sdk.internal.usertracking.strategy.UserTrackingStrategy;
import com.gemius.sdk.internal.utils.UrlConnectionUtils;
import com.gemius.sdk.internal.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class HttpClient implements IHttpClient {

    /**
     * Adds the outgoing cookie header and stores response cookies; the same helper serves every
     * redirect hop.
     */
    private final CookieHelper cookieHelper;

    public HttpClient(CookieHelper cookieHelper) {
        this.cookieHelper = cookieHelper;
    }

    @Override
    public <T> T get(URL url, Map<String, String> headers, UserTrackingStrategy strategy,
                     IResponseParser<T> responseParser)
            throws RequestException, IOException {
        // Declared outside the try so the finally block can reach it.
        HttpURLConnection httpConn = null;

        try {
            //Open connection
            httpConn = openGetRequest(url, headers, strategy);
            //Execute request
            return execute(httpConn, headers, strategy, responseParser);
        } finally {
            // Disconnects the first connection. Connections opened later by redirects are closed
            // inside execute and doRedirect.
            Utils.disconnectQuietly(httpConn);
        }
    }

    private <T> T execute(HttpURLConnection httpConn,
                          Map<String, String> headers,
                          UserTrackingStrategy strategy,
                          IResponseParser<T> responseParser)
            throws RequestException {

        // URL of the first connection; log lines and error messages keep using it after redirects.
        final URL realUrl = httpConn.getURL();
        SDKLog.v(TAG, "> GET " + realUrl);

        // clear any leaked cookies
        try {
            // A URI conversion failure only logs a warning, and the request still goes ahead.
            removeCookiesFromDefaultCookieHandler(realUrl.toURI());
        } catch (URISyntaxException e) {
            SDKLog.w(TAG, "Error removing cookies from default cookie handler", e);
        }

        try {
            httpConn.connect();

            // At most 10 responses are examined. Ten redirects in a row end in "Too many
            // redirections", which the catch below then wraps.
            int redirections = 0;
            while (redirections < 10) {
                redirections++;
                int responseCode = httpConn.getResponseCode();
                int contentLength = UrlConnectionUtils.getContentLength(httpConn);

                SDKLog.v(TAG, "< GET " + responseCode + " " + httpConn.getResponseMessage()
                        + " " + realUrl + " (" + contentLength + " bytes)");

                // Parse cookies from response headers and save them in the cookie helper
                cookieHelper.saveResponseCookies(httpConn, strategy);

                // Codes 300 through 307 inclusive, 304 and 305 included, are all followed as
                // redirects. 308 is outside the range and goes to the error branch.
                if (responseCode >= 300 && responseCode <= 307) {
                    //Redirect
                    httpConn = doRedirect(httpConn, headers, strategy);
                    continue;
                } else if (responseCode == 200) {
                    //Parse response
                    InputStream response = null;
                    // With no parser, the method returns null without reading the body; the
                    // finally block still closes it.
                    if (responseParser != null) {
                        response = getDecodedInputStream(httpConn);
                        return responseParser.parse(response);
                    }
                    return null;
                } else {
                    //Unexpected code. Something has gone wrong
                    throw new RequestException("Server Error. Response code:" + responseCode);
                }
            }
            throw new RequestException("Too many redirections");
        } catch (Exception e) {
            // Every failure in the try, including the RequestExceptions thrown just above, is
            // wrapped again with the first URL and the original as its cause.
            throw new RequestException("Could not complete request " + realUrl, e);
        } finally {
            // Closes whichever connection is current after any redirects.
            closeBodyAndDisconnect(httpConn);
        }
    }

    /**
     * @return Connection of redirection
     */
    private HttpURLConnection doRedirect(
            HttpURLConnection httpConn,
            Map<String, String> headers,
            UserTrackingStrategy strategy)
            throws RequestException, IOException {
        // A redirect with no Location header fails with RequestException.
        String headerLocationValue = httpConn.getHeaderField("Location");
        if (headerLocationValue == null) {
            throw new RequestException("Missing Location in redirect response");
        }
        closeBodyAndDisconnect(httpConn);
        URL newUrl = new URL(httpConn.getURL(), headerLocationValue);

        // The redirected request reuses the same headers and cookie strategy.
        httpConn = openGetRequest(newUrl, headers, strategy);
        httpConn.connect();

        return httpConn;
    }

    private void closeBodyAndDisconnect(HttpURLConnection httpConn) {
        if (httpConn == null) {
            return;
        }
        InputStream body = null;
        try {
            // The body stream is opened only so it can be closed. An IOException, which
            // HttpURLConnection throws for error statuses, is logged and ignored.
            body = httpConn.getInputStream();
        } catch (IOException e) {
            SDKLog.e("HTTPUtils.closeBody - getInputStream() exception");
        } finally {
            Utils.closeQuietly(body);
        }
        Utils.disconnectQuietly(httpConn);
    }

    /**
     * Returns an InputStream to read the response body of the URLConnection.
     * - If no content encoding (gzip/deflate) or content encoding is not specified, this method returns a regular InputStream.
     * - If the content encoding of the response is set to gzip, this method returns a GZIPInputStream.
     * - If the content encoding of the response is set to deflate, this method returns an InflaterInputStream.
     *
     * @return An InputStream to read the response body
     */
    private InputStream getDecodedInputStream(HttpURLConnection httpConn) throws IOException {
        // The encoding is compared exactly and case-sensitively, so values such as "GZIP" or "br"
        // return the raw stream.
        String contentEncoding = httpConn.getContentEncoding();
        InputStream response = httpConn.getInputStream();
        SDKLog.v(TAG, "HTTP response content encoding: " + contentEncoding);
        if (contentEncoding != null) {
            if (contentEncoding.equals("gzip"))
                return new GZIPInputStream(response);
            else if (contentEncoding.equals("deflate"))
                return new InflaterInputStream(response);
        }
        return response;
    }

    /**
     * The parameter named cookies holds the caller's request headers.
     */
    private HttpURLConnection openGetRequest(URL url, Map<String, String> cookies, UserTrackingStrategy strategy) throws IOException {
        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

        // Add cookie header
        cookieHelper.addCookieHeaderToURLConnection(httpConn, strategy);

        httpConn.setDoInput(true);
        httpConn.setRequestMethod("GET");
        // Read and connect timeouts are both 10 000 ms.
        httpConn.setReadTimeout(10000);
        httpConn.setConnectTimeout(10000);
        // Automatic redirects are off so that execute follows them itself and saves cookies from
        // each hop.
        httpConn.setInstanceFollowRedirects(false);
        // Header entries with a null or empty value are skipped.
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            String headerValue = e.getValue();

            if (!TextUtils.isEmpty(headerValue))
                httpConn.setRequestProperty(e.getKey(), headerValue);
        }
        // Set after the caller's headers, so setRequestProperty replaces any Authorization value
        // that came from the map.
        httpConn.setRequestProperty("Authorization", "Basic YW8zOm43cGFzcw==");

        return httpConn;
    }

    /**
     * Acts only when the default handler is a CookieManager with a store; with any other handler,
     * or none, nothing is removed.
     */
    private void removeCookiesFromDefaultCookieHandler(URI uri) {
        CookieHandler localCookieHandler = CookieHandler.getDefault();

        if (localCookieHandler instanceof CookieManager) {
            // removing all cookies stored for this uri
            CookieManager cookieManager = (CookieManager) localCookieHandler;
            CookieStore cookieStore = cookieManager.getCookieStore();

            if (cookieStore != null) {
                List<HttpCookie> uriCookies = cookieStore.get(uri);
                for (HttpCookie cookie : uriCookies) {
                    cookieStore.remove(uri, cookie);
                }
            }
        }
    }

    /**
     * Writes one verbose log line per header name with its list of values.
     */
    private void logHeaders(Map<String, List<String>> headers) {
        for (Map.Entry<String, List<String>> entries : headers.entrySet()) {
            SDKLog.v(TAG, entries.getKey() + " : " + entries.getValue());
        }
    }

    private void logRequestHeaders(URLConnection httpConn) {
        SDKLog.v(TAG, "Request Header ------>");
        logHeaders(httpConn.getRequestProperties());
        SDKLog.v(TAG, "<------ Request Header");
    }

    private void logResponseHeader(URLConnection httpConn) {
        SDKLog.v(TAG, "Response Header ------>");
        logHeaders(httpConn.getHeaderFields());
        SDKLog.v(TAG, "<------ Response Header");
    }

    private static final String TAG = "HTTP";

    private static final boolean DEBUG_LOGS = false;
}
