/*
 * Tests that CircClient's fee and fine calls return the server's return code instead of throwing:
 * 0 when accepted, 1 for a fee id that is not on patron 82 or for an unknown barcode.
 */
import static org.junit.Assert.assertEquals;

import edu.ucla.library.libservices.voyager.api.client.CircClient;

import org.junit.Test;

public class CircClientTest {
    @Test
    public void postsFeesAndFinesAndReturnsTheErrorCode() throws Exception {
        CircClient circ = new CircClient(new StandIn().properties);

        assertEquals(0, circ.addFeePost("81", "1", "LOST", "Lost book", "91"));
        assertEquals(0, circ.addFineFee("82", "L0051101", "OVERDUE", "2.50"));
        assertEquals(1, circ.addFeePost("82", "1", "LOST", "Not this patron's fee", "91"));
        assertEquals(1, circ.addFineFee("82", "NOSUCHBARCODE", "OVERDUE", "2.50"));
    }
}
