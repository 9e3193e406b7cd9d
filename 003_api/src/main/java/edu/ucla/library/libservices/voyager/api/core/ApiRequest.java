/*
 * Builds the text of one API request: a header naming the application and request code, then a
 * data section of parameters, with each line ended by a NUL character. Callers add parameters in
 * order, then call toString to get the wire form.
 */
package edu.ucla.library.libservices.voyager.api.core;

import java.util.ArrayList;

public class ApiRequest {
    public ApiRequest(String appCode, String requestCode) {
        this.appCode = appCode;
        this.requestCode = requestCode;

        parameterList = new ArrayList<ApiParameter>();
    }

    public void addParameter(ApiParameter parameter) {
        parameterList.add(parameter);
    }

    public void addParameter(String key, String value) {
        parameterList.add(new ApiParameter(key, value));
    }

    public void addParameter(String key, int value) {
        parameterList.add(new ApiParameter(key, value));
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(getHeader());

        buffer.append("[DATA]" + SZ);
        for (ApiParameter parameter : parameterList) {
            buffer.append(parameter.toString() + SZ);
        }

        // The extra NUL after the last parameter leaves an empty line, so the message always ends
        // with two NULs in a row, even with no parameters.
        buffer.append(SZ);

        return buffer.toString();
    }

    private String getHeader() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("[HEADER]" + SZ);

        buffer.append("CO=EISI" + SZ);
        buffer.append("AP=" + appCode + SZ);
        // Four empty lines sit between the AP and RQ lines in the header.
        buffer.append(SZ);
        buffer.append(SZ);
        buffer.append(SZ);
        buffer.append(SZ);

        buffer.append("RQ=" + requestCode + SZ);

        return buffer.toString();
    }

    private final String requestCode;
    private final String appCode;
    private ArrayList<ApiParameter> parameterList;

    private final String SZ = "\0";
}
