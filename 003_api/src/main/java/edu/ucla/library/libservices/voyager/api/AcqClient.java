package edu.ucla.library.libservices.voyager.api;

import edu.ucla.library.libservices.voyager.objects.Fund;
import edu.ucla.library.libservices.voyager.objects.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * API client for dealing with the Voyager XMLAPI interface for Acquisitions.
 *
 */
public final class AcqClient
	extends VoyagerClient
{
	/**
	 * Constructor.
	 * @param propFileName the name of a properties file containing Voyager and other configuration information.
	 * @param debugFlag flag indicating whether debugging information should be logged.
	 */
	public AcqClient(
		final String propFileName,
		final boolean debugFlag)
	{
		super(propFileName, "", debugFlag);
	}

	/**
	 * Constructor.
	 * @param propFileName the name of a properties file containing Voyager and other configuration information.
	 */
	public AcqClient(
		final String propFileName)
	{
		this(propFileName, false);
	}

	/**
	 * Associate a list of locations with a ledger.
	 * @param ledgerId The ledger ID.
	 * @param locs The list of locations to process.
	 * @throws VoyagerException
	 */
	public void addLocsToLedger(final int ledgerId, final List<Location> locs)
		throws VoyagerException
	{
		request = new ApiRequest(appCode, "");
		addParameter("LGID", ledgerId);

		for (Location loc : locs)
		{
			addParameter("LCID", loc.getLocId());
		}

		doRequest();

		if (getReturnCode() != 0)
		{
			throw new VoyagerException(getResponse());
		}
	}

	/**
	 * Create a fund in a given ledger, with fields set by passed arguments.
	 * @param fundLedgerId the ledger ID.
	 * @param parentFundId the ID of the parent fund.
	 * @param fundCategory the category ID of the fund.
	 * @param fundName the name of the fund.
	 * @param fundCode the fund code.
	 * @param fundType the fund type.
	 * @param institutionId the ID of the institution.
	 * @param origAllocation the original allocated amount of the fund.
	 * @param publicNote a public note about the new fund.
	 * @return the new fund ID.
	 */
	public int createFund(final int fundLedgerId, final int parentFundId,
	              final int fundCategory, final String fundName, final String fundCode,
	              final int fundType, final String institutionId, final int origAllocation,
	              final String publicNote) throws VoyagerException {
		request = new ApiRequest(appCode, "");

		addParameter("LGID", fundLedgerId);
		addParameter("", parentFundId);
		addParameter("", fundName);
		addParameter("", fundCategory);
		addParameter("", fundType);
		addParameter("", publicNote);
		addParameter("", origAllocation);
		addParameter("", fundCode);
		addParameter("IFID", institutionId);
		addParameter("", "");
		addParameter("", "");
		addParameter("", "");
		addParameter("", "");
		addParameter("", "");
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", "");
		addParameter("", "");

		doRequest();

		if (getReturnCode() == 0) {
			return getSingleValueInt("");
		} else {
			throw new VoyagerException(getResponse());
		}
	}

	/**
	 * Create a fund in a given ledger, with fields set by passed arguments.
	 * @param fund The fund object.
	 * @param note Note to attach to the fund.
	 * @return the new fund ID.
	 */
	public int createFund(final Fund fund,
						  final String note) throws VoyagerException {
		return createFund(fund.getLedgerId(),
						  fund.getParentFundId(),
						  fund.getFundCategory(),
						  fund.getFundName(),
						  fund.getFundCode(),
						  fund.getFundType(),
						  fund.getInstitutionId(),
						  fund.getOrigAllocation(),
						  note);
	}

	/**
	 * Create a ledger.
	 * @param ledgerName the name of the ledger.
	 * @param fiscalPeriodId the fiscal period ID.
	 * @param acqPolicyId the acquisitions policy ID.
	 * @param description the ledger description.
	 * @return the new ledger ID.
	 */
	public int createLedger(final String ledgerName, 
							final int fiscalPeriodId,
							final int acqPolicyId,
							final String description) throws VoyagerException {
		request = new ApiRequest(appCode, "");
		
		addParameter("", ledgerName);
		addParameter("FPID", fiscalPeriodId);
		addParameter("APID", acqPolicyId);
		addParameter("", description);
		addParameter("", "");
		addParameter("", "");
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", 0);
		addParameter("", "");
		addParameter("", "");
		
		doRequest();
		
		if (getReturnCode() == 0) {
			return getSingleValueInt("LGID");
		} else {
			throw new VoyagerException(getResponse());
		}
	}

	/**
	 * Delete an Acquisitions ledger.
	 * @param ledgerId The ledger ID to delete.
	 * @throws VoyagerException
	 */
	public void deleteLedger(final int ledgerId)
		throws VoyagerException
	{
		request = new ApiRequest(appCode, "DELLG");
		addParameter("LGID", ledgerId);
		doRequest();

		if (getReturnCode() != 0)
		{
			throw new VoyagerException(getResponse());
		}
	}

	/**
	 * Get the ID of a named acquisitions policy. Only policies for fund PO types are returned by
	 * {@link #getAcqPolicyIds()}.
	 * @param acqPolicyName the name of the acquisitions policy.
	 * @return the acquisitions policy ID.
	 */
	public int getAcqPolicyId(final String acqPolicyName)
	{
		getAcqPolicyIds();
		return lookupValueInt("APID", "", acqPolicyName);
	}

	/**
	 * Get the IDs of the acquisitions policies defined for fund POs. If you then want to get the name of a policy by
	 * its ID, use the response method {@link #lookupValue(String, String, String)}. If you want to answer the question,
	 * 'what's the ID of an acquisitions policy by name, use {@link #getAcqPolicyId}.
	 */
	public void getAcqPolicyIds()
	{
		request = new ApiRequest(appCode, "");
		addParameter("PFID", 4);
		doRequest();
	}

	/**
	 * Get the ID of a named fiscal period.
	 * @param fiscalPeriodName the name of the fiscal period.
	 * @return the fiscal period ID.
	 */
	public int getFiscalPeriodId(final String fiscalPeriodName)
	{
		getFiscalPeriods();
		return lookupValueInt("FPID", "", fiscalPeriodName);
	}

	/**
	 * Get the fiscal periods. The results are left in the last response.
	 */
	public void getFiscalPeriods()
	{
		request = new ApiRequest(appCode, "GETAFP");
		doRequest();
	}

	/**
	 * Get all locations.
	 * @return List of locations.
	 */
	public List<Location> getLocs() {
		request = new ApiRequest(appCode, "GETLOCS");
		doRequest();

		List<Location> locs = new ArrayList<Location>();
		int dataGroupCount = getResponse().getDataGroupCount();

		for (int i = 1; i <= dataGroupCount; i++) {
			locs.add(new Location(getSingleValueInt("LCID", i), getSingleValue("", i), getSingleValue("", i)));
		}

		return locs;
	}

	/**
	 * Update a Purchase Order Line with new costs. All values are in pennies.
	 *
	 * @param poLine The ID of the PO Line item to update.
	 * @param fund The Fund ID.
	 * @param ledger The id of the ledger that this fund is in.
	 * @param cost Total expected cost (in pennies).
	 * @param actual Actual cost (in pennies).
	 * @param encumbrance Current encumbrance cost (in pennies).
	 * @param comment Comment for this update.
	 *
	 * @throws VoyagerException
	 */
	public void updatePoLineFund(final int poLine,
					final int fund,
					final int ledger,
					final int cost,
					final int actual,
					final int encumbrance,
					final String comment)
		throws VoyagerException
	{
		request = new ApiRequest(appCode, "UPAPO");

		addParameter("", poLine);
		addParameter("", comment); // Comment
		addParameter("", "YES");
		addParameter("", 3);
		addParameter("CPID", fund);
		addParameter("LGID", ledger);
		addParameter("", cost); // total expected price for PO Line in pennies
		addParameter("", actual); // total actual price for PO Line in pennies
		addParameter("", encumbrance); // encumbrance cost for PO Line in pennies

		doRequest();

		if (getReturnCode() != 0)
		{
			throw new VoyagerException(getResponse());
		}
	}
}
