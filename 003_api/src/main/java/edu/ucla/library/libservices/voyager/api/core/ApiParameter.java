/*
 * One key=value entry of request data; the int constructor writes the value in decimal, and
 * toString joins the two with "=" without escaping, so a value such as "x=y" stays as is.
 */
package edu.ucla.library.libservices.voyager.api.core;

public class ApiParameter {
    public ApiParameter(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public ApiParameter(String key, int value) {
        this(key, Integer.toString(value));
    }

    public String toString() {
        return key + "=" + value;
    }

    private final String key;
    private final String value;
}
