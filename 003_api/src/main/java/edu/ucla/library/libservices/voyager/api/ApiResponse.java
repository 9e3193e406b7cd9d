package edu.ucla.library.libservices.voyager.api;

import edu.ucla.library.libservices.voyager.api.core.ApiDataGroup;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Wrapper for a response from the Voyager server. This class is constructed from a raw (String) response and parses
 * it to form a data structure, made up of data groups, each of which represents a row from a Voyager table.
 *
 */
class ApiResponse
{
	/**
	 * Constructor.
	 * @param rawResponse raw response from the Voyager server.
	 */
	ApiResponse(
		final String rawResponse)
	{
		this.rawResponse = rawResponse;
		parseResponse();
	}

	/**
	 * Return the raw response, for development and debugging.
	 * @return the raw response.
	 */
	public String toString()
	{
		return rawResponse;
	}

	/**
	 * Dump the header and data groups to standard error, for development and debugging.
	 */
	void dumpData()
	{
		System.err.println("Dumping header");
		getHeaderGroup().dumpData();

		for (int i = 1; i <= getDataGroupCount(); i++)
		{
			System.err.println("Dumping group #" + i);
			getDataGroup(i).dumpData();
			System.err.println();
		}
	}

	/**
	 * Get the number of data groups in the response.
	 * @return the number of groups.
	 */
	int getDataGroupCount()
	{
		return groupList.size() - 1;
	}

	/**
	 * Get a single data group.
	 * @param which which group to access (one-based).
	 * @return the ApiDataGroup.
	 */
	ApiDataGroup getDataGroup(
		final int which)
	{
		if ((which > 0) && (which <= getDataGroupCount()))
		{
			return groupList.get(which);
		}
		else
		{
			return new ApiDataGroup();
		}
	}

	/**
	 *  Get the header group in the response.
	 * @return the header group.
	 */
	ApiDataGroup getHeaderGroup()
	{
		if (groupList.size() >= 1)
		{
			return groupList.get(0);
		}
		else
		{
			return new ApiDataGroup();
		}
	}

	/**
	 * Get the request code.
	 * @return the code.
	 */
	String getRequestCode()
	{
		return getHeaderGroup().getValue("");
	}

	/**
	 * Get the return code.
	 * @return the code.
	 */
	int getReturnCode()
	{
		return Integer.parseInt(getHeaderGroup().getValue(""));
	}

	/**
	 * Get a single value from the response.
	 * @param field name of the field to extract.
	 * @param group data group to search (one-based).
	 * @return the field value.
	 */
	String getSingleValue(
		final String field,
		final int group)
	{
		return getDataGroup(group).getValue(field);
	}

	/**
	 * Get a single value from the response.
	 * @param field name of the field to extract.
	 * @return the field value.
	 */
	String getSingleValue(
		final String field)
	{
		return getSingleValue(field, 1);
	}

	/**
	 * Get a single value from the response as an int.
	 * @param field name of the field to extract.
	 * @param group data group to search (one-based).
	 * @return the field value.
	 */
	int getSingleValueInt(
		final String field,
		final int group)
	{
		return Integer.parseInt(getSingleValue(field, group));
	}

	/**
	 * Get a single value from the response.
	 * @param field name of the field to extract.
	 * @return the field value.
	 */
	int getSingleValueInt(
		final String field)
	{
		return getSingleValueInt(field, 1);
	}


	/**
	 * Return the value of a field, given the name of another field that contains a specific value.
	 * This method iterates through all data groups in the response to find the one field name/value match. If it is
	 * known that a particular pairing can only occur once, this method will obviously be more useful than doing a
	 * twisted iteration using {@link #getDataGroup(int)}.
	 *
	 * @param fieldToReturn
	 *            the name of the field whose value is to return.
	 * @param fieldToSearch
	 *            the field to check for a particular value.
	 * @param value
	 *            the value to match.
	 * @return the value of <code>fieldToReturn</code> if a match is found, or <code>null</code> if no match is
	 *         found.
	 */

	String lookupValue(
			String fieldToReturn,
			String fieldToSearch,
			String value)
	{
		String returnValue = null;
		ApiDataGroup currentGroup;

		for (int i = 1; i <= getDataGroupCount(); i++)
		{
			currentGroup = getDataGroup(i);

			if (value.equals(currentGroup.getValue(fieldToSearch)))
			{
				returnValue = currentGroup.getValue(fieldToReturn);
				break;
			}
		}
		return returnValue;
	}

	/**
	 * Exactly the same functionality as {@link #lookupValue(String, String, String)}, but returns an int rather than a
	 * String.
	 * @param fieldToReturn
	 * @param fieldToSearch
	 * @param value
	 * @return
	 */
	int lookupValueInt(
			String fieldToReturn,
			String fieldToSearch,
			String value)
	{
		return Integer.parseInt(lookupValue(fieldToReturn, fieldToSearch, value));
	}



	/**
	 * Parse the raw response.
	 */
	private void parseResponse()
	{
		ApiDataGroup dataGroup;
		String key;
		int loc;
		String value;

		groupList = new ArrayList<ApiDataGroup>();
		dataGroup = new ApiDataGroup();

		final String [] fields = rawResponse.split("");

		for (int idx = 1; idx < fields.length; idx++)
		{
			key = fields[idx];

			if (key.equals("[DATA]"))
			{
				groupList.add(dataGroup);
				dataGroup = new ApiDataGroup();
			}
			else
			{
				loc = key.indexOf('=', 0);

				if (loc > 0)
				{
					value = key.substring(loc + 1);
					key = key.substring(0, loc);

					// A repeated field code starts a new data group
					if (dataGroup.containsCode(key))
					{
						groupList.add(dataGroup);
						dataGroup = new ApiDataGroup();
					}

					dataGroup.add(key, value);
				}
			}
		}

		groupList.add(dataGroup);
		adjustGroups();
	}

	/**
	 * Move fields that appear only in the last data group into the first data group.
	 */
	private void adjustGroups()
	{
		ApiDataGroup firstGroup;
		ApiDataGroup lastGroup;

		if (getDataGroupCount() <= 1)
		{
			return;
		}
		firstGroup = getDataGroup(1);
		lastGroup = getDataGroup(getDataGroupCount());
		final Iterator<String> it = lastGroup.getIterator();

		while (it.hasNext())
		{
			final String key = it.next();

			if (!firstGroup.containsCode(key))
			{
				final String value = lastGroup.getValue(key);
				System.err.println("Moving from last to first: " + key + "\t" + value);
				firstGroup.add(key, value);
				it.remove();
			}
		}
	}

	private ArrayList<ApiDataGroup> groupList = null;
	private String rawResponse = null;
	private int returnCode = -1;

	private final String SZ = "";
}
