package edu.ucla.library.libservices.voyager.api.client;

import edu.ucla.library.libservices.voyager.api.core.ApiRequest;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;
import edu.ucla.library.libservices.voyager.objects.Fund;
import edu.ucla.library.libservices.voyager.objects.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the ACQ application; each public call replaces the shared request, sends it and reads
 * the one response it gets back.
 */
public final class AcqClient
    extends VoyagerClient
{
    public AcqClient( final String propertiesFilename,
                      final boolean debugFlag )
    {
        // The "ACQ" app code both tags every request and selects the voyager.acqsvr port property
        // in the base constructor.
        super( propertiesFilename, "ACQ", debugFlag );
    }

    public AcqClient( final String propertiesFilename )
    {
        this( propertiesFilename, false );
    }

    /**
     * Add Locations to a Ledger
     * @param ledgerId Ledger Id
     * @param locations List of locations to add
     * @throws VoyagerException Every exception which arises during processing
     */
    public void addLocsToLedger( final int ledgerId,
                                 final List<Location> locations )
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "NLGLOC" );
        // The ledger goes first, then one LCID per location, so an empty list sends a request with
        // only the ledger ID.
        addParameter( "LGID", ledgerId );
        for ( Location location : locations )
        {
            addParameter( "LCID", location.getLocId() );
        }

        // send request, see if it worked
        doRequest();
        // Any non-zero return code is treated as failure, and the whole response travels inside
        // the exception.
        if ( getReturnCode() != 0 )
        {
            throw new VoyagerException( getResponse() );
        }
    }

    /**
     * Create new Fund
     *
     * @param ledgerId Ledger ID to add fund to
     * @param parentFundId Parent Fund ID (0 if top-level fund)
     * @param fundCategory Fund category
     * @param fundName Fund name
     * @param fundCode Fund code
     * @param fundType Fund type - 1 Penny, 2 Dollar
     * @param institutionId Institution ID
     * @param origAllocation Original allocation
     * @param copyOption Copy option code (N/KMOA/SCWCM)
     *
     * @return New fund ID
     *
     * @throws VoyagerException Every exception which arises during processing
     */
    public int createFund( final int ledgerId,
                           final int parentFundId,
                           final int fundCategory,
                           final String fundName,
                           final String fundCode,
                           final int fundType,
                           final String institutionId,
                           final int origAllocation,
                           final String copyOption )
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "NEWFD" );
        // The caller's values are added in this order; the fixed defaults that follow are appended
        // after them.
        addParameter( "LGID", ledgerId );
        addParameter( "PF", parentFundId );
        addParameter( "FN", fundName );
        addParameter( "CT", fundCategory );
        addParameter( "FT", fundType );
        addParameter( "COP", copyOption );
        addParameter( "OA", origAllocation );
        addParameter( "FC", fundCode );
        addParameter( "IFID", institutionId );
        // remaining parameters get fixed default values
        addParameter( "XO", "N" ); // oordinary fund
        addParameter( "O", "N" ); // ordinary fund
        addParameter( "X", "N" ); // encumbrance fund
        // Begin and end dates are sent as empty strings, with no date value.
        addParameter( "BD", "" ); // begin date
        addParameter( "ED", "" ); // end date
        // All warning amounts and percentages are zero, so the new fund gets no warning thresholds
        // from this call.
        addParameter( "OW", 0 ); // warning amount for ordinary fund
        addParameter( "XW", 0 ); // warning amount for encumbrance fund
        addParameter( "OP", 0 ); // warning % for ordinary fund
        addParameter( "XP", 0 ); // warning % for encumbrance fund
        addParameter( "UCP", 0 ); // user-defined warning alert % for ordinary fund
        addParameter( "UXP", 0 ); // user-defined warning alert % for encumbrance fund
        addParameter( "OF", "" ); // ordinary fund desc
        addParameter( "XF", "" ); // encumbrance fund desc

        // send request, bail on error
        doRequest();
        // Only return code 0 counts as success, and the new ID is then read from the FID value of
        // the response.
        if ( getReturnCode() == 0 )
        {
            return getSingleValueInt( "FID" );
        }
        else
        {
            throw new VoyagerException( getResponse() );
        }
    }

    /**
     * Create new Fund
     *
     * @param fund New fund object
     * @param copyOption Copy option code (N/KMOA/SCWCM)
     * @throws VoyagerException Every exception which arises during processing
     */
    public int createFund( final Fund fund,
                           final String copyOption )
        throws VoyagerException
    {
        // Every fund field except the copy option comes from the Fund object; a null fund throws
        // NullPointerException here.
        return this.createFund( fund.getLedgerId(),
                                fund.getParentFundId(),
                                fund.getFundCategory(),
                                fund.getFundName(),
                                fund.getFundCode(),
                                fund.getFundType(),
                                fund.getInstitutionId(),
                                fund.getOrigAllocation(),
                                copyOption );
    }

    /**
     * Create new Ledger
     *
     * @param ledgerName Ledger name
     * @param fiscalPeriodId Fiscal period ID
     * @param acqPolicyId Acquisitions policy ID
     * @param copyLedger Copy option
     *
     * @return New Ledger ID
     *
     * @throws VoyagerException Every exception which arises during processing
     */
    public int createLedger( final String ledgerName,
                             final int fiscalPeriodId,
                             final int acqPolicyId,
                             final String copyLedger )
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "NEWLG" );
        // Ledger creation follows the fund pattern: caller values first, then fixed defaults with
        // zero warnings and empty fund lists.
        addParameter( "LN", ledgerName );
        addParameter( "FPID", fiscalPeriodId );
        addParameter( "APID", acqPolicyId );
        addParameter( "COP", copyLedger );
        // defaults
        addParameter( "O", "N" );
        addParameter( "X", "N" );
        addParameter( "OW", 0 ); // warning amount
        addParameter( "XW", 0 ); // warning amount
        addParameter( "OP", 0 ); // warning percent
        addParameter( "XP", 0 ); // warning percent
        addParameter( "UCP", 0 ); // warning user %
        addParameter( "UXP", 0 ); // warning user % (for commitments)
        addParameter( "OF", "" ); // Allocation funds
        addParameter( "XF", "" ); // Encumbrance funds

        // send request
        doRequest();
        if ( getReturnCode() == 0 )
        {
            // On success the new ledger ID is read from the LGID value of the response.
            return getSingleValueInt( "LGID" );
        }
        else
        {
            throw new VoyagerException( getResponse() );
        }
    }

    /**
     * Delete ledger
     * @param ledgerId Ledger ID
     * @throws VoyagerException Every exception which arises during processing
     */
    public void deleteLedger( final int ledgerId )
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "DELLG" );
        addParameter( "LGID", ledgerId );

        // send request, bail on error
        doRequest();
        if ( getReturnCode() != 0 )
        {
            throw new VoyagerException( getResponse() );
        }
    }

    /**
     * Get ACQ Policy ID for given ACQ Policy name
     * @param policyName Acquisitions policy name
     * @return Acquisitions policy ID
     */
    public int getAcqPolicyId( final String policyName )
    {
        // This makes a fresh server round trip on each call, because the lookup reads whatever
        // response is current.
        this.getAcqPolicyIds();
        // This searches the data groups for the one whose APN equals the given name and returns
        // its APID; the return code is not checked first.
        return lookupValueInt( "APID", "APN", policyName );
    }

    /**
     * Get ACQ Policy IDs
     */
    public void getAcqPolicyIds()
    {
        request = new ApiRequest( appCode, "GETVPG" );
        // The request always carries PFID 4; the same value is sent on every call.
        addParameter( "PFID", 4 );
        doRequest();
    }

    /**
     * Get fiscal period ID for a period name
     * @param periodName Period name
     * @return Period ID
     */
    public int getFiscalPeriodId( final String periodName )
    {
        // This refreshes the response so the lookup below searches the fiscal period list.
        getFiscalPeriods();
        // This matches on the FN tag and returns FPID; no error check is made when no period
        // matches.
        return lookupValueInt( "FPID", "FN", periodName );
    }

    /**
     * Retrieve fiscal periods
     */
    public void getFiscalPeriods()
    {
        request = new ApiRequest( appCode, "GETAFP" );
        doRequest();
    }

    /**
     * Get locations
     * @return List of locations
     */
    public List<Location> getLocs()
    {
        request = new ApiRequest( appCode, "GETLOCS" );
        doRequest();
        final List<Location> out = new ArrayList<Location>();
        // Data groups are indexed from 1, so the loop runs from 1 through total inclusive.
        final int total = getResponse().getDataGroupCount();
        for ( int i = 1; i <= total; i++ )
        {
            // Each group supplies the location ID, code and name; the return code is not checked,
            // so a failed call can give an empty list.
            out.add( new Location( getSingleValueInt( "LCID", i ),
                                   getSingleValue( "LC", i ),
                                   getSingleValue( "LN", i ) ) );
        }
        return out;
    }

    /**
     * Move purchase order line to different fund
     * @param lineId Acquisition line ID
     * @param copyId Acquisition copy ID
     * @param ledgerId Ledger to move order to
     * @param fundId Fund to move order to
     * @param paidAmount Amount paid
     * @param allocatedAmount Amount allocated
     * @param orderId Order ID
     *
     * @throws edu.ucla.library.libservices.voyager.api.core.VoyagerException Every exception which arises during processing
     */
    public void updatePoLineFund( final int lineId,
                                  final int copyId,
                                  final int ledgerId,
                                  final int fundId,
                                  final int paidAmount,
                                  final int allocatedAmount,
                                  final String orderId )
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "UPAPO" );
        addParameter( "LID", lineId );
        addParameter( "OID", orderId );
        // OVR "YES" lets the change go ahead without the receiving check-in step.
        addParameter( "OVR", "YES" ); // bypass reception checkin
        // CGT 3 picks the fund-change operation among the kinds this command handles.
        addParameter( "CGT", 3 ); // change fund
        addParameter( "CPID", copyId );
        addParameter( "LGID", ledgerId );
        addParameter( "FID", fundId );
        addParameter( "P", paidAmount );
        addParameter( "A", allocatedAmount );

        // send request
        doRequest();
        if ( getReturnCode() != 0 )
        {
            throw new VoyagerException( getResponse() );
        }
    }
}
