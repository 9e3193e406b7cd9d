/*
 * Tests ItemSorter and the ItemSorterTest program against the VoyagerServer that StandIn starts.
 * One test captures what main prints for holdings 1002, another launches main in a child JVM with
 * too few arguments to check usage text and exit code, and the last resequences items by an id
 * string and then reads them sorted and unsorted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.library.libservices.voyager.ItemSorterTest;
import edu.ucla.library.libservices.voyager.objects.Item;
import edu.ucla.library.libservices.voyager.objects.ItemSorter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;

public class ItemSorterProgramTest {
    @Test
    public void printsItemsAsStoredThenSortedWithTheirKeys() throws Exception {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // The arguments are the properties file path and the holdings id.
            ItemSorterTest.main(new String[] {new StandIn().properties, "1002"});
        } finally {
            System.setOut(stdout);
        }
        String nl = System.getProperty("line.separator");
        // Items print first as stored, "barcode : enumeration", then sorted, tab-separated with
        // their normalized key; c.1 moves first because C.0000000001 is less than C.0000000002.
        assertEquals(nl + "Items (before):" + nl + "L0051101 : c.2" + nl + "L0051102 : c.1" + nl
                + nl + "Items (after):" + nl + "L0051102\tc.1\tC.0000000001" + nl
                + "L0051101\tc.2\tC.0000000002" + nl, out.toString());
    }

    @Test
    public void wrongArgumentCountPrintsUsage() throws Exception {
        // main ends the JVM with exit code 1, so it runs in a child process with the same java
        // binary and classpath.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                ItemSorterTest.class.getName(), "1001").start();
        InputStream err = process.getErrorStream();
        // The "\\A" delimiter makes the whole stream one token, and reading it before waitFor
        // keeps a full pipe from blocking the child.
        String usage = new Scanner(err).useDelimiter("\\A").next();
        assertEquals(1, process.waitFor());
        assertTrue(usage.startsWith("Usage: ItemSorterTest server version port mfhdid"));
    }

    @Test
    public void resequenceByIdStringThenGetItemsSortedAndNot() throws Exception {
        StandIn standIn = new StandIn();
        ItemSorter sorter = new ItemSorter("localhost", "2006.1", standIn.port);

        // Named items 5007 then 5001 move to the front in that order, and 5002, not named, keeps
        // its place after them.
        sorter.resequenceItems("5007,5001");
        List<Item> stored = sorter.getItems(1001, false);
        assertEquals(5007, stored.get(0).getItemId());
        assertEquals(5001, stored.get(1).getItemId());
        assertEquals(5002, stored.get(2).getItemId());

        // With true the items come back sorted by normalized enumeration, so "Supp: v.1" comes
        // first and "v.10 Index" is the seventh.
        List<Item> sorted = sorter.getItems(1001, true);
        assertEquals("Supp: v.1", sorted.get(0).getEnumeration());
        assertEquals("v.10 Index", sorted.get(6).getEnumeration());
    }
}
