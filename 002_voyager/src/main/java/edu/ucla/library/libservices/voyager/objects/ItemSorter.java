/*
 * Fetches the items of one record through a CatClient, can sort them by Item's normalized
 * enumeration, and sends an item order back for resequencing. Both constructors only create the
 * client, and every later call goes through it. Client errors are printed rather than thrown.
 */
package edu.ucla.library.libservices.voyager.objects;

import java.util.Collections;

import edu.ucla.library.libservices.voyager.api.client.CatClient;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;

import java.util.ArrayList;
import java.util.List;

public class ItemSorter
{
    private CatClient cat;

    public ItemSorter(String hostname, String version, int port)
    {
        cat = new CatClient(hostname, version, port, false);
    }

    public ItemSorter(String propfile)
    {
        cat = new CatClient(propfile);
    }

    /**
     * Returns null when the fetch fails, because the exception is only printed and items keeps its
     * initial value; sorting is skipped in that case.
     */
    public List<Item> getItems(int mfhdId, boolean sort)
    {
        List<Item> items = null;

        try
        {
            items = cat.getItems(mfhdId);
        }
        catch (VoyagerException e)
        {
            e.printStackTrace();

            e.printResponse();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (sort && items != null)
        {
            Collections.sort(items);
        }

        return items;
    }

    public void resequenceItems(List<Item> items)
    {
        try
        {
            cat.resequenceItems(items);
        }
        catch (VoyagerException e)
        {
            e.printStackTrace();

            e.printResponse();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Expects comma-separated ids such as "12,7,30", which give items 12, 7 and 30 in that order,
     * each carrying only its id. Parsing happens outside any try, so a non-numeric part such as "
     * 7" throws NumberFormatException to the caller.
     */
    public void resequenceItems(String ids)
    {
        List<Item> items = new ArrayList<Item>();

        String[] strs = ids.split(",");

        for (String str: strs)
        {
            items.add(new Item(Integer.parseInt(str)));
        }

        resequenceItems(items);
    }

    /**
     * Fetches the items twice, once unsorted and once sorted. If a fetch returns null, the loop's
     * NullPointerException is caught and printed below.
     */
    public void test(int mfhdId)
    {
        List<Item> items = null;

        try
        {
            items = getItems(mfhdId, false);

            System.out.println("\nItems (before):");

            for (Item item: items)
            {
                System.out.println(item.getBarcode() + " : " + item.getEnumeration());
            }

            items = getItems(mfhdId, true);

            System.out.println("\nItems (after):");

            for (Item item: items)
            {
                System.out.println(item.getBarcode() + "\t" + item.getEnumeration() + "\t"
                        + item.getNormalizedEnumeration());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
