package edu.ucla.library.libservices.voyager.api.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * This class is a client connector for the Voyager, VACP protocol for undertaking 
 * programatic transaction. 
 */
public class VACSClient {
	private Socket vacsSocket = null;
	private PrintWriter out = null;
	private BufferedReader in = null;

	private String host = "";
	private int port = 7030;
	private String version = "";
	private String dbKey = "";

	/**
	 * Standard consturctor
	 * @param host Voyager VACS server address
	 * @param version Version of VACS installed
	 * @param dbKey database key sent with the UBID field of requests
	 */
	public VACSClient(String host, String version, String dbKey) {
		this.host = host;
		this.version = version;
		this.dbKey = dbKey;
		
		// Get connection to VACS host.
		try {
			vacsSocket = new Socket(host, port);
			out = new PrintWriter(vacsSocket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(vacsSocket.getInputStream()));
		} catch(UnknownHostException e) {
			System.err.println("" + host);
			System.exit(1);
		} catch(IOException e) {
			System.err.println("Couldn't get I/O for the connection to: " + host);
			System.exit(1);
		}
	}
	
	/**
	 * Send a request to the Voyager VACS server
	 * @param request, String array of fields & parameters to go in the header
	 */
	private void sendRequest(String[] request) {
		for(int i = 0; i < request.length; i++) {
			out.write(request[i] + "");
		}

		out.flush();
	}

	/**
	 * deal with the response we get back from the Voyager VACS server
	 * @return ArrayList, each line of the response as an array element
	 * @throws IOException
	 */
	private ArrayList getResponse() throws IOException {
		ArrayList response = new ArrayList();
		int c = in.read();
		String temp = "";
		int last = 0;
		int last2 = 0;
		boolean end = false;

		while(!end) {
			// stop at end of stream or after three consecutive ASCII 0s
			if(c == -1 || (last2 == 0 && last == 0 && c == 0)) {
				end = true;
				continue;
			} else if(c == 0){
				response.add(temp);
				temp = "";
			} else {
				temp = temp + (char)c;
			}

			last2 = last;
			last = c;
			c = in.read();
		}
		
		return response;
	}

	/**
	 * INIT is used to connect to Voyager automated circulation service.
	 * @param appCode application code sent in the header
	 * @return int, return code fromVoyager; 0 = success.
	 * @throws IOException
	 */
	private int init(String appCode) throws IOException {
		String[] req
			= {"[HEADER]", "CO=EISI",
			   "" + appCode, "", "",
			   "RQ=INIT", "[DATA]", 
			   "AP=CIRC", "" + version,
			   "ENCRYPT=N", ""};

		sendRequest(req);
		return getReturnCode();
	}

	/**
	 * Sends an ADDFEEPOST request to post a patron service fee.
	 * @param patronId patron identifier
	 * @param feeType code of the fee
	 * @param feeAmount amount of the fee
	 * @param feeDate date of the fee
	 * @param feeNote comment associated with this fee
	 * @return  int 0=success
	 * @throws IOException
	 */
	public int addFeePost(String patronId, String feeType, String feeAmount, String feeDate, String feeNote) throws IOException {
		String[] req
			= {"[HEADER]", "CO=EISI", "AP=CIRC",
			   "", "", "RQ=ADDFEEPOST", "[DATA]", 
			   "" + patronId, "" + feeType,
			   "" + feeAmount, "" + feeDate, "",
			   "UBID=1@" + dbKey, "", "" + feeNote, ""};
		
		int returnCode = init("CIRC");
		if(returnCode == 0) {
			sendRequest(req);
			returnCode = getReturnCode();
		}
		
		return returnCode;
	}
	
	/**
	 * Sends an ADDFINEFEE request to create a fine or fee for a patron.
	 * @param patronId patron identifier
	 * @param fineType code of the fine
	 * @param fineAmount amount of the fine or fee
	 * @param fineDate date the fee was issued
	 * @return int 0=success
	 * @throws IOException
	 */
	public int addFineFee(String patronId, String fineType, String fineAmount, String fineDate) throws IOException {
		String[] req
			= {"[HEADER]", "CO=EISI", "AP=CIRC",
			   "", "", "RQ=ADDFINEFEE", "[DATA]", 
			   "" + patronId, "UBID=1@" + dbKey, "" + fineType,
			   "" + fineAmount, "" + fineDate, "", ""};

		int returnCode = init("CIRC");
		if(returnCode == 0) {
			sendRequest(req);
			returnCode = getReturnCode();
		}
			
		return returnCode;
	}

	/**
	 * Parses the response from Voyager in response to a request and
	 * retrieves the return code.
	 * @return int return code from Voyager; 0 = success
	 * @throws IOException
	 */
	private int getReturnCode() throws IOException {
		ArrayList response = getResponse();
		String[] sections;
		String line;
		
		// loop through response until we find the return code line
		for(int i = 0; i < response.size(); i++) {
			line = (String)response.get(i);
			sections = line.split("=");
			
			if(sections.length > 1 && sections[0].equals("")) {
				return Integer.parseInt(sections[1]);
			}
		}
		
		// no return code found
		return -1;
	}

	/**
	 * close the connection to Voyager nicely
	 * @throws IOException
	 */
	public void Close() throws IOException {
		out.close();
		in.close();
		vacsSocket.close();
	}
}
