/*
 * Each test makes its own StandIn, which runs VoyagerServer on a daemon thread so the JVM can
 * still exit, and writes a temporary copy of voyager.properties with the cat, acq and circ server
 * entries set to the new port. Tests pass either port or properties to a client.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** Starts a Voyager stand-in of its own on a free loopback port, and a properties file that points at it. */
public class StandIn {
    public final int port;
    public final String properties;

    public StandIn() throws IOException {
        // Port 0 lets the system pick a free port, and getPort reads the one actually bound.
        final VoyagerServer server = new VoyagerServer(0, "stubs/voyager-data.txt");
        port = server.getPort();
        Thread thread = new Thread() {
            public void run() {
                try {
                    server.serve();
                } catch (IOException e) {
                    // Wrapping the IOException lets run rethrow it, ending the thread with that
                    // error.
                    throw new RuntimeException(e);
                }
            }
        };
        thread.setDaemon(true);
        thread.start();

        Properties props = new Properties();
        props.load(new FileInputStream("voyager.properties"));
        // These three entries get the port number; every other entry is copied unchanged from
        // voyager.properties.
        for (String key : new String[] {"voyager.catsvr", "voyager.acqsvr", "voyager.circsvr"}) {
            props.setProperty(key, Integer.toString(port));
        }
        File file = File.createTempFile("voyager", ".properties");
        file.deleteOnExit();
        props.store(new FileOutputStream(file), null);
        properties = file.getPath();
    }
}
