/*
 * Holds one row of the EACC mapping file: code, UCS character, alternate character and
 * description; only the UCS character has a getter.
 */
package edu.ucla.library.marc;

public class CJKData
{
  public CJKData(String eacc, char ucs, char altUCS, String description )
  {
    this.EACC = eacc;
    this.UCS = ucs;
    this.altUCS = altUCS;
    this.description = description;
  }

  private char UCS;
  private char altUCS = 0;
  private String EACC;
  String description = null;

  public char getUCS() {
    return UCS;
  }
}
