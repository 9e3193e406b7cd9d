package edu.ucla.library.libservices.voyager.api.client;

import edu.ucla.library.libservices.voyager.api.core.ApiRequest;

/**
 * Client for the CIRC application; its fee calls return the raw return code instead of throwing.
 */
public final class CircClient
    extends VoyagerClient
{
    /**
     * Create new instance based on contents of the specified properties file
     * @param filename Name of file
     * @param debugFlag Output debugging info?
     */
    public CircClient( final String filename,
                       final boolean debugFlag )
    {
        super( filename, "CIRC", debugFlag );
        // This must run after super() has loaded the properties; if voyager.dbkey is missing,
        // dbKey is null and UBID becomes "1@null".
        dbKey = this.getProperty( "voyager.dbkey" );
    }

    /**
     * Create new instance based on contents of the specified properties file
     * @param filename Name of file
     */
    public CircClient( final String filename )
    {
        this( filename, false );
    }

    /**
     * Add fee/fine for a patron
     * @param patronId Patron ID
     * @param patronAddressId Address ID
     * @param transactionCode Fine/fee code
     * @param memo Memo
     * @param feeId Fee / fine ID (?)
     *
     * @return Return code
     */
    public int addFeePost( final String patronId,
                           final String patronAddressId,
                           final String transactionCode,
                           final String memo,
                           final String feeId )
    {
        // set up request packet
        request = new ApiRequest( appCode, "ADDFEEPOST" );
        // These calls go to request directly rather than through the helpers, which reach the same
        // object.
        request.addParameter( "PI", patronId );
        request.addParameter( "PA", patronAddressId );
        request.addParameter( "TC", transactionCode );
        request.addParameter( "MT", memo );
        request.addParameter( "NO", "" );
        // UBID is built as "1@" followed by the database key, so a key of XYZ gives "1@XYZ".
        request.addParameter( "UBID", "1@" + dbKey ); // UBID db#
        request.addParameter( "UDM", "N" );
        request.addParameter( "FI", feeId );

        // send request
        doRequest();
        return getReturnCode();
    }

    /**
     * Add fine / fee for a patron.
     *
     * @param patronId Patron ID
     * @param itemBarcode Item barcode
     * @param transactionCode Fine/fee code
     * @param amount Amount
     *
     * @return Return code
     */
    public int addFineFee( final String patronId,
                           final String itemBarcode,
                           final String transactionCode,
                           final String amount )
    {
        // set up request packet
        request = new ApiRequest( appCode, "ADDFINEFEE" );
        request.addParameter( "PI", patronId );
        request.addParameter( "UBID", "1@" + dbKey ); // UBID db#
        request.addParameter( "IB", itemBarcode );
        request.addParameter( "TC", transactionCode );
        request.addParameter( "AM", amount );
        request.addParameter( "UDM", "N" );

        // send request
        doRequest();
        return getReturnCode();
    }
    // member data
    private String dbKey = "";
}
