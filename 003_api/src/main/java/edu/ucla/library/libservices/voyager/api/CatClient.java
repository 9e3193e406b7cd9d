package edu.ucla.library.libservices.voyager.api;

import edu.ucla.library.libservices.voyager.objects.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * API client for dealing with the Voyager XMLAPI interface for Cataloging.
 *
 */
public final class CatClient
	extends VoyagerClient
{
	/**
	 * Constructor.
	 * @param propFileName the name of a properties file containing Voyager and other configuration information.
	 * @param debugFlag flag indicating whether debugging information should be logged.
	 */
	public CatClient(
		final String propFileName,
		final boolean debugFlag)
	{
		super(propFileName, "", debugFlag);
	}

	/**
	 * Constructor.
	 * @param propFileName the name of a properties file containing Voyager and other configuration information.
	 */
	public CatClient(
		final String propFileName)
	{
		this(propFileName, false);
	}

	/**
	 * Constructor.
	 * @param machine the Voyager server to connect to.
	 * @param version the Voyager version to connect to.
	 * @param port the port to use to connect to the server.
	 * @param debugFlag flag indicating whether debugging information should be logged.
	 */
	public CatClient(
		final String machine,
		final String version,
		final int port,
		final boolean debugFlag)
	{
		super(machine, version, port, "", debugFlag);
	}

	/**
	 * Get an array of item records for a given bib record. The full item ArrayList is
	 * built up in memory before control is returned.
	 * @param bibID the bib ID.
	 * @return List of item records.
	 */
	public List<Item> getItems(
		final int bibID)
		throws VoyagerException
	{
		int itemCount;
		int retTotal = -1;

		request = new ApiRequest(appCode, "GETITEMS");
		addParameter("", bibID);
		final List<Item> result = new ArrayList<Item>();
		itemCount = 0;

		// Repeat the request until all items reported by the server have been read
		do
		{
			doRequest();

			if ((getReturnCode() != 0) && (getReturnCode() != 7))
			{
				throw new VoyagerException(getResponse());
			}

			if (retTotal == -1)
			{
				retTotal = getSingleValueInt("");
			}

			for (int i = 1; i <= getDataGroupCount(); i++)
			{
				result.add(new Item(getDataGroup(i)));
				itemCount++;
			}
		}
		while (itemCount < retTotal);

		return result;
	}

	/**
	 * Resequence list of items.
	 * @param items List of items to resequence.
	 * @throws VoyagerException
	 */
	public void resequenceItems(final List<Item> items)
		throws VoyagerException
	{
		request = new ApiRequest(appCode, "ITEMRESEQ");

		int size = items.size();

		for (int i=0; i<size; i++) {
			addParameter("", items.get(i).getItemId());
			addParameter("", i+1); // Sequence is one-based
		}

		doRequest();

		if (getReturnCode() != 0)
		{
			throw new VoyagerException(getResponse());
		}
	}
}
