package edu.ucla.library.libservices.voyager.api.client;

import edu.ucla.library.libservices.voyager.api.core.ApiRequest;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;
import edu.ucla.library.libservices.voyager.objects.Item;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the CAT application; it adds item retrieval and item resequencing.
 */
final public class CatClient
    extends VoyagerClient
{
    /**
     * Create new instance based on constructor parameters
     * @param machine Server name
     * @param version API version
     * @param port Server port
     * @param debugFlag Debug flag
     */
    public CatClient( final String machine,
                      final String version,
                      final int port,
                      final boolean debugFlag )
    {
        // This connects straight to the given host and port with no properties file, so
        // getProperty is unusable on this instance.
        super( machine, version, port, "CAT", debugFlag );
    }

    /**
     * Create new instance based on contents of the specified properties file
     * @param filename Filename to open
     * @param debugFlag Debug flag
     */
    public CatClient( final String filename,
                      final boolean debugFlag )
    {
        super( filename, "CAT", debugFlag );
    }

    /**
     * Convenience constructor for non-debug use
     * @param filename Properties filename
     */
    public CatClient( final String filename )
    {
        this( filename, false );
    }

    /**
     * Interface to Voyager command GETITEMS
     * @param mfhdId Holdings ID
     * @return List of Items
     * @throws edu.ucla.library.libservices.voyager.api.core.VoyagerException
     */
    public List<Item> getItems( final int mfhdId )
        throws VoyagerException
    {
        // prep request
        request = new ApiRequest( appCode, "GETITEMS" );
        addParameter( "MI", mfhdId );

        // command can get a lot of data, loop to get everything
        int total = -1;
        int read = 0;
        final List<Item> items = new ArrayList<Item>();
        // The same request is sent again until the running count of items read reaches TH.
        do
        {
            // execute request
            doRequest();

            // validate result
            if ( (getReturnCode() != 0) && (getReturnCode() != 7) )
            {
                throw new VoyagerException( getResponse() );
            }

            // total validates each time, so pick it out once
            if ( total == -1 )
            {
                total = getSingleValueInt( "TH" );
            }

            // add new items to list
            final int groupMax = getDataGroupCount();
            for ( int i = 1; i <= groupMax; i++ )
            {
                items.add( new Item( getDataGroup( i ) ) );
                // The loop ends only when read reaches total; if a response carries no groups
                // before that, it never ends.
                read++;
            }
        } while ( read < total );
        return items;
    }

    /**
     * Reseqences items in a list by item number
     * @param items List of items to resequence
     * @throws edu.ucla.library.libservices.voyager.api.core.VoyagerException
     */
    public void resequenceItems( List<Item> items )
        throws VoyagerException
    {
        // prep request
        request = new ApiRequest( appCode, "ITEMRESEQ" );

        // get list of item IDs to resequence from passed 
        final int size = items.size();
        // Sequence numbers start at 1 and follow list order, so items.get(0) becomes sequence 1.
        for (int i = 0; i < size; i++)
        {
            addParameter( "IM", items.get(i).getItemId() );
            addParameter( "ISQ", (i + 1) );
        }

        // execute request
        doRequest();
        if ( getReturnCode() != 0 )
        {
            throw new VoyagerException( getResponse() );
        }
        return;
    }
    
}
