/*
 * Builds signed OkGo POST requests. Each builder tags the request, attaches the headers from
 * getHeader, adds a seconds timestamp to the caller's map and copies every entry into the request
 * parameters. It then sorts the non-file keys in letterList, joins the non-empty key=value pairs
 * with & and passes that string to SHA.encryptToSHA, whose result is added as the sign parameter.
 * HttpPostFile also sends the file entry as a File part and marks the request multipart.
 * letterList is one static list that each call clears and refills.
 */
package com.alvonix.net.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alvonix.library.kotlin.JLibrary;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    /**
     * Shared by both builders and sort; it holds the current call's keys from the clear until the
     * signing loop ends.
     */
    private static List<String> letterList = new ArrayList<>();

    public static PostRequest<String> HttpPost(String url, String tag, Map<String, Object> params) {
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.headers(getHeader());
        letterList.clear();
        // Mutates the caller's map. The timestamp is added before the copy loop, so it is both
        // sent and signed.
        params.put("timestamp", "" + DateUtils.getSecondTimestamp(new Date()));

        for (Map.Entry<String, Object> map : params.entrySet()) {
            // The file key is sent, but it is left out of the signature.
            if (!"file".equals(map.getKey())) {
                letterList.add(map.getKey());
            }
            // Values are sent in string form, so a null value is sent as the text "null".
            request.params("" + map.getKey(), "" + map.getValue());
        }
        sort();
        String value = "";
        for (int i = 0; i < letterList.size(); i++) {
            // Only values whose string form is empty are skipped; a null value concatenates as
            // "null" and is signed.
            if (TextUtils.isEmpty("" + params.get(letterList.get(i)))) {
                continue;
            }
            if (i == letterList.size() - 1) {
                // Example: {b=2, a=1, timestamp=T} signs "a=1&b=2&timestamp=T".
                value += letterList.get(i) + "=" + params.get(letterList.get(i));
            } else {
                value += letterList.get(i) + "=" + params.get(letterList.get(i)) + "&";
            }
        }
        try {
            // If signing throws, the request is returned without a sign parameter.
            request.params("sign", SHA.encryptToSHA(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }


    public static PostRequest<String> HttpPostFile(String url, String tag, Map<String, Object> params) {
        PostRequest<String> request = OkGo.<String>post(url).tag(tag);
        request.headers(getHeader());
        letterList.clear();
        params.put("timestamp", "" + DateUtils.getSecondTimestamp(new Date()));

        for (Map.Entry<String, Object> map : params.entrySet()) {

            if (!"file".equals(map.getKey())) {
                letterList.add(map.getKey());
                // Non-file entries are both sent as text and signed.
                request.params("" + map.getKey(), "" + map.getValue());
            }else {
                // The value's string form is used as a file path.
                request.params("" + map.getKey(), new File(map.getValue()+""));
            }

        }
        sort();
        String value = "";
        for (int i = 0; i < letterList.size(); i++) {
            if (TextUtils.isEmpty("" + params.get(letterList.get(i)))) {
                continue;
            }
            if (i == letterList.size() - 1) {
                value += letterList.get(i) + "=" + params.get(letterList.get(i));
            } else {
                value += letterList.get(i) + "=" + params.get(letterList.get(i)) + "&";
            }
        }
        try {
            request.params("sign", SHA.encryptToSHA(value));
            // Set inside the try, so a signing failure also leaves the request non-multipart.
            request.isMultipart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * 排序
     */
    public static void sort() {
        Collections.sort(letterList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Plain String.compareTo orders keys by UTF-16 code unit, so uppercase comes
                // first; for example "Z" sorts before "a".
                return lhs.compareTo(rhs);
            }
        });
    }

    /**
     * 获取头
     */
    public static HttpHeaders getHeader() {
        // Rebuilt for each request, so the version, network type and IMEI are read at the moment
        // the request is built.
        HttpHeaders headers = new HttpHeaders();
        headers.put("app", "xiaoxiaouser");
        headers.put("version", "" + APKVersionCodeUtils.getVersionCode(JLibrary.Companion.context()));
        headers.put("device", "" + Build.MODEL);
        headers.put("net", "" + NetWorkUtils.getAPNType(JLibrary.Companion.context()));
        headers.put("os", "1");
        headers.put("os-version", "" + Build.VERSION.RELEASE);
        headers.put("imei", "" + SystemUtil.getIMEI(JLibrary.Companion.context()));
        headers.put("device-token", "123");//设备号，用于推送

        return headers;
    }

}
