/*
 * Command-line entry point that builds an ItemSorter either from a server, version and port or
 * from a properties file. It then prints the items of one record before and after sorting.
 */
package edu.ucla.library.libservices.voyager;

import edu.ucla.library.libservices.voyager.objects.ItemSorter;

public class ItemSorterTest
{
    public static void main(String args[])
    {
        ItemSorter sorter = null;
        String server = null;
        String version = null;
        String propFile = null;
        int port = 0;
        int mfhdId = 0;

        // Four arguments select the server constructor and two select the property-file one. Any
        // other count prints usage and exits with status 1, so sorter is never null at the test
        // call.
        if (args.length == 4)
        {
            server = args[0];
            version = args[1];
            port = Integer.parseInt(args[2]);

            sorter = new ItemSorter(server, version, port);

            mfhdId = Integer.parseInt(args[3]);           
        }
        else if (args.length == 2)
        {
            propFile = args[0];
            
            sorter = new ItemSorter(propFile);            

            mfhdId = Integer.parseInt(args[1]);           
        }
        else
        {
            System.err.println("Usage: ItemSorterTest server version port mfhdid");
            System.err.println("   or: ItemSorterTest propfile mfhdid");

            System.exit(1);
        }

        sorter.test(mfhdId);
    }

}
