package edu.ucla.library.marc;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.regex.Pattern;

/**
 * a representation of a MARC bibliographic record.
 *
 */
public class Record
{
    /**
     * constructor does the bulk of the work, parsing the raw record
     * into a linked list of MARC fields.
     *
     * @param mrc The raw MARC record
     */
    public Record(String mrc)
    {
	// The raw string must hold a 24-character leader, a directory ending in FT, and an 001 field,
	// or parsing throws.
	parseRecord(mrc);
    }

    /**
     * returns the DBCN (the trimmed contents of the 001 field).
     *
     * @return the DBCN
     */
    public String getDBCN()
    {
	return DBCN;
    }

    /**
     * returns the current record, re-encoded from the data structure
     * into raw MARC format.
     *
     * @return the re-encoded record
     */
    public String getEncodedRecord()
    {
	int offset = 0;
	int len = 0;
	int dlen = 0;
	int data_start = 0;
	int rec_len = 0;

	StringBuffer res = new StringBuffer();
	StringBuffer directory = new StringBuffer();
	StringBuffer fielddata = new StringBuffer();

	ListIterator i = fieldList.listIterator();

	/*
	 * go through the list of fields and create both the directory
	 * entries, as well as the field data
	 */

	while (i.hasNext()) {
	    Field f = (Field)(i.next());

	    // Each field's length counts its indicators and its closing FT, so the parser can strip
	    // exactly one character back off.
	    String field =
		f.getIndicators() + f.getContents() + FT;

	    /*
	     * directory entries consist of the field tag (3
	     * characters), the length (4 characters), and the offset
	     * (5 characters)
	     */

	    directory.append(f.getTag());
	    len = field.length();
	    directory.append(intLZ(len, 4));
	    directory.append(intLZ(offset, 5));

	    // Offsets are relative to the start of the field data, not to the start of the record.
	    offset += len;

	    fielddata.append(field);
	}

	directory.append(FT);
	fielddata.append(RT);

	/*
	 * the beginning of the actual field data has to be
	 * calculated by adding the length of the directory, plus the
	 * leader, to the current offset.
	 */

	offset += 1;

	// The directory length here already counts its closing FT. For example, one field of 10
	// characters gives a directory of 12 + 1 = 13, so data starts at 24 + 13 = 37.
	data_start = LEADER_SIZE + directory.length();

	// The offset now includes the closing RT, so one 10-character field gives a record length of
	// 11 + 37 = 48.
	rec_len = offset + data_start;

	/*
	 * put the MARC record together -- the first part is the
	 * leader, then the directory, then the field data, as
	 * described above.
	 */

	res.append(getNewLeader(rec_len, data_start));
	res.append(directory);
	res.append(fielddata);

	return res.toString();
    }

    /**
     * returns a linked list of Field objects.
     *
     * @return the list of Field objects
     */
    public LinkedList getFieldList()
    {
	return fieldList;
    }

    /**
     * sets the linked list of Field objects.
     *
     * @param ll the list of Field objects
     */
    public void setFieldList(LinkedList ll)
    {
	fieldList = ll;
    }

    public String getLeader()
    {
	return leader;
    }

    /**
     * replaces the character at position p in the Leader with the
     * character ch.
     *
     * @param p The position of the character to be replaced.
     * @param ch The character to replace it with.
     */
    public void changeLeader(int p, char ch)
    {
	// A position outside 0 to 23 throws ArrayIndexOutOfBoundsException. The length and
	// base-address positions are overwritten whenever the record is re-encoded.
	char c[] = leader.toCharArray();
	c[p] = ch;
	leader = new String(c);
    }

    /**
     * prints out the complete record, one line at a time.  it first
     * shows the Leader, followed by the fields.
     */
    public void printRecord()
    {
	// Since we're printing it out, ensure that we have the
        // encoded record, with the proper leader (from the
        // changeLeader function) and directory.
        parseRecord(getEncodedRecord());

	System.out.println("LDR:  " + leader);

	ListIterator i = fieldList.listIterator();

	while (i.hasNext()) {
	    Field f = (Field)(i.next());
	    System.out.println(f);
	}
    }

    /**
     * add a field into the record
     *
     * @param field the Field object to be added
     */
    public void addField(Field field)
    {
	String tag = field.getTag();
	boolean inserted = false;
	ListIterator i = fieldList.listIterator();

	// The list is kept in tag order. The new field goes before the first larger tag, so it lands
	// after any fields with an equal tag.
	while (i.hasNext() && !inserted) {
	    Field f = (Field)(i.next());
	    if (tag.compareTo(f.getTag()) < 0) {
		i.previous();
		i.add(field);
		inserted = true; 
	    }
	}

	if (!inserted) {
	    // If no tag is larger, the iterator is at the end, so the field is appended.
	    i.add(field);
	}
    }

    /**
     * delete a field from the record
     *
     * @param tags the tags to delete
     */
    public void deleteField(String tags)
    {
	ListIterator i = fieldList.listIterator();

	while (i.hasNext()) {
	    Field f = (Field)(i.next());
	    // The string is read three characters a tag, so "245650" removes both 245 and 650 fields,
	    // but not 456.
	    if (tags.matches("(...)*" + Pattern.quote(f.getTag()) + ".*")) {
		i.remove();
	    }
	}
    }

    /**
     * delete all fields with empty data
     */
    public void deleteEmptyFields()
    {
	ListIterator i = fieldList.listIterator();

	while (i.hasNext()) {
	    Field f = (Field)(i.next());
	    // Only fields whose contents are exactly empty are removed. Indicators are not checked.
	    if (f.getContents().equals("")) {
		i.remove();
	    }
	}
    }

    /**
     * move or copy a field
     *
     * @param fromTag tag of original field
     * @param toTag tag of target field
     * @param indicators if not null, the new indicators
     * @param act either "Move" or "Copy"
     */
    public void moveField(String fromTag, String toTag,
			  String indicators, String act)
    {
	String tag = null;
	LinkedList fromFields = new LinkedList();
	ListIterator i = fieldList.listIterator();

	while (i.hasNext()) {
	    Field f = (Field)(i.next());
	    tag = f.getTag();

	    // Every field with the tag is taken. The new fields are gathered first so that the list is
	    // not reordered while it is being scanned.
	    if (fromTag.equals(tag)) {

		Field newField;

		if (indicators == null) {
		    newField = new Field(toTag,
					 f.getIndicators(),
					 f.getContents());
		}
		else {
		    newField = new Field(toTag,
					 indicators,
					 f.getContents());
		}

		// The comparison ignores case. Any other value copies the fields.
		if (act.toUpperCase().equals("MOVE")) {
		    i.remove();
		}

		fromFields.add(newField);
	    }
	}

	// insert the new fields before the first field with a greater tag
	boolean inserted = false;
	ListIterator j = fromFields.listIterator();
	i = fieldList.listIterator(0);

	while (i.hasNext() && !inserted) {
	    Field f = (Field)(i.next());
	    String nextTag = f.getTag();
	    // The gathered fields keep their order and are inserted as one group, after any existing
	    // fields with toTag.
	    if (toTag.compareTo(nextTag) < 0) {
		i.previous();
		while (j.hasNext()) {
		    Field ff = (Field)(j.next());
		    i.add(ff);
		}
		inserted = true;
	    }
	}

	if (!inserted) {
	    while (j.hasNext()) {
		Field f = (Field)(j.next());
		i.add(f);
	    }
	}
    }

    /**
     * retrieve the first occurrence of a field with the specified tag
     *
     * @param tag the tag to look for
     * @return the field object, or <code>null</code> if not found
     */
    public Field getFirstField(String tag)
    {
	boolean found = false;
	Field f = null;
	ListIterator i = fieldList.listIterator();

	while (i.hasNext() && !found) {
	    f = (Field)(i.next());
	    if (tag.equals(f.getTag())) {
		found = true;
	    }
	}

	// The flag is needed because f holds the last field looked at even when nothing matched.
	if (found == true) {
	    return f;
	}

	return null;
    }

    private String getNewLeader(int recordLength, int dirPos)
    {
	// Only positions 0-4 (record length) and 12-16 (base address) are recomputed. All other leader
	// characters are kept as they are.
	return intLZ(recordLength, 5) + leader.substring(5, 12) +
	    intLZ(dirPos, 5) + leader.substring(17, 24);
    }

    private void parseRecord(String mrc)
    {
	int dir_pos = 0;
	int rec_len = 0;
	int pos = LEADER_SIZE;
	int f_pos = 0;
	int f_len = 0;

	String dir_entry = null;
	String f_tag = null;

	leader = mrc.substring(0, pos);

	/*
	 * the first 5 characters of the leader are the length.  The
	 * next 7 characters are not used here.  After that are the 5
	 * numeric characters giving the position where the field
	 * data starts, right after the directory.
	 */

	rec_len = Integer.parseInt(leader.substring(0, 5));
	dir_pos = Integer.parseInt(leader.substring(12, 17));

	// The end index dir_pos-1 leaves out the FT that ends the directory.
	String directory = mrc.substring(pos, dir_pos-1);

	fieldList = new LinkedList();

	/*
	 * go through the directory by looking at each 12-character
	 * entry.
	 */

	for (int i=0; i < (directory.length() / DIR_ENTRY_SIZE); i++) {

	    dir_entry =
		directory.substring(i*DIR_ENTRY_SIZE,
				    (i+1)*DIR_ENTRY_SIZE);

	    f_tag = dir_entry.substring(0, 3);

	    f_len = Integer.parseInt(dir_entry.substring(3, 7));
	    f_pos = Integer.parseInt(dir_entry.substring(7, 12));

	    /*
	     * retrieve the field data, and strip off the FT character
	     * at the end.
	     */

	    String field = mrc.substring(dir_pos+f_pos,
					 dir_pos+f_pos+f_len-1);

	    /*
	     * each field is stored in a Field object, which is added
	     * to the linked list of fields.
	     */

	    fieldList.add(new Field(f_tag, field));
	}

	// the DBCN is taken from the 001 field
	DBCN = (getFirstField("001").getContents()).trim();
    }

    /**
     * creates a string from the specified integer, zero-filling the
     * string to be of length nplaces.  for example, intLZ(30,2) would
     * return the string 30.  intLZ(30,5) would return 00030.
     */
    private String intLZ(int i, int nplaces)
    {
	// Only four zeros are added, so the result is right-aligned. A number with more digits than
	// nplaces keeps only its last digits, for example intLZ(123456,5) gives "23456".
	String res = "0000" + Integer.toString(i);
    	int rl = res.length();
	return res.substring(rl-nplaces, rl);
    }

    private final int DIR_ENTRY_SIZE = 12;
    private final int LEADER_SIZE = 24;

    private final char SF = (char) 0x1f; // subfield indicator
    private final char FT = (char) 0x1e; // field terminator
    private final char RT = (char) 0x1d; // record terminator

    private String leader;
    private String DBCN;

    private LinkedList fieldList;
}
