package edu.ucla.library.marc;

/**
 * This object contains the content in a subfield within a field.
 * It contains the subfield code and contents.
 *
 * @see Field
 */
public class Subfield
{
    /**
     * class constructor
     *
     * @param sfcode the subfield code
     * @param contents the contents of the subfield
     * @see Subfield
     */
    public Subfield(String sfcode, String contents)
    {
	// Both values are stored as given. Null is not checked and no length is enforced on the code.
	this.sfcode = sfcode;
	this.contents = contents;
    }

    /**
     * returns a string representation of the subfield: the subfield
     * code followed by its contents
     *
     * @return the subfield, printed as a string
     */
    public String toString()
    {
	// No SF delimiter or separator is added. The code is followed directly by the contents.
	return sfcode + contents;
    }

    /** gets the subfield code */
    public String getSfcode()
    {
	return sfcode;
    }

    /** gets the subfield contents */
    public String getContents()
    {
	return contents;
    }

    /** sets the subfield contents */
    public void setContents(String c)
    {
	// The contents are replaced in place, so this affects every holder of this object.
	contents = c;
    }

    /** sets the subfield code */
    public void setSfcode(String c)
    {
	sfcode = c;
    }

    private String sfcode;
    private String contents;
}
