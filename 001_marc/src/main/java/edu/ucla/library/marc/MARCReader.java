package edu.ucla.library.marc;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class MARCReader
{
	public MARCReader ( String inputfilename )
	{
		this.inputfilename = inputfilename;
		openFile();
	}
	
	public String toString()
	{
		return "Input file: " + inputfilename;
	}
	
	public Record getNextRecord()
	{
		Record nextRecord = null;
		
		String rawRecord = getRawRecord();
		
		if ( !rawRecord.equals("") ) nextRecord = new Record( rawRecord );		
		
		return nextRecord;
	}
	
	private String getRawRecord()
	{
		StringBuffer buf = new StringBuffer ( 3000 );
		
		byte leaderBuffer[] = new byte[5]; // Record length is the first 5 bytes of the leader
		int bytesRead = 0; // returned by reads that might contain the record
		
		try
		{
			bytesRead = bis.read( leaderBuffer ); // Read the leader
			
			if ( bytesRead == leaderBuffer.length )
			{
				int recLength = Integer.parseInt( new String( leaderBuffer, "ISO-8859-1" ) ); // The record length is in the leader itself
				byte record[] = new byte[recLength - leaderBuffer.length]; // Make a record buffer big enough to read the rest of the record			
				bytesRead += bis.read( record ); // Read the rest of the record.	
				buf.append( new String( leaderBuffer, "ISO-8859-1" ) ).append( new String( record, "ISO-8859-1" ) ); // Append the whole thing to any previously read record
			}
			else // We don't have a leader, so we must be at the end of the file.  Close it.
			{			
				bis.close();
			}
		}
		catch (IOException e)
		{
			System.err.println( "IO Error: " + e );
		}		
		
		return buf.toString();
	}
		
	private void openFile()
	{
		try {
			bis = new BufferedInputStream(
			new FileInputStream( inputfilename ));
		} catch (IOException e)
		{
			System.err.println( "IO Error: " + e );
		}
	}
		
	private BufferedInputStream bis;
	private String inputfilename;
}
