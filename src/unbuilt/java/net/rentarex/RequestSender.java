/*
 * POSTs one byte payload to the URL from ServerConfig and turns the response body into a Response.
 * Each call opens an HttpURLConnection, installs the shared HostnameSslSocketFactory on HTTPS
 * connections, sets timeouts and headers, and asks the authentication object from SdkConfig to
 * sign the encoded payload. It then writes the body, reads the whole reply, and hands a non-empty
 * reply to ResultDecoder. Failures at any step are logged and the Response is returned as it
 * stands, so callers get an object rather than an exception. The static lastResultCode and
 * sslFactory are shared by every call.
 */
package net.rentarex;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import config.SdkConfig;
import event.EventFactory;
import event.EventReporter;
import util.Encoder;
import util.Log2;

public final class RequestSender {

    static {
        // Set once when the class loads so the platform HTTP stack may reuse connections between
        // calls.
        System.setProperty("http.keepAlive", "true");
    }

    /**
     * Holds the last value ResultDecoder produced, and stays at 0 until a non-empty reply is
     * decoded.
     */
    public static int lastResultCode = 0;
    /**
     * Created lazily from the first HTTPS URL's host and kept for later calls, so its hostname
     * stays fixed even if ServerConfig later returns another host.
     */
    public static HostnameSslSocketFactory sslFactory = null;

    public static final EventReporter eventReporter = new EventReporter();

    public static Response send(byte[] data){
        Log2.trace();
        HttpURLConnection urlConnection = null;
        URL url;

        // Returned on every early exit, so its fields keep their defaults when the request fails
        // before decoding.
        final Response requestResult = new Response();

        try {
            url = new URL(ServerConfig.getInstance().getUrl());
            urlConnection = (HttpURLConnection) url.openConnection();

            if (urlConnection instanceof HttpsURLConnection) {
                if (sslFactory == null) {
                    if(!TextUtils.isEmpty(url.getHost())) {  // Validate url host before using it.
                        sslFactory = new HostnameSslSocketFactory(url.getHost());
                    }
                }
                ((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslFactory);
            }

        } catch (MalformedURLException e1) {
            Log2.error("", e1);
            return requestResult;
        } catch (IOException e) {
            Log2.error("", e);
            return requestResult;
        }
        if (urlConnection == null) {
            return requestResult;
        }
        urlConnection.setDoOutput(true);
        urlConnection.setDoInput(true);
        try {
            urlConnection.setRequestMethod("POST");
        } catch (ProtocolException e) {
            Log2.error("", e);
            return requestResult;
        }
        urlConnection.setUseCaches(false);
        // Connect waits up to 10 000 ms and each read up to 60 000 ms. A timeout surfaces as an
        // exception caught below.
        urlConnection.setConnectTimeout(10 * 1000);
        urlConnection.setReadTimeout(60 * 1000);
        urlConnection.setInstanceFollowRedirects(true);
        urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        urlConnection.setRequestProperty("Charset", "UTF-8");
        SdkConfig config = SdkConfig.INSTANCE;
        String dHeader = config.getHeaderValue();
        if (!TextUtils.isEmpty(dHeader)) {
            urlConnection.setRequestProperty("", dHeader);
        }
        try {
            // The signature is computed over Encoder's form of the payload, not the raw bytes. Any
            // throwable from signing is logged and the request still goes out, with whatever
            // headers were already set.
            IUTRequestAuthentication requestAuth = config.getAuthentication();
            if (requestAuth != null) {
                String utcipher = requestAuth.getSign(Encoder.encode(data));
                Log2.log(new Object[]{}, "");
                urlConnection.setRequestProperty("", utcipher);
                // A further header value depends on the authentication type: 2 or 3 for the base
                // type depending on isEncode, and 1 for either of the two security types. Other
                // types add no value.
                if (requestAuth instanceof UTBaseRequestAuthentication) {
                    if (((UTBaseRequestAuthentication) requestAuth).isEncode()) {
                        urlConnection.setRequestProperty("", "2");
                        Log2.log(new Object[]{}, "");
                    } else {
                        urlConnection.setRequestProperty("", "3");
                        Log2.log(new Object[]{}, "");

                    }
                } else if (requestAuth instanceof UTSecuritySDKRequestAuthentication
                        || requestAuth instanceof UTSecurityThridRequestAuthentication) {
                    urlConnection.setRequestProperty("", "1");

                    Log2.log(new Object[]{}, "");

                }
            }
        } catch (Throwable e) {
            Log2.error("", e);
        }

        // Timing starts before connect, so elapsedMillis covers connection setup and the body
        // upload but not the response read.
        long statBytes = System.currentTimeMillis();
        DataOutputStream dataOutputStream = null;
        try {
            urlConnection.connect();
            // Null or empty data sends no body, though the method is still POST.
            if (data != null && data.length > 0) {
                dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                dataOutputStream.write(data);
                dataOutputStream.flush();

            }
        } catch (SSLHandshakeException sslHandshakeException) {
            Log2.log(new Object[]{}, "");
            if (SdkConfig.INSTANCE.isReportEnabled()) {
                HashMap params = new HashMap();
                params.put("type", "3");
                eventReporter.report(EventFactory.create(EventFactory.SSL_ERROR_EVENT, JSON.toJSONString(params), 1.0));
            }
            requestResult.elapsedMillis = System.currentTimeMillis() - statBytes;
            return requestResult;
        } catch (Exception e) {
            Log2.log(new Object[]{}, "");
            requestResult.elapsedMillis = System.currentTimeMillis() - statBytes;
            return requestResult;
        } finally {
            // Closing the output stream here ends the request body before the response is read
            // below.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException e) {
                    Log2.log(new Object[]{}, "");
                }
            }
        }
        requestResult.elapsedMillis = System.currentTimeMillis() - statBytes;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataInputStream ins = null;
        try {
            // getInputStream throws for HTTP error statuses. In that case baos stays empty and no
            // decoding happens.
            ins = new DataInputStream(urlConnection.getInputStream());
            int count = -1;
            byte[] buffer = new byte[2048];
            // Each read takes at most 2048 bytes, so a 5000-byte reply needs at least three reads,
            // and reading stops at end of stream.
            while ((count = ins.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log2.log(new Object[]{}, "");
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    Log2.log(new Object[]{}, "");
                }
            }
        }

        // Only a non-empty body is decoded. The decoded int goes both to the Response and to
        // lastResultCode, and resultCode is read from ResultDecoder's static field right after
        // decode.
        if (baos.size() > 0) {
            final int data1 = ResultDecoder.decode(baos.toByteArray());
            lastResultCode = data1;
            requestResult.data = data1;
            requestResult.resultCode = ResultDecoder.resultCode;
        }

        return requestResult;
    }
}
