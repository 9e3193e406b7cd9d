package edu.ucla.library.libservices.voyager.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Wrapper for a server connection. If you wrote client software that needed several distinct connections,
 * these objects would allow the connection information to be encapsulated and then retrieved as necessary.
 *
 */
class ApiServer
{
	/**
	 * Connect to the server.
	 * @param machine machine to connect to.
	 * @param port port to connect on.
	 */
	ApiServer(
		final String machine,
		final int port)
	{
		this.machine = machine;
		this.port = port;

		try
		{
			socket = new Socket(machine, port);
			socketOut = new PrintWriter(socket.getOutputStream(), true);
			socketIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		}
		catch (final UnknownHostException e)
		{
			System.err.println("ERROR: " + e);
			System.exit(1);
		}
		catch (final IOException e)
		{
			System.err.println("ERROR: " + e);
			System.exit(1);
		}
	}

	/**
	 * Receive a character stream from the server.
	 * @return the next token of input from the server; normally a single response. Returns the input string
	 * up to the point where three consecutive nulls are reached.
	 */
	String receive()
	{
		int nullCount = 0;
		int chr;
		final StringBuffer sb = new StringBuffer();

		try
		{
			while ((chr = socketIn.read()) != -1)
			{
				sb.append((char) chr);

				if (chr != 0)
				{
					nullCount = 0;
				}
				else
				{
					nullCount++;
				}

				if (nullCount > 2)
				{
					break;
				}
			}
		}
		catch (final IOException e)
		{
			System.err.println("ERROR: " + e);
			System.exit(1);
		}

		return sb.toString();
	}

	/**
	 * Send a request over the server connection.
	 * @param request request to send.
	 */
	void send(
		final String request)
	{
		socketOut.println(request);
	}

	private final String machine;
	private final int port;
	private Socket socket;
	private PrintWriter socketOut;
	private BufferedReader socketIn;
}
