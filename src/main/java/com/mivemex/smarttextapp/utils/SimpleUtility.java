/*
 * Sends one form-encoded POST to the app's server and returns the raw response text, turning every
 * failure into null. It takes the server address from LoginActivity's static host1 and port1
 * fields and blocks on network I/O for the whole exchange.
 */
package com.mivemex.smarttextapp.utils;

import com.mivemex.smarttextapp.activites.LoginActivity;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Blocking HTTP helper; call it off the main thread.
 */
public class SimpleUtility {

    /**
     * Posts params as a UTF-8 form to host1:port1 + methodName with the refresh token as a Bearer
     * authorization-key header. Returns the response body for a 2xx status, or null for any other
     * status or any failure.
     */
    public static String postParamsAndfindJSON(String methodName, List<NameValuePair> params, String refreshToken) {
        // Declared outside the try so the finally block can disconnect it on every exit path.
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                // An ampersand goes before every pair but the first: the pairs (a b, x&y) and (k,
                // 1) encode as a+b=x%26y&k=1.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            // methodName is appended straight after the port with no separator added.
            connection = (HttpURLConnection) new URL(LoginActivity.host1 + ":" + LoginActivity.port1 + methodName).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("authorization-key", "Bearer " + refreshToken);
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();

            // Reading the status code sends the request and waits for the server's reply.
            int status = connection.getResponseCode();
            // Non-2xx replies are turned away before getInputStream, which throws for error
            // statuses.
            if (status < 200 || status > 299) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
