/*
 * Posts through HttpUtils to a MockWebServer and takes the request apart to check what is sent. It
 * checks the form fields, the sign field, the app and os headers, and for uploads the multipart
 * file part. The sign is recomputed with SHA.encryptToSHA over "key=value" pairs joined by "&" in
 * key order, including the timestamp the request itself carries.
 */
package com.alvonix.net;

import com.alvonix.net.utils.HttpUtils;
import com.alvonix.net.utils.SHA;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ralsatix.seller.ShopTestCase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpUtilsTest extends ShopTestCase {

    /**
     * Parses a urlencoded body. Each pair is split at the first "=" only, so values may contain
     * "=", and a key with no "=" maps to "".
     */
    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    /**
     * Finds the part whose header names this field, skips past the blank line that ends the
     * header, and reads up to the next CRLF. This only works for values on a single line.
     */
    private static String part(String body, String name) {
        int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"" + name + "\"")) + 4;
        return body.substring(start, body.indexOf("\r\n", start));
    }

    /**
     * Replies are ignored because the tests inspect the recorded request instead.
     */
    private static final StringCallback IGNORE = new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
        }
    };

    @Test
    public void postsTheFormSignedOverSortedNonEmptyKeys() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{}"));
        web.start();
        Map<String, Object> params = new HashMap<>();
        params.put("token", "t1");
        params.put("b", 2);
        params.put("a", "x y");
        params.put("empty", "");
        HttpUtils.HttpPost(web.url("/api/v1/x").toString(), "tag", params).execute(IGNORE);

        RecordedRequest request = web.takeRequest();
        Map<String, String> fields = form(request.getBody().readUtf8());
        String timestamp = fields.get("timestamp");
        assertEquals("x y", fields.get("a"));
        assertEquals("2", fields.get("b"));
        assertEquals("", fields.get("empty"));
        // The empty parameter is still posted but left out of the signed string. Values are signed
        // unencoded, so "x y" keeps its space. The keys appear sorted: a, b, timestamp, token.
        assertEquals(SHA.encryptToSHA("a=x y&b=2&timestamp=" + timestamp + "&token=t1"), fields.get("sign"));
        assertEquals("xiaoxiaouser", request.getHeader("app"));
        assertEquals("1", request.getHeader("os"));
        web.shutdown();
    }

    @Test
    public void uploadsTheFileOutsideTheSignature() throws Exception {
        MockWebServer web = new MockWebServer();
        web.enqueue(new MockResponse().setBody("{}"));
        web.start();
        File file = File.createTempFile("pic", ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("JPEGDATA".getBytes());
        out.close();
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        // The file is passed as a path string under "file", and HttpUtilsPostFile is expected to
        // upload its contents.
        params.put("file", file.getPath());
        HttpUtils.HttpPostFile(web.url("/api/v8/upload/image").toString(), "tag", params).execute(IGNORE);

        RecordedRequest request = web.takeRequest();
        String body = request.getBody().readUtf8();
        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        assertTrue(body.contains("filename=\"" + file.getName() + "\""));
        assertTrue(body.contains("JPEGDATA"));
        // Only timestamp and type are signed. The file part does not appear in the signed string.
        assertEquals(SHA.encryptToSHA("timestamp=" + part(body, "timestamp") + "&type=1"), part(body, "sign"));
        web.shutdown();
    }
}
