/*
 * Converts MARC-8 records to UTF-8. Each field's contents are decoded character by character into
 * Unicode, then re-encoded as a string whose chars are the UTF-8 bytes, and the leader is updated
 * last. Decoding keeps a current character set, switched by escape sequences, and looks characters
 * up in tables built once in the constructor. CJK three-byte codes are looked up in a map loaded
 * from a comma-separated file. The String entry points parse a record, convert it, and return a
 * Record, an encoded string, a hex string or bytes.
 */
package edu.ucla.library.marc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.ListIterator;

public class MarcConverter
{

	/**
	 * The file name must be stored before createMaps because createCJK reads it; cjkMap already
	 * exists, since field initializers run before this body.
	 */
	public MarcConverter( String eaccFilename ) {
		this.eaccFilename = eaccFilename;
		createMaps();
	}
	

	
	/**
	 * Converts in place and returns the same Record object, so it must run only once per record; a
	 * second call would decode the already converted bytes again. In MARC 21, leader position 9
	 * set to 'a' marks Unicode.
	 */
	public Record convertToUtf8( Record marcRecord )
	{

		// Loop through the fields that are already in the Record and convert all
		// the contents
		ListIterator fieldListIterator = marcRecord.getFieldList().listIterator();
		while ( fieldListIterator.hasNext() )
		{
			Field currField = (Field) fieldListIterator.next();
			currField.setContents( Marc8ToUtf8( currField.getContents() ) );
		}

		// change character encoding in record
		marcRecord.changeLeader( 9, 'a' );
		
		return marcRecord;
	}

	public Record convertToUtf8( String marcString )
	{
		Record marcRecord = new Record( marcString );
		return convertToUtf8( marcRecord );
	}
	
	public String convertToUtf8String ( String marcString )
	{
		return convertToUtf8( marcString ).getEncodedRecord();
	}

	
	// This one is meant specifically for ColdFusion.  CF can't handle the Unicode
	// characters.  This function returns an ISO-8859-1 string that basically represents
	// the UTF-8 hex code of each character.
	//
	public String convertToUtf8ForCF ( String marcString )
	{
		Record newRecord = convertToUtf8( marcString );
	
		// Each char becomes two uppercase hex digits, so a char 0xC3 gives "C3".
		return toHexString( newRecord.getEncodedRecord() );
	}
	
	// This again is for ColdFusion.
	public byte[] convertToUtf8Bytes ( String marcString )
	{
		byte[] utf8Bytes = null;
 
		try {
			// ISO-8859-1 maps each char from 0 to 255 to one byte of the same value, so these
			// bytes are the UTF-8 bytes built by toUtf8String; every Java platform supports this
			// charset.
			utf8Bytes = convertToUtf8( marcString ).getEncodedRecord().getBytes( "ISO-8859-1" );
		} catch (UnsupportedEncodingException e) {
		}
		
		return utf8Bytes;
	}

	/**
	 * Produces one char per UTF-8 byte: U+00E9 encodes as bytes C3 A9, which become the chars 0xC3
	 * and 0xA9, so later ISO-8859-1 output writes real UTF-8.
	 */
	private String toUtf8String( String s )
	{
		byte[] chrs = null;
		int utfIndex = 0;
		StringBuffer utfString = new StringBuffer();

		try {
			chrs = s.getBytes( "UTF-8" );

			for (utfIndex = 0; utfIndex < chrs.length; utfIndex++) {
				char c;
				// Java bytes are signed, so 0xC3 reads as -61 and adding 256 restores 195.
				if ( chrs[utfIndex] < 0 ) {
					c = (char) (chrs[utfIndex] + 256);
				}
				else {
					c = (char) chrs[utfIndex];
				}

				utfString.append(c);
			}
		} catch (java.io.UnsupportedEncodingException e)
		{
			;
		}

		return utfString.toString();
	}

	/**
	 * Or-ing with 0x100 forces three hex digits, and dropping the first keeps a leading zero: 0x0A
	 * gives "10a", then "0A". This holds for chars up to 0xFF.
	 */
	private String toHexString( String s )
	{
		StringBuffer hexString = new StringBuffer();
		char ch;

		for (int i = 0; i < s.length(); i++) {
			ch = s.charAt( i );
			hexString.append( Integer.toHexString( 0X100 | ch ).substring( 1 ).toUpperCase() );
		}
		return hexString.toString();
	}

	// This function takes a string encoded in MARC-8 and converts it to UTF-8
	// characters
	private String Marc8ToUtf8( String s )
	{
		StringReader sr = new StringReader( s );
		char nextChar;
		StringBuffer sb = new StringBuffer( 100 );
		StringBuffer combinedStringBuffer = new StringBuffer( 10 );
		char[] tempChars = new char[3];

		// Set while combining marks wait in combinedStringBuffer for the base character that
		// follows them.
		boolean addPostfix = false;

		int readInt;

		// This is the default character set, ASCII
		char currentCharset = ASCII_SET;

		try {
			while ( (readInt = sr.read()) != -1 )
			{
				nextChar = (char) readInt;

				if ( nextChar == ESC )
				{
					// The character after ESC picks the set; the finals g, s, b and p switch
					// directly, and any other final is consumed without changing the set.
					char escapeTarget = (char) sr.read();
					switch ( escapeTarget )
					{
					case GREEK_SYMBOL_SET: // Set G0 to Greek Symbol set
						currentCharset = escapeTarget;
						break;

					case ASCII_SET: // Set G0 to ASCII_SET ( B0 for CJK )
						currentCharset = escapeTarget;
						break;

					case SUPERSCRIPT_SET: // Set G0 to Superscript set
						currentCharset = escapeTarget;
						break;

					case SUBSCRIPT_SET: // Set G0 to Subscript set
						currentCharset = escapeTarget;
						break;

					// These intermediates need a third character; an unknown third character is
					// consumed and the set stays as it was.
					case G0_ONE_BYTE: // Set G0 to standard sets
					case G0_MULTI_BYTE:
						switch ( (char) sr.read() ) {
						case BASIC_LATIN_SET:
							currentCharset = ASCII_SET;
							break;

						case CJK_SET:
							currentCharset = CJK_SET;
							break;

						case BASIC_ARABIC_SET:
							currentCharset = BASIC_ARABIC_SET;
							break;
						} // switch
					} // switch
				} // if escape
				else // not an escape sequence
				{
					switch ( currentCharset ) {
					case (CJK_SET):
						// Assume we have a three character
						// representation.

						// This is supposed to be a three byte pattern
						tempChars[0] = nextChar;							
						// Two more characters are read so that three form one CJK code, whose key
						// is six uppercase hex digits, e.g. chars 0x21, 0x30, 0x21 give "213021".
						sr.read( tempChars, 1, 2 );
						sb.append( getCJK( toHexString( new String( tempChars ) ) ) );
						break;

					case (BASIC_ARABIC_SET):
						sb.append( getBasicArabic( nextChar ) );
						break;
					case (GREEK_SYMBOL_SET):
						sb.append( getGreekSymbol( nextChar ) );
						break;
					case (SUBSCRIPT_SET):
						sb.append( getSubscript( nextChar ) );
						break;
					case (SUPERSCRIPT_SET):
						sb.append( getSuperscript( nextChar ) );
						break;
					case (ASCII_SET):
					    // Spacing characters from 0x80 up to 0xDF are emitted first, and any
					    // pending marks follow them.
					    if ( EXTENDED_LATIN_OFFSET <= nextChar && nextChar < COMBINING_RANGE_START )
					    {
							sb.append( getExtendedLatin( nextChar ) );
							if ( addPostfix )
							{
								addPostfix = false;
								sb.append( combinedStringBuffer );
							}
					    }
					    else if ( nextChar >= COMBINING_RANGE_START )
					    {
					        // Marks are buffered because they precede their base character in
					        // MARC-8 but must follow it in Unicode: bytes E2 then 'e' give 'e' and
					        // then the mark mapped for E2.
					        if ( !addPostfix )
					        {
								addPostfix = true;
								combinedStringBuffer.setLength( 0 );
							}
					        combinedStringBuffer.append( getExtendedLatin( nextChar ) );
					    }
						else
						{
							// Characters below 0x80, including the subfield delimiter 0x1F, pass
							// through unchanged and also release pending marks.
							sb.append( nextChar );
							if ( addPostfix )
							{
								addPostfix = false;
								sb.append( combinedStringBuffer );
							}
						}
						break;
					} // switch(currentCharset)
				} // else not escape
			} // while
		} catch (IOException e)
		{
			;
		}
		return toUtf8String( sb.toString() );
	}
		
	/**
	 * Each table is indexed by the character minus the set's offset; ExtendedLatin's 128 entries
	 * cover 0x80 to 0xFF and serve both spacing and combining characters.
	 */
	private char getExtendedLatin( int latinChar )
	{
		return ExtendedLatin[latinChar - EXTENDED_LATIN_OFFSET];
	}
	private char getSubscript( int subscriptChar )
	{
		return Subscript[subscriptChar - SUBSCRIPT_OFFSET];
	}
	private char getSuperscript( int superscriptChar )
	{
		return Superscript[superscriptChar - SUPERSCRIPT_OFFSET];
	}
	/**
	 * The key must match the file's code exactly, including case, since toHexString produces
	 * uppercase digits.
	 */
	private char getCJK( String s )
	{
		CJKData cjk = (CJKData) cjkMap.get(s);
		char cjkChar;
		if ( cjk == null ) {
			cjkChar = '\uFFFD'; //If we don't find a mapping for the 3-byte code, produce the unknown UCS code char
		}
		else
		{
			cjkChar = cjk.getUCS();
		}
		return cjkChar;
	}
	
	private char getGreekSymbol( int greekSymbol )
	{
		return GreekSymbol[greekSymbol - GREEK_SYMBOL_OFFSET];
	}

	private char getBasicArabic( int arabicChar )
	{
		return BasicArabic[arabicChar - BASIC_ARABIC_OFFSET];
	}

	private void createMaps()
	{
		createBasicArabic();
		createCJK();
		createExtendedLatin();
		createGreekSymbol();
		createSubscript();
		createSuperscript();
	}

	/**
	 * 96 entries, indexed from 0x20.
	 */
	private void createBasicArabic()
	{
		BasicArabic = new char[]
		{		
				0x0020, 0x0021, 0x0022, 0x0023, 0x0024, 0x066A, 0x0026, 0x0027,
				0x0028, 0x0029, 0x066D, 0x002B, 0x060C, 0x002D, 0x002E, 0x002F,
				0x0660, 0x0661, 0x0662, 0x0663, 0x0664, 0x0665, 0x0666, 0x0667,
				0x0668, 0x0669, 0x003A, 0x061B, 0x003C, 0x003D, 0x003E, 0x061F,
				0xFFFD, 0x0621, 0x0622, 0x0623, 0x0624, 0x0625, 0x0626, 0x0627,
				0x0628, 0x0629, 0x062A, 0x062B, 0x062C, 0x062D, 0x062E, 0x062F,
				0x0630, 0x0631, 0x0632, 0x0633, 0x0634, 0x0635, 0x0636, 0x0637,
				0x0638, 0x0639, 0x063A, 0x005B, 0xFFFD, 0x005D, 0xFFFD, 0xFFFD,
				0x0640, 0x0641, 0x0642, 0x0643, 0x0644, 0x0645, 0x0646, 0x0647,
				0x0648, 0x0649, 0x064A, 0x064B, 0x064C, 0x064D, 0x064E, 0x064F,
				0x0650, 0x0651, 0x0652, 0x0671, 0x0670, 0xFFFD, 0xFFFD, 0xFFFD,
				0x066C, 0x201D, 0x201C, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD
		};
	}

	// Loads the EACC to UCS mappings from a comma-separated file
	private void createCJK()
	{
		BufferedReader bRead = null;

		try {
			// If the file cannot be opened the map stays empty and every CJK code decodes to
			// U+FFFD; the other tables are still built.
			bRead = new BufferedReader( new FileReader( eaccFilename ) );
		} catch (IOException e)
		{
			System.err.println( "IO Error: " + e );
			return;
		}

		String fileLine = null;

		try {
			while ((fileLine = bRead.readLine()) != null)
			{
				String eacc;
				char UCS;
				char altUCS = 0;
				String description;

				// A limit of 4 keeps commas inside the description: "212121,1234,,some, text"
				// gives key "212121", UCS 0x1234, no alternate and description "some, text".
				String[] colValues = fileLine.split( ",", 4 );

				eacc = colValues[0];
				UCS = (char) Integer.parseInt( colValues[1], 16 );

				// An empty third column leaves the alternate at 0.
				if ( !colValues[2].equals( "" ) )
					altUCS = (char) Integer.parseInt( colValues[2], 16 );

				description = colValues[3];

				CJKData cjk = new CJKData( eacc, UCS, altUCS, description );

				try {
					// A repeated code replaces the earlier line's entry.
					cjkMap.put( eacc, cjk );
				} catch (NullPointerException e)
				{
					System.err.println( "Error mapping " + eacc + " -> " + cjk );
				}
			}
			bRead.close();
		} catch (IOException e)
		{
			System.err.println( "IO Error: " + e );
		}
	}

	private void createExtendedLatin()
	{
		ExtendedLatin = new char[]
		{
				0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0x0098, 0x009C, 0xFFFD, 0xFFFD, 0xFFFD, 0x200D, 0x200C, 0xFFFD,
				0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0xFFFD, 0x0141, 0x00D8, 0x0110, 0x00DE, 0x00C6, 0x0152, 0x02B9,
				0x00B7, 0x266D, 0x00AE, 0x00B1, 0x01A0, 0x01AF, 0x02BC, 0xFFFD,
				0x02BB, 0x0142, 0x00F8, 0x0111, 0x00FE, 0x00E6, 0x0153, 0x02BA,
				0x0131, 0x00A3, 0x00F0, 0xFFFD, 0x01A1, 0x01B0, 0xFFFD, 0xFFFD,
				0x00B0, 0x2113, 0x2117, 0x00A9, 0x266F, 0x00BF, 0x00A1, 0x00DF,
				0x20AC, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD, 0xFFFD,
				0x0309, 0x0300, 0x0301, 0x0302, 0x0303, 0x0304, 0x0306, 0x0307,
				0x0308, 0x030C, 0x030A, 0xFE20, 0xFE21, 0x0315, 0x030B, 0x0310,
				0x0327, 0x0328, 0x0323, 0x0324, 0x0325, 0x0333, 0x0332, 0x0326,
				0x031C, 0x032E, 0xFE22, 0xFE23, 0xFFFD, 0xFFFD, 0x0313, 0xFFFD
		};
	}
	
	/**
	 * 3 entries, indexed from 0x61.
	 */
	private void createGreekSymbol()
	{
		GreekSymbol = new char[]
		{
				0x03B1, 0x03B2, 0x03B3
		};
	}

	/**
	 * 18 entries, indexed from 0x28.
	 */
	private void createSubscript()
	{
		Subscript = new char[]
		{
				0x208D, 0x208E, 0xFFFD, 0x208A, 0xFFFD, 0x208B, 0xFFFD, 0xFFFD,
				0x2080, 0x2081, 0x2082, 0x2083, 0x2084, 0x2085, 0x2086, 0x2087,
				0x2088, 0x2089
		};
	}

	/**
	 * 18 entries, indexed from 0x28, the same offset as subscripts.
	 */
	private void createSuperscript()
	{
		Superscript = new char[]
		{
				0x207D, 0x207E, 0xFFFD, 0x207A, 0xFFFD, 0x207B, 0xFFFD, 0xFFFD,
				0x2070, 0x00B9, 0x00B2, 0x00B3, 0x2074, 0x2075, 0x2076, 0x2077,
				0x2078, 0x2079
		};
	}
	
	private final char ESC = 0x1b;
	private final char SF = 0x1f; // Subfield character
	private final char ASCII_SET = 's'; // Ascii, when MAB uses B for CJK high byte
	private final char BASIC_ARABIC_SET = '3'; // Basic Arabic
	private final char CJK_SET = '1'; // ANSEL CJK set
	private final char BASIC_LATIN_SET = 'B'; // ANSEL Basic Latin Set
	private final char GREEK_SYMBOL_SET = 'g'; // ANSEL Greek Symbol
	private final char SUBSCRIPT_SET = 'b'; // ANSEL Subscript
	private final char SUPERSCRIPT_SET = 'p'; // ANSEL Superscript
	private final char G0_ONE_BYTE = '('; // The MARC spec uses one byte
											// escape sequences
	private final char G0_MULTI_BYTE = '$';
	private final char G1_ONE_BYTE = ')';
	private final char G1_MULTI_BYTE = '$';

	// Offsets
	private final int BASIC_ARABIC_OFFSET = 0x20;
	private final int EXTENDED_LATIN_OFFSET = 0x80;
	private final int GREEK_SYMBOL_OFFSET = 0x61;
	private final int SUBSCRIPT_OFFSET = 0x28;
	private final int SUPERSCRIPT_OFFSET = 0x28;

	// Character validity ranges
	private final int COMBINING_RANGE_START = 0XE0;
	
	// Character set definitions
	private char[] BasicArabic;
	private char[] ExtendedLatin;
	private char[] GreekSymbol;
	private char[] Subscript;
	private char[] Superscript;

	/**
	 * The initial capacity only sizes the table for a large mapping file; the map grows if more
	 * entries are added.
	 */
	private HashMap cjkMap = new HashMap( 16000 );

	private String eaccFilename = null;
}
