package edu.ucla.library.libservices.voyager.api;

import edu.ucla.library.libservices.voyager.api.core.ApiDataGroup;
import edu.ucla.library.libservices.voyager.api.core.ApiParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Base class for client software that wants to communicate with the Voyager XMLAPI interface.
 *
 */
abstract class VoyagerClient
{
	/**
	 * Constructor.
	 * @param propertyFileName name of a properties file that contains key/value pairs read from a file. The values
	 * in the <code>voyager.version</code>; <code>voyager.server</code> and server keys like
	 * <code>voyager.catsvr</code> are taken as being the Voyager version, Voyager server name and the code/port pairs
	 * on the server.
	 * @param appCode the server code needed for a client to connect.
	 * @param debugFlag flag indicating whether debugging information should be logged.
	 */
	VoyagerClient(
		final String propertyFileName,
		final String appCode,
		final boolean debugFlag)
	{
		this.appCode = appCode;
		this.debugFlag = debugFlag;
		this.props = new Properties();

		try
		{
			final FileInputStream in = new FileInputStream(propertyFileName);
			props.load(in);
			in.close();
			machine = props.getProperty("voyager.server");
			version = props.getProperty("voyager.version");
			port = Integer.parseInt(props.getProperty(translateAppCode(appCode)));
			server = new ApiServer(machine, port);
			sendInit();
		}
		catch (final IOException e)
		{
			System.err.println("Unable to open properties file: " + propertyFileName);
			e.printStackTrace();
			System.exit(1);
		}
		catch (final NumberFormatException e)
		{
			System.err.println("Unable to translate app code: " + appCode);
			e.printStackTrace();
			System.exit(1);
		}
		catch (final VoyagerException e)
		{
			System.err.println("Unable to initialize Voyager connection: " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Constructor.
	 * @param propertyFileName name of a properties file that contains key/value pairs read from a file. The values
	 * in the <code>voyager.version</code>; <code>voyager.server</code> and server keys like
	 * <code>voyager.catsvr</code> are taken as being the Voyager version, Voyager server name and the code/port pairs
	 * on the server.
	 * @param appCode the server code needed for a client to connect.
	 */
	VoyagerClient(
		final String propertyFileName,
		final String appCode)
	{
		this(propertyFileName, appCode, false);
	}

	/**
	 * Constructor.
	 * @param machine Voyager server to connect to.
	 * @param version Voyager version.
	 * @param port port to use to connect to the server.
	 * @param appCode the server code of the Voyager server.
	 * @param debugFlag flag indicating whether debugging information should be logged.
	 */
	VoyagerClient(
		final String machine,
		final String version,
		final int port,
		final String appCode,
		final boolean debugFlag)
	{
		this.appCode = appCode;
		this.debugFlag = debugFlag;
		this.machine = machine;
		this.version = version;
		this.port = port;
		server = new ApiServer(machine, port);

		try
		{
			sendInit();
		}
		catch (final VoyagerException e)
		{
			System.err.println("Unable to initialize Voyager connection: " + e.getMessage());
			System.exit(1);
		}
	}

	/**
	 * Get the current debugging setting.
	 * @return whether debugging mode is on or off (true means debugging is on).
	 */
	public boolean getDebug()
	{
		return debugFlag;
	}

	/**
	 * Turn debugging mode on or off.
	 * @param debugFlag pass <code>true</code> to turn on debugging.
	 */
	public void setDebug(
		final boolean debugFlag)
	{
		this.debugFlag = debugFlag;
	}

	/**
	 * Get the value of a named property from the properties file (a convenience method for the client,
	 * stored locally).
	 * @param name the name of the <code>Property</code> to return.
	 * @return the property value.
	 */
	public String getProperty(
		final String name)
	{
		return props.getProperty(name);
	}

	/**
	 * Add a parameter to an API request.
	 * @param parm the parameter to add.
	 */
	void addParameter(
		final ApiParameter parm)
	{
		request.addParameter(parm);
	}

	/**
	 * Add a parameter directly, via key/value.
	 * @param key the key for the parameter.
	 * @param value the value for the parameter.
	 */
	void addParameter(
		final String key,
		final String value)
	{
		request.addParameter(key, value);
	}

	/**
	 * Add an int parameter directly, via key/value.
	 * @param key the key for the parameter.
	 * @param value the value for the parameter.
	 */
	void addParameter(
		final String key,
		final int value)
	{
		request.addParameter(key, value);
	}

	/**
	 * Send an API request to the server.
	 */
	void doRequest()
	{
		server.send(request.toString());
		response = new ApiResponse(server.receive());

		if (getDebug())
		{
			System.out.println("Request:  " + request.toString());
			System.out.println("Response: " + response.toString());
			response.dumpData();
		}
	}

	/**
	 * Get the number of data groups in the last response.
	 * @return the group count.
	 */
	int getDataGroupCount()
	{
		return response.getDataGroupCount();
	}

	/**
	 * Get access to the data in the last server response.
	 * @param which which data group to return (one-based).
	 * @return a data group in the response.
	 */
	ApiDataGroup getDataGroup(
		final int which)
	{
		return response.getDataGroup(which);
	}

	/**
	 * Return the last response.
	 * @return the last response.
	 */
	ApiResponse getResponse()
	{
		return response;
	}

	/**
	 * Get the return code in the response.
	 * @return the return code.
	 */
	int getReturnCode()
	{
		return response.getReturnCode();
	}

	/**
	 * Get a single value from the last response.
	 * @param name the name of the value.
	 * @param which the response data group to search (one-based).
	 * @return the string value.
	 */
	String getSingleValue(
		final String name,
		final int which)
	{
		return response.getSingleValue(name, which);
	}

	/**
	 * Get a single value from the last response.
	 * @param name the name of the value.
	 * @return the string value.
	 */
	String getSingleValue(
		final String name)
	{
		return response.getSingleValue(name);
	}

	/**
	 * Get a single value from the last response, returning it as an integer.
	 * @param name the name of the value.
	 * @param which the response data group to search (one-based).
	 * @return the integer value.
	 */
	int getSingleValueInt(
		final String name,
		final int which)
	{
		return response.getSingleValueInt(name, which);
	}

	/**
	 * Get a single value from the last response as an int.
	 * @param name the name of the value.
	 * @return the integer value.
	 */
	int getSingleValueInt(
		final String name)
	{
		return response.getSingleValueInt(name);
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
		return response.lookupValue(fieldToReturn, fieldToSearch, value);
	}

	/**
	 * @see #lookupValue(String, String, String)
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
		return response.lookupValueInt(fieldToReturn, fieldToSearch, value);
	}

	/**
	 * Logon to a Voyager server, prior to queries or other operations. Call {@link #getResponse()} to check whether
	 * the login succeeded after this method is called.
	 * @param user user as to log in.
	 * @param pw password.
	 */
	public void logon(
		final String user,
		final String pw)
	{
		request = new ApiRequest(appCode, "OPERVAL");
		addParameter("", user);
		addParameter("", pw);
		doRequest();
	}

	/**
	 * Any client that uses ApiServer needs to do a little magic to get going with Voyager. This
	 * is it. This method sends an INIT request to the server.
	 * @throws VoyagerException
	 */
	private void sendInit()
		throws VoyagerException
	{
		request = new ApiRequest(appCode, "INIT");
		addParameter(new ApiParameter("", appCode));
		addParameter(new ApiParameter("", version));
		doRequest();

		if (getReturnCode() != 0)
		{
			throw new VoyagerException(getResponse());
		}
	}

	/**
	 * Translate from a 'server code' as a human would type it, to the keys in the properties file
	 * that look like voyager.*
	 * @param code the code to translate.
	 * @return the properties file key, or <code>null</code> if the code is unknown.
	 */
	private String translateAppCode(String code)
	{
		String result = null;

		if (code == null)
		{
			result = null;
		}
		else if (code.equals(""))
		{
			result = "";
		}
		else if (code.equals("CALLSLIP"))
		{
			result = "voyager.callslipsvr";
		}
		else if (code.equals(""))
		{
			result = "voyager.catsvr";
		}
		else if (code.equals("CIRC"))
		{
			result = "";
		}
		else if (code.equals("KEYWORD"))
		{
			result = "";
		}
		else if (code.equals("MEDIA"))
		{
			result = "voyager.mediasvr";
		}
		else if (code.equals(""))
		{
			result = "";
		}
		else if (code.equals("OPAC"))
		{
			result = "";
		}
		else if (code.equals(""))
		{
			result = "";
		}
		else if (code.equals("SYSADMIN"))
		{
			result = "voyager.sysadminsvr";
		}

		return result;
	}

	private String machine = null;
	private int port = 0;
	private String version = null;
	private boolean debugFlag = false;
	ApiRequest request;
	private ApiResponse response;
	private ApiServer server;
	private Properties props;
	final String appCode;
}
