/*
 * Holds one MARC field as a tag, two one-character indicators and a contents string in which each
 * subfield is the delimiter 0x1F, a one-character code and its data. Tags starting with "00" are
 * control fields: they get empty indicators and their contents are kept as given. Data-field
 * contents are split into Subfield objects or rebuilt from them on demand. Every constructor sets
 * the tag first because isControlField reads it to choose the path.
 */
package edu.ucla.library.marc;

import java.util.ArrayList;

public class Field
{

	public Field( String tag, String indicators, String contents )
	{
		this.tag = tag;
		if ( indicators.equals( "" ) )
			indicators = "  ";

		if ( isControlField() )
		{
			this.indicator1 = "";
			this.indicator2 = "";
			this.contents = contents;
		}
		else
		{
			this.indicator1 = indicators.substring( 0, 1 );
			this.indicator2 = indicators.substring( 1, 2 );
			// Contents without a leading delimiter are treated as subfield a: "Smith" is stored as
			// delimiter, "a", "Smith".
			if ( contents.charAt( 0 ) != SF )
				this.contents = SF + "a" + contents;
			else
				this.contents = contents;
		}
	}

	public Field( String tag, String contents )
	{
		this.tag = tag;
		if ( isControlField() )
		{
			this.indicator1 = "";
			this.indicator2 = "";
			this.contents = contents;
		}
		else
		{
			// Here the first two characters of contents are the indicators: "10" followed by
			// delimiter, "a", "Title" gives indicators "1" and "0" and keeps the rest as contents.
			this.indicator1 = contents.substring( 0, 1 );
			this.indicator2 = contents.substring( 1, 2 );
			this.contents = contents.substring( 2 );
		}
	}
	
	public Field( String tag )
	{
		this.tag = tag;
		if ( isControlField() )
		{
			this.indicator1 = "";
			this.indicator2 = "";
		}
		else
		{
			this.indicator1 = " ";
			this.indicator2 = " ";
		}

	}
	
	public Field( String tag, String indicators, ArrayList subfields )
	{
		this.tag = tag;
		if ( isControlField() )
		{
			this.indicator1 = "";
			this.indicator2 = "";
		}
		else
		{
			this.indicator1 = indicators.substring( 0, 1 );
			this.indicator2 = indicators.substring( 1, 2 );
		}
		setContents( subfields );
	}

	public String toString()
	{
		return tag + ": " + indicator1 + indicator2 + " " + contents.replace( SF, '$' );
	}

	public String getContents()
	{
		return this.contents;
	}

	public String getTag()
	{
		return this.tag;
	}

	public String getIndicator1()
	{
		return this.indicator1;
	}

	public String getIndicator2()
	{
		return this.indicator2;
	}

	public String getIndicators()
	{
		return indicator1 + indicator2;
	}

	public String getFirstSubfield( String sfCode )
	{
		String returnVal = "";

		// Joining the delimiter and the code means only a subfield start matches; for delimiter,
		// "a", "A", delimiter, "b", "B", code b is found at 3 and its data runs from 5 to the end,
		// giving "B"; a missing code gives an empty string.
		int SFindex = contents.indexOf( SF + sfCode );
		if ( SFindex >= 0 )
		{
			int nextSFindex = contents.indexOf( SF, SFindex + 2 );
			if ( nextSFindex >= 0 )
				returnVal = contents.substring( SFindex + 2, nextSFindex );
			else
				returnVal = contents.substring( SFindex + 2, contents.length() );
		}

		return returnVal;
	}

	public ArrayList getAllSubfields()
	{
		ArrayList returnVal = new ArrayList();

		if ( !isControlField() )
		{
			// Control fields return an empty list; each piece's first character is its code and
			// the rest its data.
			String[] subfields = contents.split( String.valueOf(SF) );
			for (int m = 1; m < subfields.length; m++) {
				if (subfields[m].length() > 0) {
					String subfield_code = subfields[m].substring(0, 1);
					String content_data = subfields[m].substring(1);
					returnVal.add(new Subfield(subfield_code, content_data));
				}
			}
		}
		return returnVal;
	}
	
	public void setContents( String s )
	{
		this.contents = s;
	}

	/**
	 * Replaces all contents; an empty list leaves an empty string.
	 */
	public void setContents( ArrayList subfields )
	{
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < subfields.size(); i++) {
			Subfield f = (Subfield) subfields.get(i);
			sb.append( SF ).append(f.getSfcode()).append(f.getContents());
		}
		contents = sb.toString();
	}

	public void setIndicators( String s )
	{
		this.indicator1 = s.substring( 0, 1 );
		this.indicator2 = s.substring( 1, 2 );
	}
	
	public void setIndicator1( String c )
	{
		this.indicator1 = c;
	}

	public void setIndicator2( String c )
	{
		this.indicator2 = c;
	}

	public void setTag( String s )
	{
		this.tag = s;
	}

	public boolean isControlField()
	{
		if ( tag.substring( 0, 2 ).equals( "00" ) )
			return true;
		else
			return false;
	}

	private String tag;
	private String indicator1, indicator2;
	private String contents = "";
	
	public final char SF = 0x1f; // Subfield character

}
