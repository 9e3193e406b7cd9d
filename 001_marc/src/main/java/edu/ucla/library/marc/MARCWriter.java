/*
 * Writes raw record strings to a file opened at construction, through a PrintStream using
 * ISO-8859-1, so each char from 0 to 255 becomes one byte of the same value. Each write is
 * flushed, and closeFile closes the stream.
 */
package edu.ucla.library.marc;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class MARCWriter
{
	public MARCWriter ( String outputfilename )
	{
		this.outputfilename = outputfilename;
		openFile();
	}
	
	public String toString()
	{
		return "Output file: " + outputfilename;
	}
	
	public void writeRecord ( String rawRecord )
	{
		out.print( rawRecord );
		out.flush();
	}
	
	public void closeFile()
	{
		out.close();
	}
	
	private void openFile()
	{
		try {				
			out = new PrintStream(
			new BufferedOutputStream(
			new FileOutputStream( outputfilename )), false, "ISO-8859-1" );
		} catch (IOException e)
		{
			System.err.println( "IO Error: " + e );
		}
	}
		
	private PrintStream out;
	private String outputfilename;
}
