package edu.ucla.library.libservices.voyager.api.client;

import edu.ucla.library.libservices.voyager.api.core.ApiDataGroup;
import edu.ucla.library.libservices.voyager.api.core.ApiParameter;
import edu.ucla.library.libservices.voyager.api.core.ApiRequest;
import edu.ucla.library.libservices.voyager.api.core.ApiResponse;
import edu.ucla.library.libservices.voyager.api.core.ApiServer;
import edu.ucla.library.libservices.voyager.api.core.VoyagerException;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Shared base class for all clients. It holds a single request and response pair, so instances
 * cannot be used by several threads at once.
 */
abstract class VoyagerClient
{
    /**
     * @param machine Server
     * @param version client version number
     * @param port Port to use on this server
     * @param appCode Application code
     * @param debugFlag debug flag: true = output debugging info to standard output
     */
    VoyagerClient( final String machine,
                   final String version,
                   final int port,
                   final String appCode,
                   final boolean debugFlag )
    {
        this.appCode = appCode;
        this.debugFlag = debugFlag;
        this.machine = machine;
        this.version = version;
        this.port = port;

        // The connection is opened and INIT is sent inside the constructor, so a usable object is
        // already initialized.
        server = new ApiServer( machine, port );
        try
        {
            sendInit();
        }
        catch ( VoyagerException e )
        {
            System.err.println( "Unable to initialize Voyager connection: " +
                                e.getMessage() );
            // An initialization failure ends the whole JVM instead of being thrown to the caller.
            System.exit( 1 );
        }
    }

    /**
     * @param filename File to open
     * @param appCode Application code
     * @param debugFlag debug flag: true = gripe
     */
    VoyagerClient( final String filename,
                   final String appCode,
                   final boolean debugFlag )
    {
        this.appCode = appCode;
        this.debugFlag = debugFlag;
        props = new Properties();
        try
        {
            final FileInputStream in = new FileInputStream( filename );
            props.load( in );
            in.close();
            this.machine = props.getProperty( "voyager.server" );
            this.version = props.getProperty( "voyager.version" );
            // The port property is picked by the app code; an unknown code gives a null key, and
            // parseInt of a null value throws NumberFormatException.
            this.port = Integer.parseInt( props.getProperty( translateAppCode( appCode ) ) );
            server = new ApiServer( this.machine, this.port );
            // INIT is sent only once the server and port have been resolved from the properties.
            sendInit();
        }
        catch ( IOException e )
        {
            System.err.println( "Unable to open properties file: " + filename );
            e.printStackTrace();
            System.exit( 1 );
        }
        catch ( NumberFormatException e )
        {
            System.err.println( "Unable to translate app code: " + appCode );
            e.printStackTrace();
            System.exit( 1 );
        }
        catch ( VoyagerException e )
        {
            System.err.println( "Unable to initialize Voyager connection: " +
                                e.getMessage() );
            System.exit( 1 );
        }
    }

    /**
     * Convenience constructor for non-debug use
     * @param filename Name of file to open
     * @param appCode app code
     */
    VoyagerClient( final String filename, final String appCode )
    {
        this( filename, appCode, false );
    }

    /**
     * Closes the client and server connection
     */
    public void close()
    {
        // If the constructor failed before server was set, the process has already exited, so
        // server is set whenever this runs.
        server.close();
    }

    /**
     * Get debug flag
     * @return Debug flag
     */
    public boolean getDebug()
    {
        return debugFlag;
    }

    /**
     * Set debug flag
     * @param flag Debug flag
     */
    public void setDebug( final boolean flag )
    {
        this.debugFlag = flag;
    }

    /**
     * Get properties value
     * @param key Properties key
     * @return Properties value
     */
    public String getProperty( final String key )
    {
        // props is null unless a properties-file constructor built this client.
        return props.getProperty( key );
    }

    /**
     * @param parameter Parameter to add
     */
    void addParameter( final ApiParameter parameter )
    {
        request.addParameter( parameter );
    }

    /**
     * @param tag Parameter tag
     * @param value Parameter value
     */
    void addParameter( final String tag, final String value )
    {
        request.addParameter( tag, value );
    }

    /**
     * @param tag Parameter tag
     * @param value Parameter value
     */
    void addParameter( final String tag, final int value )
    {
        request.addParameter( tag, value );
    }

    /**
     * If the debugging flag is set to true, this command will produce some
     * useful output on System.out that will reveal the details of the call
     */
    void doRequest()
    {
        // The request is sent and the reply read synchronously; the new response replaces the
        // previous one.
        server.send( request.toString() );
        response = new ApiResponse( server.receive() );

        // dump to stdout if debugging
        if ( getDebug() == true )
        {
            System.out.println( "Request:  " + request.toString() );
            System.out.println( "Response: " + response.toString() );
            response.dumpData();
        }
    }

    /**
     * @return Number of data groups
     */
    int getDataGroupCount()
    {
        return response.getDataGroupCount();
    }

    /**
     * Get a single data group from the client
     * @param groupIndex Index into data group
     * @return ApiDataGroup to fetch
     */
    ApiDataGroup getDataGroup( final int groupIndex )
    {
        return response.getDataGroup( groupIndex );
    }

    /**
     * Get API response object
     * @return API response object
     */
    ApiResponse getResponse()
    {
        return response;
    }

    /**
     * @return Return code
     */
    int getReturnCode()
    {
        return response.getReturnCode();
    }

    /**
     * Get single value
     * @param name Name of value
     * @param index Index into list
     * @return Value
     */
    String getSingleValue( final String name, final int index )
    {
        return response.getSingleValue( name, index );
    }

    /**
     * Get single value
     * @param name Name of value to fetch
     * @return Value found
     */
    String getSingleValue( final String name )
    {
        return response.getSingleValue( name );
    }

    /**
     * Extract the specified entry from the given response data group
     * as a numeric value.
     * @param name Element name
     * @param index Index into list
     * @return Value found
     */
    int getSingleValueInt( final String name, final int index )
    {
        return response.getSingleValueInt( name, index );
    }

    /**
     * Get single value, as an int
     * @param name Name of value
     * @return Value found
     */
    int getSingleValueInt( final String name )
    {
        return response.getSingleValueInt( name );
    }

    /**
     * Extract the value of one tag from the response data group in which a
     * test tag carries the given test value.
     * @param tagReturn Return tag
     * @param tagTest Test tag
     * @param valueTest Test value
     * @return Return value
     */
    String lookupValue( final String tagReturn,
                        final String tagTest,
                        final String valueTest )
    {
        return response.lookupValue( tagReturn, tagTest, valueTest );
    }

    /**
     * Same as lookupValue, but returns a numeric value.
     * @param tagReturn Return tag
     * @param tagTest Test tag
     * @param valueTest Test value
     * @return Return value
     */
    int lookupValueInt( final String tagReturn,
                        final String tagTest,
                        final String valueTest )
    {
        return response.lookupValueInt( tagReturn, tagTest, valueTest );
    }

    /**
     * Signs on as an operator / validator.
     * @param operatorId Operator ID
     * @param password Operator password
     */
    public void logon( final String operatorId, final String password )
    {
        // set up request packet
        request = new ApiRequest( appCode, "OPERVAL" );
        addParameter( "OI", operatorId );
        addParameter( "PW", password );

        // send request
        doRequest();
    }

    /**
     * Sends the INIT command to the Voyager server
     * @throws edu.ucla.library.libservices.voyager.api.core.VoyagerException
     */
    private void sendInit()
        throws VoyagerException
    {
        // set up request packet
        request = new ApiRequest( appCode, "INIT" );
        addParameter( new ApiParameter( "AP", appCode ) );
        addParameter( new ApiParameter( "VN", version ) );

        // send request, bail on error
        doRequest();
        // Any non-zero return code from INIT is a failure, and the constructors turn it into an
        // exit.
        if ( getReturnCode() != 0 )
        {
            throw new VoyagerException( getResponse() );
        }
    }

    /**
     * Returns the properties label for the client application
     */
    private String translateAppCode( final String appCode )
    {
        // App codes not listed below also give null, which makes the port lookup fail.
        String out = null;
        if ( appCode == null )
        {
            out = null;
        }
        else if ( appCode.equals( "ACQ" ) )
        {
            out = "voyager.acqsvr";
        }
        else if ( appCode.equals( "CALLSLIP" ) )
        {
            out = "voyager.callslipsvr";
        }
        else if ( appCode.equals( "CAT" ) )
        {
            out = "voyager.catsvr";
        }
        else if ( appCode.equals( "CIRC" ) )
        {
            out = "voyager.circsvr";
        }
        else if ( appCode.equals( "KEYWORD" ) )
        {
            out = "voyager.keysvr";
        }
        else if ( appCode.equals( "MEDIA" ) )
        {
            out = "voyager.mediasvr";
        }
        else if ( appCode.equals( "MFHDKEYWORD" ) )
        {
            out = "voyager.mfhdkeysvr";
        }
        else if ( appCode.equals( "OPAC" ) )
        {
            out = "voyager.opacsvr";
        }
        else if ( appCode.equals( "RPT" ) )
        {
            out = "voyager.rptsvr";
        }
        else if ( appCode.equals( "SYSADMIN" ) )
        {
            out = "voyager.sysadminsvr";
        }
        return out;
    }
    // member data
    private String machine = null;
    private int port = 0;
    private String version = null;
    private boolean debugFlag = false;
    /**
     * The request is package-visible so subclasses can start a new request before each command.
     */
    ApiRequest request; // request object
    private ApiResponse response; // response object
    private ApiServer server; // server object
    private Properties props; // optional properties file info
    final String appCode;
}
