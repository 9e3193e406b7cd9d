/*
 * Runs one pass of the Voyager client library in order, with each step using ids from the one
 * before. AcqClient looks up a fiscal period, policy and locations, creates a ledger and two
 * funds, moves a PO line copy to the new sub-fund, and creates then deletes a scratch ledger.
 * CircClient then posts a fee and a fine and prints their return codes. ItemSorter then stores
 * holdings 1001 in sorted order and prints the stored order.
 */
import edu.ucla.library.libservices.voyager.api.client.AcqClient;
import edu.ucla.library.libservices.voyager.api.client.CircClient;
import edu.ucla.library.libservices.voyager.objects.Fund;
import edu.ucla.library.libservices.voyager.objects.Item;
import edu.ucla.library.libservices.voyager.objects.ItemSorter;
import edu.ucla.library.libservices.voyager.objects.Location;

import java.util.List;

/**
 * One short run of the Voyager API client library against the server that a properties file
 * names: java -cp target/backend.jar examples/VoyagerExample.java voyager.properties
 */
public class VoyagerExample {
    public static void main(String[] args) throws Exception {
        AcqClient acq = new AcqClient(args[0], true);
        acq.logon("opac", "secret"); // with debug on, the request and the response are dumped
        // Debug is turned off after logon, so later calls print only this program's own lines.
        acq.setDebug(false);

        int period = acq.getFiscalPeriodId("FY2027");
        int policy = acq.getAcqPolicyId("Central");
        System.out.println("fiscal period FY2027: " + period + ", policy Central: " + policy);
        List<Location> locations = acq.getLocs();
        for (Location location : locations) {
            System.out.println("location " + location.getLocId() + ": " + location.getCode() + ", " + location.getName());
        }

        int ledger = acq.createLedger("Books 2027", period, policy, "N");
        System.out.println("new ledger: " + ledger);
        // Only the first two locations are tied to the new ledger.
        acq.addLocsToLedger(ledger, locations.subList(0, 2));
        int fund = acq.createFund(ledger, 0, 1, "Serials", "SER", 2, "UCLA", 50000, "N");
        System.out.println("new fund: " + fund);
        // The parent is the fund created just above, so this fund is made under it.
        int subFund = acq.createFund(new Fund(ledger, fund, 1, "Serials: Science", "SERSCI", 2, "UCLA", 20000), "N");
        System.out.println("new fund under " + fund + ": " + subFund);
        acq.updatePoLineFund(61, 71, ledger, subFund, 0, 1500, "PO-1");
        System.out.println("PO line 61 copy 71 moved to fund " + subFund);
        // A separate ledger is deleted so that the ledger holding the new funds stays.
        int scratch = acq.createLedger("Scratch", period, policy, "N");
        acq.deleteLedger(scratch);
        System.out.println("ledger " + scratch + " created and deleted");
        acq.close();

        CircClient circ = new CircClient(args[0]);
        // Fee and fine calls return their code rather than throwing, with 0 for success.
        System.out.println("fee post return code: " + circ.addFeePost("81", "1", "LOST", "Lost book", "91"));
        System.out.println("fine return code: " + circ.addFineFee("82", "L0051101", "OVERDUE", "2.50"));
        circ.close();

        ItemSorter sorter = new ItemSorter(args[0]);
        // The sorted list is stored as the new order, so the unsorted read below prints items in
        // that sorted order.
        sorter.resequenceItems(sorter.getItems(1001, true));
        System.out.println("holdings 1001 as now stored:");
        for (Item item : sorter.getItems(1001, false)) {
            System.out.println(item.getBarcode() + " : " + item.getEnumeration());
        }
    }
}
