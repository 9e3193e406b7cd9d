package edu.ucla.library.libservices.voyager.api;

import edu.ucla.library.libservices.voyager.api.core.ApiParameter;

import java.util.ArrayList;

/**
 * Wrapper for a Voyager API request.
 *
 */
class ApiRequest
{
	/**
	 * Constructor.
	 * @param appCode Voyager application code (each Voyager server will have a different list of codes in properties
	 * files).
	 * @param requestCode request code to send (see your Voyager XMLAPI documentation).
	 */
	ApiRequest(
		final String appCode,
		final String requestCode)
	{
		this.appCode = appCode;
		this.requestCode = requestCode;
		this.parameterList = new ArrayList<ApiParameter>();
	}

	/**
	 * Add a parameter to the request.
	 * @param parm the parameter to add.
	 */
	void addParameter(
		final ApiParameter parm)
	{
		parameterList.add(parm);
	}

	/**
	 * Add a parameter to the request, by passing key/value pair.
	 * @param key the parameter name.
	 * @param value the parameter value.
	 */
	void addParameter(
		final String key,
		final String value)
	{
		parameterList.add(new ApiParameter(key, value));
	}

	/**
	 * Add a parameter to the request, by passing key/int.
	 * @param key the parameter name.
	 * @param value the parameter value.
	 */
	void addParameter(
		final String key,
		final int value)
	{
		parameterList.add(new ApiParameter(key, value));
	}

	/**
	 * Format the request for sending to the server.
	 * @return the request as a string.
	 */
	public String toString()
	{
		final StringBuffer sb = new StringBuffer();

		sb.append(getHeader());
		sb.append("[DATA]").append(SZ);

		for (final ApiParameter parm : parameterList)
		{
			sb.append(parm.toString()).append(SZ);
		}

		sb.append(SZ);
		return sb.toString();
	}

	/**
	 * Get the header code of the document.
	 * @return the header.
	 */
	private String getHeader()
	{
		final StringBuffer sb = new StringBuffer();
		sb.append("").append(appCode).append("");
		sb.append("");
		sb.append("").append("");
		sb.append("").append("");
		sb.append("").append("");
		sb.append("").append(requestCode).append("");
		return sb.toString();
	}

	private ArrayList<ApiParameter> parameterList;
	private final String appCode;
	private final String requestCode;
	private final String SZ = "";
}
