package com.lannedor.http;

public class Response {

    private final String mStringResult;

    Response(String stringResult) {
        mStringResult = stringResult;
    }

    /**
     * The body as UTF-8 text; null for a download, whose body went to its file.
     */
    public String getStringResult() {
        return mStringResult;
    }
}
