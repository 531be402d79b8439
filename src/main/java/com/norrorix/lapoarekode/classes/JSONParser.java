/*
 * Sends parameters form-encoded in UTF-8 over HttpURLConnection and parses the whole reply body as
 * one JSON object. POST puts them in the request body; any other method appends them to the URL's
 * query string.
 */
package com.norrorix.lapoarekode.classes;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class JSONParser
{
    // sends the request and returns the service's JSON answer; an empty object when it fails
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params)
    {
        try
        {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params)
            {
                if (query.length() > 0)
                    query.append('&');
                // A null value is sent empty: a phone of null becomes phone=.
                String value = pair.getValue() == null ? "" : pair.getValue();
                // Names and values are encoded separately, so & or = inside them can't break
                // pairs: place "x&y z" gives place=x%26y+z.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            boolean post = method.equals("POST");
            // Joins with & when the URL already has a query, else with ?; an empty list leaves the
            // URL unchanged.
            if (!post && query.length() > 0)
                url += (url.contains("?") ? "&" : "?") + query;

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (post)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for an HTTP error status, so such replies end in the catch
            // below.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                body.write(buffer, 0, n);
            in.close();
            // The body must be a JSON object; an array or an HTML page fails to parse and also
            // ends in the catch.
            return new JSONObject(body.toString("UTF-8"));
        }
        catch (Exception e)
        {
            Log.e("JSONParser", "" + e);
            return new JSONObject();
        }
    }
}
