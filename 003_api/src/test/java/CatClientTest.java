/*
 * Tests CatClient against the VoyagerServer that StandIn starts: reading a holdings' items over
 * several pages, storing a new item order, and the errors for an unknown item or holdings id.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.ucla.library.libservices.voyager.api.client.CatClient;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;
import edu.ucla.library.libservices.voyager.objects.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CatClientTest {
    private static String ids(List<Item> items) {
        List<Integer> ids = new ArrayList<Integer>();
        for (Item item : items) {
            ids.add(item.getItemId());
        }
        return ids.toString();
    }

    @Test
    public void getItemsReadsEveryPageThenResequenceStoresTheNewOrder() throws Exception {
        // Built from host, version and port here, and from a properties file in the second test.
        CatClient cat = new CatClient("localhost", "2006.1", new StandIn().port, false);

        List<Item> items = cat.getItems(1001); // seven items, three a page
        // All seven items come back in stored order although they arrive over several pages.
        assertEquals("[5001, 5002, 5003, 5004, 5005, 5006, 5007]", ids(items));
        assertEquals("L0051002", items.get(1).getBarcode());
        assertEquals("v.2 no.3 Mar. 1998", items.get(1).getEnumeration());

        Collections.reverse(items);
        // resequenceItems stores the list order, so reading again gives the items reversed.
        cat.resequenceItems(items);
        assertEquals("[5007, 5006, 5005, 5004, 5003, 5002, 5001]", ids(cat.getItems(1001)));
        try {
            // An Item built from an id alone, 9999, is unknown to the server, so the request fails
            // with return code 1.
            cat.resequenceItems(Collections.singletonList(new Item(9999)));
            fail();
        } catch (VoyagerException e) {
            assertEquals("Unknown error attempting request ITEMRESEQ; return code = 1", e.getMessage());
        }
        cat.close();
    }

    @Test
    public void unknownHoldingsIdRaisesVoyagerException() throws Exception {
        CatClient cat = new CatClient(new StandIn().properties);
        try {
            cat.getItems(999);
            fail();
        } catch (VoyagerException e) {
            assertEquals("Unknown error attempting request GETITEMS; return code = 1", e.getMessage());
        }
    }
}
