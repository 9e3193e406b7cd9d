/*
 * Holds a location's numeric id, short code and name, set only by the constructor, as
 * AcqClient.getLocs returns them (for example 12, "biom", "Biomedical Library" in AcqClientTest).
 */
package edu.ucla.library.libservices.voyager.objects;

public class Location
{
    private int locId = 0;
    private String code = null;
    private String name = null;

    public Location(int locId, String code, String name)
    {
        this.locId = locId;
        this.code = code;
        this.name = name;
    }

    public int getLocId()
    {
        return locId;
    }

    public String getCode()
    {
        return code;
    }

    public String getName()
    {
        return name;
    }

}
