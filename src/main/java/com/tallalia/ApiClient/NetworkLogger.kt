/*
 * Intercepts every request made through the shared OkHttp client: it logs a start line, appends
 * the appName, erpIDprm and parentIDprm query parameters, and passes the rewritten request on.
 * When the server answers 400, it reads the body without consuming it, extracts the JSON errors
 * object and sends it to ErrorLogRepository with the request's auth token and URL. The response
 * itself is then returned to the caller whether or not a report was sent.
 */
package com.tallalia.ApiClient

import android.util.Log
import com.tallalia.ApiClient.ApiRepository.ErrorLogRepository
import com.tallalia.AppPrefences.AppPreference
import com.tallalia.R
import com.tallalia.TallaLia
import com.tallalia.Utils.AppLog
import java.io.EOFException
import java.nio.charset.Charset
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okio.Buffer
import org.json.JSONException
import org.json.JSONObject

class NetworkLogger : Interceptor {

    private val TAG = "Network"
    private val UTF8 = Charset.forName("UTF-8")

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestBody = request.body
        val hasRequestBody = requestBody != null

        val connection = chain.connection()
        // For interceptors registered with addInterceptor, as in ApiClient, connection() is null,
        // so the logged protocol falls back to HTTP/1.1.
        val protocol = connection?.protocol() ?: Protocol.HTTP_1_1
        var requestStartMessage = "--> ${request.method} ${request.url} $protocol"
        if (hasRequestBody) {
            // contentLength() is -1 when the length is unknown, which shows in the log as "-1-byte
            // body".
            requestStartMessage += " (${requestBody?.contentLength()}-byte body)"
        }

        Log.d(TAG, requestStartMessage)


        // Whitespace is stripped from the app name, so a name such as "My App" is sent as "MyApp";
        // addQueryParameter appends, so a parameter already on the URL would appear twice.
        val url = request.url.newBuilder()
            .addQueryParameter(
                "appName",
                TallaLia.instance.resources.getString(R.string.app_name).filterNot { it.isWhitespace() })
            .addQueryParameter("erpIDprm", AppPreference.getMyErpID(TallaLia.instance))
            .addQueryParameter("parentIDprm", AppPreference.getMyParentID(TallaLia.instance))
            .build()
        val newRequest = request.newBuilder()
            .url(url)
            .build()

        val newResponse = chain.proceed(newRequest)

        // on a 400 response, report the returned errors to the error log service
        if (newResponse.code == 400) {
            val oldHeaders = newRequest.headers
            val responseBody = newResponse.body

            val source = responseBody!!.source()
            // Requesting Long.MAX_VALUE makes the source read until the body ends, so the whole
            // body sits in its buffer.
            source.request(Long.MAX_VALUE) // Buffer the entire body.
            val buffer = source.buffer

            var charset: Charset = UTF8

            if (responseBody.contentLength() != 0L) {
                Log.d(TAG, "")
                // Reading a clone leaves the original buffer intact, so the caller can still read
                // the response body afterwards.
                val clone: Buffer = buffer.clone()
                val message = clone.readString(charset)
                // A body that is not a JSON object with an "errors" object throws here, and the
                // response is then returned without a report.
                try {
                val jsonObject = JSONObject(message)
                val jsonArray = jsonObject.getJSONObject("errors").toString()
                AppLog.printLog("messageErrors", jsonArray)

                val url = newRequest.url
                val errorLogRepository = ErrorLogRepository().getInstance()
                var authToken = ""
                // Keeps the last Authorization-Token header value, or an empty string when the
                // header is absent.
                for (name in oldHeaders.values("Authorization-Token")) {
                    authToken = name
                }
                // Skipping the error log endpoint itself stops a failed report from triggering
                // another report.
                if (!url.toString().contains("SupportCRM/mobileAppErrorLogs"))
                    errorLogRepository.getErrorLog(
                        TallaLia.instance,
                        authToken,
                        jsonObject.getJSONObject("errors").toString(),
                        url.toString()
                    )
                } catch (e: JSONException) {
                    Log.d(TAG, "400 response body has no errors object")
                }
            }
        }
        return newResponse
    }

    /**
     * Returns true if none of the first characters read are C0 control characters, DEL, or C1 control
     * characters other than whitespace.
     */
    private fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // At most 64 bytes are copied and at most 16 code points checked; a multi-byte
            // character cut off at the 64-byte limit raises EOFException, which makes the result
            // false.
            val byteCount = if (buffer.size < 64) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint: Int = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (e: EOFException) {
        }
        return false
    }

    /**
     * True when the URL contains either substring anywhere, in its path or its query.
     */
    private fun isMuted(url: String) =
        url.contains("remote_config") || url.contains("fetch_form_data")

    private fun Headers.bodyEncoded(): Boolean {
        val contentEncoding: String? = get("Content-Encoding")
        // A Content-Encoding of "gzip" gives true; a missing header, or "identity" in any letter
        // case, gives false.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }

}
