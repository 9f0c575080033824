// Stand-in for the short-video platform open SDK (sign-in/share service), not the app's code.
package com.bytedance.sdk.open.aweme.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ordered list of HTTP headers; repeated names stay separate entries.
 */
public final class OpenNetHeaders {

    public static final OpenNetHeaders empty = new OpenNetHeaders(new ArrayList<Header>());

    private final List<Header> headerList;

    private OpenNetHeaders(List<Header> headerList) {
        this.headerList = Collections.unmodifiableList(headerList);
    }

    public List<Header> getHeaderList() {
        return headerList;
    }

    public static final class Header {
        private final String name;
        private final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ": " + value;
        }
    }

    public static final class Builder {
        private final List<Header> headers = new ArrayList<>();

        public Builder() {
        }

        public Builder addHeader(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        public OpenNetHeaders build() {
            return new OpenNetHeaders(new ArrayList<>(headers));
        }
    }
}
