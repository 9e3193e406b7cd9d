/*
 * Checks that debug mode prints each request and response on a line of its own and stops once it
 * is off. Three logons print four lines: two for the right password and two for the wrong one,
 * whose RC=1 does not throw here, then nothing once debug is off.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.library.libservices.voyager.api.client.CircClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VoyagerClientTest {
    @Test
    public void logonWithDebugDumpsRequestAndResponse() throws Exception {
        CircClient circ = new CircClient(new StandIn().properties);
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            circ.setDebug(true);
            circ.logon("opac", "secret");
            circ.logon("opac", "wrong");
            circ.setDebug(false);
            circ.logon("opac", "secret");
        } finally {
            System.setOut(stdout);
            circ.close();
        }
        // Entries are separated by NUL, not line breaks, so each dump stays on a single line and
        // the line count holds.
        String[] lines = out.toString().split(System.getProperty("line.separator"));
        assertEquals(4, lines.length);
        assertTrue(lines[0].startsWith("Request:  [HEADER]\0CO=EISI\0AP=CIRC\0"));
        assertTrue(lines[0].endsWith("RQ=OPERVAL\0[DATA]\0OI=opac\0PW=secret\0\0"));
        assertTrue(lines[1].startsWith("Response: [HEADER]\0RQ=OPERVAL\0RC=0\0"));
        assertTrue(lines[3].startsWith("Response: [HEADER]\0RQ=OPERVAL\0RC=1\0"));
    }
}
