/*
 * Holds one fund's ledger id, parent fund id, category, name, code, type, institution id and
 * original allocation. The constructor sets every field and there are no setters, so a Fund keeps
 * its values for life. AcqClient.createFund accepts one; the tests pass 0 as parentFundId for a
 * fund with no parent and pass the id of a fund just created to make a fund under it.
 */
package edu.ucla.library.libservices.voyager.objects;

public class Fund
{
    private int ledgerId = 0;
    private int parentFundId = 0;
    private int fundCategory = 0;
    private String fundName = null;
    private String fundCode = null;
    private int fundType = 0;
    private String institutionId = null;
    private int origAllocation = 0;

    /**
     * Arguments follow field order, for example (ledger, fund, 1, "Science", "SCI", 2, "UCLA",
     * 200) in AcqClientTest.
     */
    public Fund(int ledgerId, int parentFundId, int fundCategory, String fundName,
                String fundCode, int fundType, String institutionId, int origAllocation)
    {
        this.ledgerId = ledgerId;
        this.parentFundId = parentFundId;
        this.fundCategory = fundCategory;
        this.fundName = fundName;
        this.fundCode = fundCode;
        this.fundType = fundType;
        this.institutionId = institutionId;
        this.origAllocation = origAllocation;
    }

    public int getLedgerId()
    {
        return ledgerId;
    }

    public int getParentFundId()
    {
        return parentFundId;
    }

    public int getFundCategory()
    {
        return fundCategory;
    }

    public String getFundName()
    {
        return fundName;
    }

    public String getFundCode()
    {
        return fundCode;
    }

    public int getFundType()
    {
        return fundType;
    }

    public String getInstitutionId()
    {
        return institutionId;
    }

    public int getOrigAllocation()
    {
        return origAllocation;
    }

}
