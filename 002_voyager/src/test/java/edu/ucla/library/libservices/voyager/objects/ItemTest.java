/*
 * Checks how Item normalizes enumeration text into a sort key and how Items order under
 * Collections.sort. Items are built from an ApiDataGroup with IM, IB and EN codes.
 */
package edu.ucla.library.libservices.voyager.objects;

import static org.junit.Assert.assertEquals;

import edu.ucla.library.libservices.voyager.api.core.ApiDataGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ItemTest {
    private static Item item(int id, String enumeration) {
        ApiDataGroup group = new ApiDataGroup();
        group.add("IM", Integer.toString(id));
        group.add("IB", "B" + id);
        group.add("EN", enumeration);
        return new Item(group);
    }

    @Test
    public void normalizesMonthsPrefixesAndNumbers() {
        // Text is uppercased, numbers are padded to ten digits and month names become month
        // numbers, so "Jan." gives 0000000001.
        assertEquals("V.0000000003 0000000001", item(1, "v.3 Jan.").getNormalizedEnumeration());
        assertEquals("0000000006 0000000007 0000000012", item(1, "June July dec").getNormalizedEnumeration());
        // A leading "Index:" or "Supp:" is dropped, while a later "Supp:", as in the
        // "Supplement:v.2 Supp: 1" case, is kept.
        assertEquals("V.0000000002", item(1, "Index: v.2").getNormalizedEnumeration());
        assertEquals("V.0000000002", item(1, "Supp: v.2").getNormalizedEnumeration());
        assertEquals("V.0000000002 SUPP: 0000000001", item(1, "Supplement:v.2 Supp: 1").getNormalizedEnumeration());
        // A number of more than ten digits is left at its full length.
        assertEquals("NO.12345678901 V.0000000002", item(1, "no.12345678901 v.2").getNormalizedEnumeration());
        // With no EN code the key is an empty string, not null.
        assertEquals("", new Item(new ApiDataGroup() {{ add("IM", "1"); }}).getNormalizedEnumeration());
    }

    @Test
    public void sortsByValueNotByText() {
        List<Item> items = new ArrayList<Item>();
        items.add(item(1, "v.10"));
        items.add(item(2, "v.9 Dec."));
        items.add(item(3, "Index: v.9"));
        items.add(item(4, "v.9 Feb."));
        // Padding makes v.10 sort after v.9, unlike plain text; "Index: v.9" normalizes to just
        // V.0000000009, so it precedes Feb (2) and Dec (12).
        Collections.sort(items);

        assertEquals(3, items.get(0).getItemId());
        assertEquals(4, items.get(1).getItemId());
        assertEquals(2, items.get(2).getItemId());
        assertEquals(1, items.get(3).getItemId());
    }
}
