/*
 * Opens a TCP socket to the given host and port at construction and exchanges raw text over it.
 * send writes one request followed by a line separator, and receive reads characters until three
 * NULs in a row or end of stream. Any connection or I/O error prints a message and ends the JVM
 * with status 1 instead of throwing, so callers never see these exceptions.
 */
package edu.ucla.library.libservices.voyager.api.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class ApiServer {
    public ApiServer(String machine, int port) {
        this.machine = machine;
        this.port = port;

        try {
            socket = new Socket(machine, port);
            // Auto-flush is on, so each println in send is pushed out at once.
            socketOut = new PrintWriter(socket.getOutputStream(), true);
            socketIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        } catch (UnknownHostException e) {
            System.err.println("ERROR: " + e);
            System.exit(1);
        } catch (IOException e) {
            System.err.println("ERROR: " + e);
            System.exit(1);
        }

    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            System.err.println("ERROR: " + e);
            System.exit(1);
        }
    }

    public String receive() {
        int int_value;
        StringBuffer buffer = new StringBuffer();

        int last0Count = 0;

        try {
            while ((int_value = socketIn.read()) != -1) {
                buffer.append((char) int_value);

                // The counter resets on any other character, and the NULs that end the message are
                // kept in the returned text.
                if (int_value == 0) {
                    last0Count += 1;
                } else {
                    last0Count = 0;
                }

                // stop reading from the server once more than two
                // consecutive ASCII 0s have been seen
                if (last0Count > 2) {
                    break;
                }
            }
        } catch (IOException e) {
            System.err.println("ERROR: " + e);
            System.exit(1);
        }

        return buffer.toString();
    }

    public void send(String request) {
        socketOut.println(request);
    }

    private final String machine;
    private final int port;

    private PrintWriter socketOut;
    private BufferedReader socketIn;
    private Socket socket;
}
