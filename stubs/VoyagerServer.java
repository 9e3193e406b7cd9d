/*
 * A stand-in for the Voyager API server, which can't be had here: a small server that answers
 * the requests 003_api's clients send (INIT, OPERVAL, GETITEMS, ITEMRESEQ, GETLOCS, GETAFP,
 * GETVPG, NEWLG, NLGLOC, DELLG, NEWFD, UPAPO, ADDFEEPOST, ADDFINEFEE) from the data file it is
 * given (see stubs/voyager-data.txt), keeping changes in memory and printing one line a change.
 *
 * A request is one line of NUL-separated entries; a response is "[HEADER]", "RQ=...", "RC=...",
 * "[DATA]", then key=value entries, ended by three NULs. RC 0 is success, 7 says more follow.
 *
 * Run: java stubs/VoyagerServer.java PORT stubs/voyager-data.txt
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VoyagerServer {
    public static void main(String[] args) throws IOException {
        VoyagerServer server = new VoyagerServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("Voyager stand-in listening on localhost:" + server.getPort());
        server.serve();
    }

    public VoyagerServer(int port, String dataFile) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        BufferedReader in = new BufferedReader(new FileReader(dataFile));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                String[] f = line.split("\\|", -1);
                if (f[0].equals("item")) {
                    holdings(f[1]).add(f[2]);
                    items.put(f[2], f);
                    barcodes.put(f[3], f[2]);
                } else {
                    table(f[0]).put(f[1], Arrays.copyOfRange(f, 2, f.length));
                }
            }
        }
        in.close();
        pageSize = Integer.parseInt(table("pagesize").keySet().iterator().next());
        dbKey = table("dbkey").keySet().iterator().next();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Accepts connections until the process ends, each on a thread of its own. */
    public void serve() throws IOException {
        while (true) {
            final Socket client = socket.accept();
            Thread thread = new Thread() {
                public void run() {
                    converse(client);
                }
            };
            thread.setDaemon(true);
            thread.start();
        }
    }

    private void converse(Socket client) {
        Map<String, Integer> pending = new HashMap<String, Integer>(); // GETITEMS paging, per connection
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                String code = null;
                List<String[]> params = new ArrayList<String[]>();
                boolean data = false;
                for (String entry : line.split("\0")) {
                    if (entry.equals("[DATA]")) {
                        data = true;
                    } else if (entry.indexOf('=') > 0) {
                        String[] kv = entry.split("=", 2);
                        if (data) {
                            params.add(kv);
                        } else if (kv[0].equals("RQ")) {
                            code = kv[1];
                        }
                    }
                }
                List<String> reply = new ArrayList<String>();
                int rc;
                synchronized (this) {
                    rc = answer(code, params, reply, pending);
                }
                StringBuilder sb = new StringBuilder("[HEADER]\0RQ=" + code + "\0RC=" + rc + "\0[DATA]");
                for (String entry : reply) {
                    sb.append('\0').append(entry);
                }
                out.print(sb.append("\0\0\0"));
                out.flush();
            }
            client.close();
        } catch (IOException e) {
            System.err.println("Voyager stand-in: " + e);
        }
    }

    /** Computes one answer: its return code, and its entries in reply. */
    private int answer(String code, List<String[]> p, List<String> reply, Map<String, Integer> pending) {
        if ("INIT".equals(code)) {
            return 0;
        } else if ("OPERVAL".equals(code)) {
            String[] op = table("operator").get(value(p, "OI"));
            return op != null && op[0].equals(value(p, "PW")) ? 0 : fail(reply, "unknown operator or password");
        } else if ("GETITEMS".equals(code)) {
            String mfhd = value(p, "MI");
            List<String> ids = holdingsItems.get(mfhd);
            if (ids == null) {
                return fail(reply, "unknown holdings id " + mfhd);
            }
            Integer from = pending.remove(mfhd);
            int start = from == null ? 0 : from;
            int end = Math.min(start + pageSize, ids.size());
            for (String id : ids.subList(start, end)) {
                String[] item = items.get(id);
                reply.addAll(Arrays.asList("IM=" + id, "IB=" + item[3], "EN=" + item[4]));
            }
            reply.add("TH=" + ids.size());
            if (end < ids.size()) {
                pending.put(mfhd, end);
                return 7;
            }
            return 0;
        } else if ("ITEMRESEQ".equals(code)) {
            return resequence(p, reply);
        } else if ("GETLOCS".equals(code)) {
            list(reply, "location", "LCID", "LC", "LN");
            return 0;
        } else if ("GETAFP".equals(code)) {
            list(reply, "period", "FPID", "FN");
            return 0;
        } else if ("GETVPG".equals(code)) {
            list(reply, "policy", "APID", "APN");
            return 0;
        } else if ("NEWLG".equals(code)) {
            if (!table("period").containsKey(value(p, "FPID")) || !table("policy").containsKey(value(p, "APID"))) {
                return fail(reply, "unknown fiscal period or policy");
            }
            String id = newId("ledger");
            table("ledger").put(id, new String[] {value(p, "LN"), value(p, "FPID"), value(p, "APID")});
            change("NEWLG: ledger " + id + " '" + value(p, "LN") + "' in period " + value(p, "FPID")
                    + " under policy " + value(p, "APID"));
            reply.add("LGID=" + id);
            return 0;
        } else if ("NLGLOC".equals(code)) {
            String ledger = value(p, "LGID");
            List<String> locs = values(p, "LCID");
            if (!table("ledger").containsKey(ledger) || !table("location").keySet().containsAll(locs)) {
                return fail(reply, "unknown ledger or location");
            }
            change("NLGLOC: ledger " + ledger + " tied to locations " + locs);
            return 0;
        } else if ("DELLG".equals(code)) {
            String ledger = value(p, "LGID");
            if (table("ledger").remove(ledger) == null) {
                return fail(reply, "unknown ledger " + ledger);
            }
            change("DELLG: ledger " + ledger + " deleted");
            return 0;
        } else if ("NEWFD".equals(code)) {
            String ledger = value(p, "LGID");
            String parent = value(p, "PF");
            if (!table("ledger").containsKey(ledger) || !(parent.equals("0") || table("fund").containsKey(parent))) {
                return fail(reply, "unknown ledger or parent fund");
            }
            String id = newId("fund");
            table("fund").put(id, new String[] {ledger, parent, value(p, "FN"), value(p, "FC")});
            change("NEWFD: fund " + id + " '" + value(p, "FN") + "' (" + value(p, "FC") + ") in ledger " + ledger
                    + " under fund " + parent + ", allocation " + value(p, "OA"));
            reply.add("FID=" + id);
            return 0;
        } else if ("UPAPO".equals(code)) {
            String[] copy = table("copy").get(value(p, "LID"));
            if (copy == null || !copy[0].equals(value(p, "CPID")) || !"3".equals(value(p, "CGT"))
                    || !table("ledger").containsKey(value(p, "LGID")) || !table("fund").containsKey(value(p, "FID"))) {
                return fail(reply, "unknown line, copy, ledger or fund");
            }
            copy[1] = value(p, "LGID");
            copy[2] = value(p, "FID");
            change("UPAPO: line " + value(p, "LID") + " copy " + copy[0] + " now in ledger " + copy[1] + " fund "
                    + copy[2] + ", paid " + value(p, "P") + ", allocated " + value(p, "A"));
            return 0;
        } else if ("ADDFEEPOST".equals(code) || "ADDFINEFEE".equals(code)) {
            String[] patron = table("patron").get(value(p, "PI"));
            boolean fee = code.equals("ADDFEEPOST");
            if (patron == null || !("1@" + dbKey).equals(value(p, "UBID"))
                    || (fee ? !Arrays.asList(patron[0].split(",")).contains(value(p, "FI"))
                            : !barcodes.containsKey(value(p, "IB")))) {
                return fail(reply, "unknown patron, " + (fee ? "fee" : "item") + " or database key");
            }
            change(code + ": patron " + value(p, "PI") + " charged " + value(p, "TC")
                    + (fee ? " on fee " + value(p, "FI") + " (" + value(p, "MT") + ")"
                            : " of " + value(p, "AM") + " for item " + value(p, "IB")));
            return 0;
        }
        return fail(reply, "unknown request " + code);
    }

    /** ITEMRESEQ: each IM is followed by its ISQ; the items named move to the front in that order. */
    private int resequence(List<String[]> p, List<String> reply) {
        final Map<String, Integer> sequence = new HashMap<String, Integer>();
        String item = null;
        for (String[] kv : p) {
            if (kv[0].equals("IM")) {
                item = kv[1];
                if (!items.containsKey(item)) {
                    return fail(reply, "unknown item " + item);
                }
            } else if (kv[0].equals("ISQ")) {
                sequence.put(item, Integer.valueOf(kv[1]));
            }
        }
        for (Map.Entry<String, List<String>> holding : holdingsItems.entrySet()) {
            List<String> ids = holding.getValue();
            if (!Collections.disjoint(ids, sequence.keySet())) {
                // The sort is stable, so the items not named keep their stored order after the named ones.
                Collections.sort(ids, new Comparator<String>() {
                    public int compare(String a, String b) {
                        return key(a).compareTo(key(b));
                    }

                    private Integer key(String id) {
                        return sequence.containsKey(id) ? sequence.get(id) : Integer.MAX_VALUE;
                    }
                });
                change("ITEMRESEQ: holdings " + holding.getKey() + " items now in order " + ids);
            }
        }
        return 0;
    }

    private void list(List<String> reply, String table, String... keys) {
        for (Map.Entry<String, String[]> row : table(table).entrySet()) {
            reply.add(keys[0] + "=" + row.getKey());
            for (int i = 1; i < keys.length; i++) {
                reply.add(keys[i] + "=" + row.getValue()[i - 1]);
            }
        }
    }

    private int fail(List<String> reply, String message) {
        reply.clear();
        reply.add("MSG=" + message);
        return 1;
    }

    private void change(String line) {
        System.out.println(line);
    }

    private String newId(String table) {
        int max = 0;
        for (String id : table(table).keySet()) {
            max = Math.max(max, Integer.parseInt(id));
        }
        return Integer.toString(max + 1);
    }

    private Map<String, String[]> table(String name) {
        if (!tables.containsKey(name)) {
            tables.put(name, new LinkedHashMap<String, String[]>());
        }
        return tables.get(name);
    }

    private List<String> holdings(String mfhd) {
        if (!holdingsItems.containsKey(mfhd)) {
            holdingsItems.put(mfhd, new ArrayList<String>());
        }
        return holdingsItems.get(mfhd);
    }

    private static String value(List<String[]> params, String key) {
        List<String> all = values(params, key);
        return all.isEmpty() ? null : all.get(0);
    }

    private static List<String> values(List<String[]> params, String key) {
        List<String> all = new ArrayList<String>();
        for (String[] kv : params) {
            if (kv[0].equals(key)) {
                all.add(kv[1]);
            }
        }
        return all;
    }

    private final ServerSocket socket;
    private final int pageSize;
    private final String dbKey;
    private final Map<String, Map<String, String[]>> tables = new HashMap<String, Map<String, String[]>>();
    private final Map<String, List<String>> holdingsItems = new LinkedHashMap<String, List<String>>();
    private final Map<String, String[]> items = new HashMap<String, String[]>();
    private final Map<String, String> barcodes = new HashMap<String, String>();
}
