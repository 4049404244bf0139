/*
 * Finds a free TCP port for a server instance before launch and asks the user before a port other
 * than the configured one is used. acquirePort reads the instance port and probes upward from it
 * for a port a ServerSocket can bind. When the port moved, it logs why and shows an OK/Cancel
 * dialog: accepting stores the new port on the instance, while refusing restores the port read at
 * construction and yields -1.
 */
package oracle.jdeveloper.adrs.lifecycle;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.util.IdeUtil;
import oracle.jdeveloper.adrs.AdrsException;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.runner.RunMgrArb;

final class WlsPortConflictUtil {

    private final int _defaultHttpPort; 

    private final AdrsInstance _adrsInstance;
    private final PrintWriter _log;

    public WlsPortConflictUtil(AdrsInstance adrsInstance, PrintWriter log) {
        _adrsInstance = adrsInstance;
        _log = log;
        int port;
        try {
            port = adrsInstance.getPort();
        } catch (AdrsException e) {
            // If the instance port cannot be read, 7101 is used instead; this value is what gets
            // restored when the user refuses a new port.
            port = 7101;
        }
        _defaultHttpPort = port;
    }
    
    // Returns a free port for the server, or -1 when the user refuses a reassigned port.
    public int acquirePort() {

        int port = -1;
        try {
            port = _adrsInstance.getPort();
            ArrayList portConflicts = new ArrayList();
            int actualPort = reservePort(port,
                                         23,
                                         portConflicts);
            // A different port means the configured one was busy, and portConflicts then holds
            // exactly one message.
            if (port != actualPort) {
                if (userAcceptsPorts(portConflicts)) 
                {
                    _adrsInstance.setPort(actualPort);
                    port = actualPort;
                }
                else {
                   port = -1; // Cancel startup because the user has refused the port.
                }
            } else {
                _log.println("*** Using port " + actualPort + " ***");
            }     
        } catch (Exception e) {
            e.printStackTrace(_log);
            port = -1;
        }
       return port;
    }

    /**
     * Finds a free port starting at portSetting and, only when it differs, adds the formatted
     * message naming the new port to portConflicts.
     */
    private int reservePort(int portSetting, int runMgrArbMsg,
                            ArrayList portConflicts) {
        int actualPort = findAvailablePort(portSetting);
        boolean portReassigned = (portSetting != actualPort);
        if (portReassigned) {
            portConflicts.add(RunMgrArb.format(runMgrArbMsg,
                       Integer.toString(actualPort)));
        }
        return actualPort;
    }

    /**
     * Probes by binding and closing a ServerSocket on each candidate, counting up from port.
     * Values outside 1024–65535 start at 1024, and the search wraps from 65535 back to 1024. For
     * example, with 7101 busy and 7102 free it returns 7102.
     */
    static int findAvailablePort(int port) {
        if ((port < 1024) || (port > 65535)) {
            port = 1024;
        }
        while (true) {
            try {
                ServerSocket socket = new ServerSocket(port);
                closeSocket(socket);
                return port;
            } catch (IOException e) {
                if (port < 65535) {
                    ++port;
                } else {
                    port = 1024;
                }
            }
        }
    }

    static void closeSocket(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }  
 
    private boolean userAcceptsPorts(ArrayList portConflicts)
            throws IOException {
        // An empty list needs no confirmation and counts as accepted.
        if (portConflicts.size() > 0) {
            Iterator iter = portConflicts.iterator();
            while (iter.hasNext()) {
                _log.println(iter.next());
            }
            MultiLineLabel mesg =
                    new MultiLineLabel(WordWrapper.getTextWrapper(),
                                       RunMgrArb.getString(29));
            int result =
                JOptionPane.showConfirmDialog(IdeUtil.getMainWindow(), mesg,
                                              RunMgrArb.getString(30),
                                              JOptionPane.OK_CANCEL_OPTION);

            // The user refused the changed port; restore the original one.
            if (result != JOptionPane.OK_OPTION) {
                try {
                  _adrsInstance.setPort(_defaultHttpPort);
                } catch (AdrsException e) {}
                _log.println(RunMgrArb.getString(31));
                return false;
            }
        }
        return true;
    }
}
