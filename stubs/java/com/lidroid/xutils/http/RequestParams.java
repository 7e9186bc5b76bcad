// Stand-in for xUtils 2's RequestParams (not served by any registry): headers and form fields (text or file) of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequestParams {

    /** {name, value} pairs, in the order set. */
    final List<String[]> headers = new ArrayList<>();
    /** Field names and values (String or File), in the order added; names may repeat ("id[]"). */
    final List<String> bodyNames = new ArrayList<>();
    final List<Object> bodyValues = new ArrayList<>();

    /** Sets a header, replacing any header of the same name. */
    public void setHeader(String name, String value) {
        for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(name)) it.remove();
        }
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyNames.add(name);
        bodyValues.add(value);
    }

    /** A file field: the request is then sent as multipart/form-data. */
    public void addBodyParameter(String name, File file) {
        bodyNames.add(name);
        bodyValues.add(file);
    }

    boolean hasFiles() {
        for (Object value : bodyValues) {
            if (value instanceof File) return true;
        }
        return false;
    }
}
