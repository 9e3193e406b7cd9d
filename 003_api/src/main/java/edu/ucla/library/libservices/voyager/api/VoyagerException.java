package edu.ucla.library.libservices.voyager.api;

/**
 * Our own Exception class for wrapping server responses whenever a problem occurs.
 * To handle Voyager errors, normally we throw and catch one of these instead of an IOException.
 *
 */
public class VoyagerException extends Exception
{
	/**
	 * Constructor.
	 */
	public VoyagerException()
	{
		super();
	}

	/**
	 * Constructor used to build a communications level exception.
	 * @param response the response that caused the exception.
	 */
	public VoyagerException(
		final ApiResponse response)
	{
		super();
		this.response = response;
	}

	/**
	 * Get the message associated with the exception.
	 */
	public String getMessage()
	{
		if (response != null)
		{
			return "Unknown error attempting request " + response.getRequestCode() + "; return code = " + response.getReturnCode();
		}
		else
		{
			return super.getMessage();
		}
	}

	/**
	 * Print the response that caused this exception.
	 * It can be very useful to compare this with the information
	 * in the XML API documentation.
	 */
	public void printResponse()
	{
		if (response != null)
		{
			response.dumpData();
		}
	}

	private ApiResponse response;
	private static final long serialVersionUID = 0L;
}
