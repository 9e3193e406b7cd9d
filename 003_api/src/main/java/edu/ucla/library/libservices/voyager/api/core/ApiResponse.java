/*
 * Parses a raw NUL-separated response into an ordered list of groups, where index 0 is the header
 * and indexes from 1 up are data groups. Parsing runs once in the constructor; after that, the
 * getters read fields by group index or search the groups for a matching value. An out-of-range
 * index gives an empty group, so single-value reads return null rather than failing.
 */
package edu.ucla.library.libservices.voyager.api.core;

import java.util.ArrayList;
import java.util.Iterator;

public class ApiResponse {
    public ApiResponse(String rawResponse) {
        this.rawResponse = rawResponse;

        parseResponse();
    }

    public String toString() {
        return rawResponse;
    }

    public void dumpData() {
        System.err.println("Dumping header");
        getHeaderGroup().dumpData();

        for (int i=1; i<=getDataGroupCount(); i++) {
            System.err.println("Dumping group #" + i);
            getDataGroup(i).dumpData();
            System.err.println();
        }
    }

    /**
     * The header group is not counted, so a response with only a header gives 0.
     */
    public int getDataGroupCount() {
        return groupList.size()-1;
    }

    public ApiDataGroup getDataGroup(int index) {
        if (index <= 0 || index > getDataGroupCount()) {
            // return empty ApiDataGroup
            return new ApiDataGroup();
        }

        return groupList.get(index);
    }

    public ApiDataGroup getHeaderGroup() {
        if (groupList.size() < 1) {
            // return empty ApiDataGroup
            return new ApiDataGroup();
        }

        return groupList.get(0);
    }

    public String getRequestCode() {
        return getHeaderGroup().getValue("RQ");
    }

    public int getReturnCode() {
        // parseInt throws NumberFormatException when the header has no RC line or its value is not
        // a number.
        return Integer.parseInt(getHeaderGroup().getValue("RC"));
    }

    public String getSingleValue(String rowKey, int groupIndex) {
        ApiDataGroup group = getDataGroup(groupIndex);

        return group.getValue(rowKey);
    }

    public String getSingleValue(String rowKey) {
        return getSingleValue(rowKey,1);
    }

    public int getSingleValueInt(String rowKey, int groupIndex) {
        return Integer.parseInt(getSingleValue(rowKey, groupIndex));
    }

    public int getSingleValueInt(String rowKey) {
        return getSingleValueInt(rowKey,1);
    }

    /**
     * Scans data groups from 1 upward and returns the target value from the first group whose
     * match key equals the given value, or null if none does; matchRowValue must not be null.
     */
    public String lookupValue(String targetRowKey, String matchRowKey, String matchRowValue) {
        String targetRowValue = null;

        for (int groupIndex=1; groupIndex<=getDataGroupCount(); groupIndex++) {
            ApiDataGroup group = getDataGroup(groupIndex);

            String groupValue = group.getValue(matchRowKey);
            if (matchRowValue.equals(groupValue)) {
                targetRowValue = group.getValue(targetRowKey);
                break;
            }
        }

        return targetRowValue;
    }

    public int lookupValueInt(String targetRowKey, String lookupRowKey, String lookupRowValue) {
        return Integer.parseInt(lookupValue(targetRowKey, lookupRowKey, lookupRowValue));
    }

    private void parseResponse() {
        groupList = new ArrayList<ApiDataGroup>();
        ApiDataGroup currentGroup = new ApiDataGroup();

        // The loop starts at 1, so the first NUL-separated line is never read.
        String[] lineArray = rawResponse.split(SZ);

        for (int i=1; i<lineArray.length; i++) {
            String line = lineArray[i];

            // Each [DATA] line closes the current group, so the header lines before the first
            // [DATA] become group 0.
            if (line.equals("[DATA]")) {
                groupList.add(currentGroup);
                currentGroup = new ApiDataGroup();
            } else {
                // Lines with no '=' or with '=' as the first character are dropped.
                int index = line.indexOf('=',0);
                if (index > 0) {
                    String key = line.substring(0,index);
                    String value = line.substring(index+1);

                    // A key already in the group starts a new group, so repeated records split
                    // apart; for example, A=1, B=2, A=3 gives groups {A=1, B=2} and {A=3}.
                    if (currentGroup.containsCode(key)) {
                        groupList.add(currentGroup);
                        currentGroup = new ApiDataGroup();
                    }

                    currentGroup.add(key,value);
                }
            }
        }

        // add the last group in
        groupList.add(currentGroup);

        // add in values from last group into the first--useful for some calls
        adjustGroups();
    }

    /**
     * Moves each key that exists only in the last data group into the first group and removes it
     * from the last; with one data group or none, nothing moves.
     */
    private void adjustGroups() {
        if (getDataGroupCount() <= 1) { return; }

        ApiDataGroup firstGroup = getDataGroup(1);
        ApiDataGroup lastGroup = getDataGroup(getDataGroupCount());

        Iterator<String> iterator = lastGroup.getIterator();
        while (iterator.hasNext()) {
            String code = iterator.next();

            if (!firstGroup.containsCode(code)) {
                String value = lastGroup.getValue(code);
                System.err.println("Moving from last to first: " + code + "\t" + value);
                firstGroup.add(code, value);

                iterator.remove();
            }
        }
    }

    private ArrayList<ApiDataGroup> groupList = null;
    private String rawResponse = null;
    private int returnCode = -1;

    private final String SZ = "\0";
}
