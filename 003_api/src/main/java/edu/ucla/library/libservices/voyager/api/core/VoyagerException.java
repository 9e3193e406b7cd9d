/*
 * Exception carrying an optional ApiResponse; when one is present, its message reports the
 * response's request and return codes, and printResponse dumps its groups to standard error.
 */
package edu.ucla.library.libservices.voyager.api.core;

public class VoyagerException extends Exception {
    public VoyagerException() {
    }

    public VoyagerException(ApiResponse response) {
        this.response = response;
    }

    public String getMessage() {
        if (response == null) {
            return super.getMessage();
        }
        // Calls getReturnCode, which parses the RC header value.
        return "Unknown error attempting request " + response.getRequestCode() +
                    "; return code = " + response.getReturnCode();
    }

    public void printResponse() {
        if (response != null) {
            response.dumpData();
        }
    }

    private ApiResponse response;

    private static final long serialVersionUID=0L;
}
