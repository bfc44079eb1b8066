package com.lannedor.http.annotation;

/**
 * Body format of a POST: FORM is application/x-www-form-urlencoded, MULTIPART is multipart/form-data.
 */
public enum Format {
    FORM, MULTIPART
}
