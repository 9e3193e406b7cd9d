/*
 * Holds one item's id, barcode and enumeration, and orders items by a normalized form of the
 * enumeration. The ApiDataGroup constructor reads the three values and derives the normalized
 * string at once. compareTo then uses that string through Comparable, so Collections.sort can
 * order a list of items.
 */
package edu.ucla.library.libservices.voyager.objects;

import edu.ucla.library.libservices.voyager.api.core.ApiDataGroup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Item implements Comparable
{
    private int itemId = 0;
    private String barcode = null;
    private String enumeration = null;
    private String normalizedEnumeration = null;

    public Item(int id)
    {
        itemId = id;
    }

    /**
     * Integer.parseInt throws NumberFormatException if the group's id value is null or
     * non-numeric.
     */
    public Item(ApiDataGroup group)
    {
        itemId = Integer.parseInt(group.getValue("IM"));
        barcode = group.getValue("IB");
        enumeration = group.getValue("EN");

        normalizeEnumeration();
    }

    /**
     * Compares the normalized strings lexicographically; an item with no enumeration has "" and
     * sorts before every item that has one.
     */
    public int compareTo(Item o)
    {
        if (getNormalizedEnumeration().compareTo(o.getNormalizedEnumeration()) < 0)
        {
            return -1;
        }
        else if (getNormalizedEnumeration().compareTo(o.getNormalizedEnumeration()) > 0)
        {
            return 1;
        }
        else
        {
            return 0;
        }
    }

    /**
     * The buffer's text goes into the matcher before the buffer is cleared, so the same buffer
     * serves as both input and output. The replacement strings passed here contain no $ or
     * backslash, so they are inserted literally.
     */
    private void updateBuffer(StringBuffer buffer, String regExp, String replString)
    {
        Pattern pattern = Pattern.compile(regExp);
        Matcher matcher = pattern.matcher(buffer.toString());

        buffer.setLength(0);

        while (matcher.find())
        {
            matcher.appendReplacement(buffer, replString);
        }

        matcher.appendTail(buffer);
    }

    private void normalizeEnumeration()
    {
        if (enumeration != null)
        {
            // Upper-casing first lets the month patterns match any case: "v.12 jan. 2001" becomes
            // "V.12 JAN. 2001" and then "V.12 001 2001".
            StringBuffer buffer = new StringBuffer(enumeration.toUpperCase());

            Pattern pattern;
            Matcher matcher;

            updateBuffer(buffer, "JAN[\\.]*", "001");
            updateBuffer(buffer, "FEB[\\.]*", "002");
            updateBuffer(buffer, "MAR[\\.]*", "003");
            updateBuffer(buffer, "APR[\\.]*", "004");
            updateBuffer(buffer, "MAY[\\.]*", "005");
            // JUNE and JULY are replaced before JUN and JUL; in the other order "JUNE" would
            // become "006E".
            updateBuffer(buffer, "JUNE", "006");
            updateBuffer(buffer, "JUN[\\.]*", "006");
            updateBuffer(buffer, "JULY", "007");
            updateBuffer(buffer, "JUL[\\.]*", "007");
            updateBuffer(buffer, "AUG[\\.]*", "008");
            updateBuffer(buffer, "SEP[\\.]*", "009");
            updateBuffer(buffer, "OCT[\\.]*", "010");
            updateBuffer(buffer, "NOV[\\.]*", "011");
            updateBuffer(buffer, "DEC[\\.]*", "012");

            // The ^ anchor strips these labels only at the start of the enumeration.
            updateBuffer(buffer, "^INDEX:[ ]*", "");
            updateBuffer(buffer, "^SUPP:[ ]*", "");
            updateBuffer(buffer, "^SUPPLEMENT:[ ]*", "");

            String padding = "0000000000";
            
            // Each run of fewer than 10 digits is left-padded with zeros to 10, so string order
            // matches numeric order. For example, "V.12 001 2001" becomes "V.0000000012 0000000001
            // 0000002001", and "v.9" then sorts before "v.12". Runs of 10 or more digits are kept
            // unchanged.
            pattern = Pattern.compile("\\d+");
            matcher = pattern.matcher(buffer.toString());

            buffer.setLength(0);

            while (matcher.find())
            {
                if (matcher.group().length() < 10)
                {
                    String padded = padding + matcher.group();

                    matcher.appendReplacement(buffer, padded
                            .substring(padded.length() - 10));
                }
                else
                {
                    matcher.appendReplacement(buffer, matcher.group());
                }
            }

            matcher.appendTail(buffer);

            normalizedEnumeration = buffer.toString();
        }
        else
        {
            normalizedEnumeration = "";
        }
    }

    public String getBarcode()
    {
        return barcode;
    }

    public String getEnumeration()
    {
        return enumeration;
    }

    public int getItemId()
    {
        return itemId;
    }

    public String getNormalizedEnumeration()
    {
        return normalizedEnumeration;
    }

    /**
     * Raw Comparable bridge; a non-Item argument throws ClassCastException.
     */
    public int compareTo(Object o)
    {
        return compareTo((Item) o);
    }

}
