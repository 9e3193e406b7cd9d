/*
 * Tests AcqClient against the VoyagerServer that StandIn starts, covering lookups of fiscal
 * period, policy and locations, creation of a ledger and funds, moving a PO line copy, deleting a
 * ledger, and requests that the server rejects. Each test makes its own StandIn, which loads
 * stubs/voyager-data.txt afresh, so a ledger created in one test is unknown to the others. The
 * expected ids come from that data and from the ids the server gives out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.ucla.library.libservices.voyager.api.client.AcqClient;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;
import edu.ucla.library.libservices.voyager.objects.Fund;
import edu.ucla.library.libservices.voyager.objects.Location;

import java.util.List;

import org.junit.Test;

public class AcqClientTest {
    @Test
    public void looksUpPeriodsPoliciesAndLocations() throws Exception {
        AcqClient acq = new AcqClient(new StandIn().properties);

        assertEquals(22, acq.getFiscalPeriodId("FY2027"));
        assertEquals(32, acq.getAcqPolicyId("Branch"));
        List<Location> locations = acq.getLocs();
        assertEquals(3, locations.size());
        assertEquals(12, locations.get(1).getLocId());
        assertEquals("biom", locations.get(1).getCode());
        assertEquals("Biomedical Library", locations.get(1).getName());
    }

    @Test
    public void createsLedgerAndFundsMovesPoLineThenDeletesLedger() throws Exception {
        AcqClient acq = new AcqClient(new StandIn().properties);

        int ledger = acq.createLedger("Books 2027", 22, 31, "N");
        assertEquals(42, ledger);
        acq.addLocsToLedger(ledger, acq.getLocs());
        int fund = acq.createFund(ledger, 0, 1, "Serials", "SER", 2, "UCLA", 50000, "N");
        assertEquals(53, fund);
        // The parent is the fund created just above, so this one is made under it, and the new id
        // is returned.
        assertEquals(54, acq.createFund(new Fund(ledger, fund, 1, "Science", "SCI", 2, "UCLA", 200), "N"));
        acq.updatePoLineFund(61, 71, ledger, 54, 0, 1500, "PO-1");
        acq.deleteLedger(ledger);
        try {
            // A second delete of the same ledger is rejected, and the exception message names the
            // request code and its return code.
            acq.deleteLedger(ledger);
            fail();
        } catch (VoyagerException e) {
            assertEquals("Unknown error attempting request DELLG; return code = 1", e.getMessage());
        }
    }

    @Test
    public void unknownDataRaisesVoyagerException() throws Exception {
        AcqClient acq = new AcqClient(new StandIn().properties);
        // Counts the calls that throw; each call names an id the server has no record of, so the
        // count must reach 3.
        int failures = 0;
        try {
            acq.createLedger("Books", 99, 31, "N");
        } catch (VoyagerException e) {
            failures++;
        }
        try {
            acq.createFund(new Fund(41, 99, 1, "Orphan", "ORP", 2, "UCLA", 0), "N");
        } catch (VoyagerException e) {
            failures++;
        }
        try {
            acq.updatePoLineFund(61, 72, 41, 51, 0, 0, "PO-1");
        } catch (VoyagerException e) {
            failures++;
        }
        assertEquals(3, failures);
    }
}
