package edu.ucla.library.libservices.voyager.api;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * Wrapper for a single Voyager API response data group.
 *
 */
public class ApiDataGroup
{
	/**
	 * Constructor.
	 */
	public ApiDataGroup()
	{
		map = new TreeMap<String, String>();
	}

	/**
	 * Add information to the data group.
	 * @param field the code to add, representing one of the Voyager fields.
	 * @param value the value to associate with the code.
	 */
	public void add(
		final String field,
		final String value)
	{
		map.put(field, value);
	}

	/**
	 * Find out whether a field code is in the data group.
	 * @param field the field to search for.
	 * @return whether the field was found.
	 */
	public boolean containsCode(
		final String field)
	{
		return map.containsKey(field);
	}

	/**
	 * Get an iterator to process the data group contents.
	 * @return the iterator.
	 */
	public Iterator<String> getIterator()
	{
		return map.keySet().iterator();
	}

	/**
	 * Get the value associated with the field code.
	 * @param field the field to search on.
	 * @return the associated value.
	 */
	public String getValue(
		final String field)
	{
		return map.get(field);
	}

	/**
	 * Dump the data to standard error, for development and debugging.
	 */
	public void dumpData()
	{
		String key;

		for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext();)
		{
			key = iter.next();
			System.err.println(key + "\t" + getValue(key));
		}
	}

	private TreeMap<String, String> map;
}
