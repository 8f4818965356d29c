// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): request parameters.
// Query-string parameters go into the URL whatever the method; file parameters make a
// multipart/form-data body.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Files are the only body parameters in this stub, while xUtils 2 also has addBodyParameter
     * overloads for string values.
     */
    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    /** Prints as "[a=1, b=2]". */
    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
