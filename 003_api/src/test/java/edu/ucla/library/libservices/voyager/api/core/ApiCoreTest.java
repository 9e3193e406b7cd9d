/*
 * Tests the API core types directly: how ApiRequest lays out header and data entries, how
 * ApiResponse splits its data into groups, and how VoyagerException behaves with no response.
 */
package edu.ucla.library.libservices.voyager.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ApiCoreTest {
    @Test
    public void requestHoldsKeyedHeaderThenParameters() {
        ApiRequest request = new ApiRequest("CAT", "GETITEMS");
        request.addParameter("MI", 1001);
        request.addParameter(new ApiParameter("PW", "x=y"));

        // The header holds CO, AP, a run of empty entries and RQ; data entries follow in the order
        // added, and the text ends with two NULs.
        assertEquals("[HEADER]\0CO=EISI\0AP=CAT\0\0\0\0\0RQ=GETITEMS\0[DATA]\0MI=1001\0PW=x=y\0\0",
                request.toString());
    }

    @Test
    public void responseSplitsGroupsOnRepeatedKeysAndMovesLastGroupExtrasToFirst() {
        // The repeated IM starts the second group, and TH after the last group is moved to the
        // first, so group 2 lacks it while getSingleValueInt still finds 9.
        ApiResponse response = new ApiResponse(
                "[HEADER]\0RQ=GETITEMS\0RC=7\0[DATA]\0IM=1\0EN=v.1\0IM=2\0EN=v.2\0TH=9\0\0\0");

        assertEquals("GETITEMS", response.getRequestCode());
        assertEquals(7, response.getReturnCode());
        assertEquals(2, response.getDataGroupCount());
        // lookupValue finds the group whose IM is "2" and returns its EN.
        assertEquals("v.2", response.lookupValue("EN", "IM", "2"));
        assertEquals(9, response.getSingleValueInt("TH"));
        assertFalse(response.getDataGroup(2).containsCode("TH"));
        // Group 3, past the two groups, still returns a group, whose getValue gives null.
        assertNull(response.getDataGroup(3).getValue("IM"));
    }

    @Test
    public void exceptionWithoutResponseHasNoMessageAndPrintsNothing() {
        VoyagerException e = new VoyagerException();
        assertNull(e.getMessage());
        // With no response, printResponse prints nothing and does not throw.
        e.printResponse();
    }
}
