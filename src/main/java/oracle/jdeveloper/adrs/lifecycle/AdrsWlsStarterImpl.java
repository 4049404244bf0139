/*
 * Starts, watches and stops a WebLogic server instance for the IDE, on top of the generic WLS
 * starter. Before a launch, preStart refuses to run when another process holds the instance's tmp
 * lock file. It then resets the port to the preference HTTP port, lets WlsPortConflictUtil move it
 * to a free one, and writes the result into the connection descriptor and the domain's config.xml.
 * After the launch, waitForWlsInit polls the domain runtime over JMX through the nested
 * WlsListener until a server reports RUNNING, and interruptStartup can cancel that poll. Shutdown
 * runs on a worker thread, which first terminates started child application processes and then
 * calls the superclass terminate or terminateGracefully.
 */
package oracle.jdeveloper.adrs.lifecycle;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Hashtable;

import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.bali.xml.addin.XMLSourceNode;
import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;
import oracle.bali.xml.model.XmlModel;
import oracle.bali.xml.model.task.FixedNameTransactionTask;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Runner;
import oracle.ide.runner.Starter;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.PlatformUtils;
import oracle.jdeveloper.adrs.AdrsException;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsShutdownPreferences;
import oracle.jdeveloper.adrs.AdrsStartupPreferences;
import oracle.jdeveloper.adrs.res.AdrsImplArb;
import oracle.jdeveloper.server.lifecycle.ide.WlsAdmin;
import oracle.jdeveloper.server.lifecycle.ide.WlsStarterImpl;
import oracle.jdevimpl.adrs.AdrsArb;
import oracle.jdevimpl.runner.adrs.AdrsStarter;
import oracle.rc.asadapter.connection.AppServerProvider;
import oracle.rc.asadapter.connection.ConnectionDescriptor;
import oracle.rc.asadapter.weblogic.connection.Weblogic10Descriptor;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// ---------------------------------------------------------------------
// ---    C L A S S   D O C U M E N T A T I O N
// ---------------------------------------------------------------------
// This is an internal class !!!
// ---------------------------------------------------------------------
class AdrsWlsStarterImpl
    extends WlsStarterImpl
{
    // ---------------------------------------------------------------------
    // ---    M E M B E R   V A R I A B L E S
    // ---------------------------------------------------------------------

    private AdrsInstance _adrsInstance;
    
    /**
     * True only when the system property is present and equals "true" in any letter case; the null
     * check keeps equalsIgnoreCase from being called on a missing property.
     */
    private boolean _logTerminate = System.getProperty("oracle.jdevimpl.runner.adrs.logTerminate") != null &&
        System.getProperty("oracle.jdevimpl.runner.adrs.logTerminate").equalsIgnoreCase("true");

    // ---------------------------------------------------------------------
    // ---    C O N S T R U C T O R S
    // ---------------------------------------------------------------------

    public AdrsWlsStarterImpl(WlsAdmin admin, 
                              AdrsInstance adrsInstance)
    {
        super(admin);
        // The instance supplies server home, ports, credentials and shutdown preferences for every
        // later step, so it must be non-null before any other method runs.
        _adrsInstance = adrsInstance;
    }

    // ---------------------------------------------------------------------
    // ---    M E T H O D   S U P P O R T
    // ---------------------------------------------------------------------

    public String[] getStartCommand()
    {
        // The launch command is a single element, the platform path of the start script, with no
        // extra arguments.
        return(new String[]{getCommand("start")});
    }

    /**
     * Builds the platform path of the startWebLogic or stopWebLogic script.
     */
    private String getCommand(String startStopCmd){
        
        // The server home path is appended as is, so it must end with a separator for "bin/" to
        // land inside it; with a home of /srv/wls/ on Windows the string becomes
        // /srv/wls/bin/startWebLogic.cmd.
        StringBuffer strBuf = new StringBuffer();
        strBuf.append(_adrsInstance.getServerHome().getPath());
        strBuf.append("bin/");
        strBuf.append(startStopCmd);
        strBuf.append("WebLogic");

        if (PlatformUtils.isWindows()) {
            strBuf.append(".cmd");
        } else {
            strBuf.append(".sh");
        }
        // The assembled string is parsed as a URL and then converted to the native path name, so
        // separators follow the host platform.
        return URLFileSystem.getPlatformPathName(URLFactory.newURL(strBuf.toString())).toString();
    }

    /**
     * Refuses to start when the instance is already running, otherwise
     * picks a free port and writes it to the connection and domain config.
     */
    protected boolean preStart(boolean isNewStarter)
    {
        // A held lock file means a server for this instance is already up, so a dialog is shown
        // and startup is refused before any port or config file is touched.
        if (isServerRunning()) {
            MultiLineLabel mesg = 
                new MultiLineLabel(WordWrapper.getTextWrapper(), 
                                   AdrsImplArb.format(AdrsImplArb.ADRS_INSTANCE_CONFLICT, _adrsInstance.getName(), URLFileSystem.getPlatformPathName(_adrsInstance.getServerHome())));
                MessageDialog.information(IdeUtil.getMainWindow(), mesg, 
                                          AdrsImplArb.getString(AdrsImplArb.ADRS_INSTANCE_CONFLICT_TITLE), "f1_adrsserverinstanceconflict_html");
            return false;
        }
        
        boolean result = true;
        try {
            AdrsStartupPreferences asp = _adrsInstance.getStartupPreferences();
            int defaultPort = asp.getHttpPort();
            // Each start begins from the preference HTTP port, not from a port chosen in an
            // earlier run; WlsPortConflictUtil reads this value back through getPort.
            _adrsInstance.setPort(defaultPort);

            setConnectionPort(defaultPort);
            _adrsInstance.getPort();
            WlsPortConflictUtil util = 
                new WlsPortConflictUtil(_adrsInstance, getPrintWriter());
            // A negative result means the user declined the reassigned port or the search failed,
            // and startup is cancelled; otherwise the connection and config.xml get the port
            // actually chosen, which may differ from the default.
            int actualPort = util.acquirePort();
            if (actualPort < 0){
                result = false;
            }
            else {
                setConnectionPort(actualPort);
                updateDomainConfig(actualPort);
            }
            
        }
        catch (Exception e) {
            // Any failure, including an AdrsException from the instance getters, cancels the start
            // and is written to the run log.
            result = false;
            getPrintWriter().println(AdrsArb.format(110, _adrsInstance.getName(), e.getMessage()));
        }
        return result;
    }

    /**
     * Detects a live server by the lock file it keeps under the instance's tmp directory: a
     * missing file means not running, and a file that cannot be locked here means someone else
     * holds it.
     */
    private boolean isServerRunning() {
        boolean isServerRunning = false;
        URL url = _adrsInstance.getServerInstanceDirectory();
        url = URLFactory.newDirURL(url, "tmp");

        // A running server holds a lock on <instance>/tmp/<name>.lok
        url = URLFactory.newURL(url, _adrsInstance.getName()+".lok");
        String path = URLFileSystem.getPlatformPathName(url);
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            FileChannel channel = raf.getChannel();
            FileLock lock = null;
            try {
                // tryLock returns null when another process holds the lock and throws
                // OverlappingFileLockException when this JVM already holds it; in both cases lock
                // stays null, so the finally block marks the server as running.
                lock = channel.tryLock();
            } catch (OverlappingFileLockException e) {
                isServerRunning = true;
            } finally {
                if(lock != null) {
                    // A lock that was gained is released at once, so the check never leaves the
                    // file locked for the server about to start.
                    lock.release();
                }
                else {
                    isServerRunning = true;
                }
                // Closing the channel also closes the RandomAccessFile.
                channel.close();
            }
        }
        catch (Exception e){
            // An I/O failure while opening or locking the file is only printed, and the server is
            // reported as not running, so startup goes ahead.
            e.printStackTrace();
        }
        
        return isServerRunning;
    }
    
    public String[] getTerminateCommand()
    {
        // Stopping uses the stopWebLogic script in the same bin directory;
        // getTerminateEnvironmentParams supplies the ADMIN_URL the script receives.
        return new String[]{getCommand("stop")};
    }

    /**
     * Builds a WebLogic 10 connection descriptor over the instance's provider and sets both the
     * JMX and the HTTP port to the same value. A failure is only logged, so preStart carries on.
     */
    private void setConnectionPort(int port) {
        try {
            AppServerProvider provider = _adrsInstance.getAppServerProvider();
            Weblogic10Descriptor desc = 
                (Weblogic10Descriptor)ConnectionDescriptor.newInstance(Weblogic10Descriptor.class, provider);

            desc.setJMXPort(Integer.toString(port));
            desc.setHTTPPort(Integer.toString(port));
        } catch (AdrsException ex) {
            getPrintWriter().println(AdrsArb.format(111,
                                                    _adrsInstance.getName(),
                                                    ex.getMessage()));
        }
    }

    /**
     * Rewrites the listen-port of the last server element under the config.xml root. The nested
     * ssl listen-port is left alone because only direct children of server are examined. A missing
     * config.xml is skipped without a message.
     */
    private void updateDomainConfig(int port) {
        // The config/config.xml file has approx:
        // <server>
        //   <max-message-size>111000</max-message-size>
        //   <listen-port>8001</listen-port>
        //   <ssl>
        //     <enabled>false</enabled>
        //     <listen-port>9001</listen-port>
        //   </ssl>
        //   <name>AdminServer</name>
        // </server>

        try {
            URL domainHomeUrl = _wlsAdmin.getDomainHomeURL();
            URL configXmlUrl = URLFactory.newURL(domainHomeUrl, "config//config.xml");
            if (!URLFileSystem.exists(configXmlUrl)) {
                return;
            }

            XMLSourceNode configXmlNode = 
                (XMLSourceNode)NodeFactory.findOrCreate(XMLSourceNode.class, configXmlUrl);
            // The model is bound to the project of the current run process, which the superclass
            // keeps in jrunProcess.
            XmlModel model = configXmlNode.getModel(jrunProcess.getJProject());

            // The edit runs inside a named model transaction, and run reports whether it
            // completed.
            boolean success = 
                new FixedNameTransactionTask("Update <listen-port> in config.xml") {
                protected void performTask(AbstractModel model) throws XmlCommitException {
                    Document doc = model.getDocument();
                    if (doc != null) {
                        Element domainElem = doc.getDocumentElement();
                        if (domainElem != null) {
                            NodeList children = domainElem.getChildNodes();
                            if (children != null) {
                                // Children are walked from the end, so with several server
                                // elements only the last one is visited, and the returns below end
                                // the task after it.
                                for (int i = children.getLength() - 1; i >= 0; --i) {
                                    Node child = children.item(i);
                                    if ("server".equals(child.getNodeName())) {
                                        NodeList serverChildren = child.getChildNodes();
                                        if (serverChildren != null) {
                                            for (int j = serverChildren.getLength() - 1; j >= 0; --j) {
                                                Node serverChild = serverChildren.item(j);
                                                if ("listen-port".equals(serverChild.getNodeName())) {
                                                    serverChild.setTextContent(Integer.toString(port));
                                                    return;
                                                }
                                            }
                                        }
                                        // A server with no direct listen-port child ends the task
                                        // unchanged; no element is added.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }.run(model);

            // The file is written to disk only when the transaction succeeded, so the launched
            // server reads the new port.
            if (success) {
                configXmlNode.save();
            }
        } catch (InstantiationException ex) {
        } catch (IllegalAccessException ex) {
        } catch (IOException ex) {
        }
    }

    // --------------------------------------------------------------------
    // ---    W A S   S E R V E R   I N I T   S U P P O R T
    // --------------------------------------------------------------------

    private WlsListener _wlsListener;

    @Override
    protected int waitForWlsInit(boolean isNewServerProcess)
    {
        // The superclass wait runs first and its result is discarded; readiness is decided only by
        // the JMX poll below.
        super.waitForWlsInit(isNewServerProcess);

        // Use a JMX Connection to poll the Domain runtime service.

        try {
            // First determine the host port, user and password
            String hostname = _adrsInstance.getHost();
            // This is the port preStart stored after resolving conflicts, so the poll targets the
            // port the server was given.
            int port = _adrsInstance.getPort();
            String username = _adrsInstance.getUser();
            String password = _adrsInstance.getPassword();

            // The listener is stored in a field before the blocking wait so that interruptStartup,
            // called from another thread, can reach it.
            _wlsListener = new WlsListener(getPrintWriter());

            return _wlsListener.waitForReady(hostname, Integer.toString(port), username, password);

        } catch (AdrsException e) {
            // When host, port or credentials cannot be read, 0 is returned without polling.
            return 0;
        }
    }

    // The user hit cancel on the starting server dialog; clean up thread.
    @Override
    protected void interruptStartup()
    {
        // Before waitForWlsInit has created the listener there is no wait to interrupt.
        if (_wlsListener != null) {
            // This sets the listener's volatile flag; its loops check the flag after each sleep or
            // connect attempt, and the wait then returns 4.
            _wlsListener.interrupt();
        }
        super.interruptStartup();
    }

    /**
     * Set once by terminateGracefully and never cleared, so a second graceful request does
     * nothing, and under shutdown policy 1 canTerminateGracefully becomes false.
     */
    private boolean _adrsTerminateGracefullyCalled = false;
    
    public String[] getTerminateEnvironmentParams() {
        String[] superParams = super.getTerminateEnvironmentParams();
        try {
            String[] currParams = new String[] {"ADMIN_URL=t3://" + _adrsInstance.getHost() + ":" + _adrsInstance.getPort()};
            // A null or empty superclass array is replaced rather than merged.
            if (superParams == null || superParams.length <= 0)
                return currParams;
            String[] params = new String[superParams.length + currParams.length];
            System.arraycopy(superParams, 0, params, 0, superParams.length);
            System.arraycopy(currParams, 0, params, superParams.length, currParams.length);
            return params;
        } catch (AdrsException ex) {
            ex.printStackTrace();
            // If host or port cannot be read, the superclass parameters are returned unchanged.
            return superParams;
        }
    }
    
    // Check if it can shutdown gracefully.
    public boolean canTerminateGracefully() {
        AdrsShutdownPreferences sdp = _adrsInstance.getShutdownPreferences();
        // Policy 1 allows one graceful attempt while a process exists, policy 2 allows graceful
        // stops whenever a process exists, and any other value forces the non-graceful path.
        switch (sdp.getShutdownPolicy()) {
        case 1:
            return ! _adrsTerminateGracefullyCalled && process != null;
        case 2:
            return process != null;
        default:
            return false;
        }
    }

    // Forced shutdown; applications are stopped first.
    public void terminate() {
        // Without a server process there is nothing to stop, and the call does nothing.
        if (process != null) {
            setTerminateCalled(true);
            final AdrsWlsStarterImpl starter = this;
            // Child applications are stopped on a separate thread so the caller is not blocked.
            // Only while the runner itself is shutting down does the caller join it, for at most
            // one minute.
            Thread t = new Thread("Force Terminate Server Applications") {
                @Override
                public void run() {
                    // Undeploy if need to undeploy all applications on shutdown.
                    if (validateTerminate()) {
                        // validateTerminate returns true on every path, so the superclass
                        // terminate always runs once the child processes have been handled.
                        starter.superTerminate();
                    }
                }
            };
            t.start();
            if (Runner.getRunner().isShuttingDown()) {
                try {
                    // 1 * 60 * 1000 ms is one minute; an interrupt ends the wait early and is
                    // otherwise dropped.
                    t.join(1 * 60 * 1000);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public void terminateGracefully() {
        // The flag is set before the thread starts, so a later call returns at once instead of
        // starting a second shutdown.
        if (!_adrsTerminateGracefullyCalled) {
            _adrsTerminateGracefullyCalled = true;
            final AdrsWlsStarterImpl starter = this;
            Thread t = new Thread("Terminate Server Applications") {
                @Override
                public void run() {                    
                    // Undeploy if need to undeploy all applications on shutdown.
                    if (validateTerminate()) {
                        starter.superTerminateGracefully();
                    }
                }
            };
            t.start();
            if (Runner.getRunner().isShuttingDown()) {
                try {
                    t.join(1 * 60 * 1000);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    /**
     * These bridges let the anonymous threads reach the superclass methods that this class
     * overrides.
     */
    private void superTerminateGracefully() {
        super.terminateGracefully();
    }

    private void superTerminate() {
        super.terminate();
    }

    /**
     * Logs whether applications will be undeployed, then terminates every child run process whose
     * AdrsStarter is STARTED. When undeploy is off, that starter is first moved to TERMINATING.
     * Children in other states or with other starters are left alone, and any Throwable is caught
     * so the server shutdown still proceeds.
     */
    private boolean validateTerminate() {
        try {
            boolean undeployOnShutdown =
                _adrsInstance.getShutdownPreferences().getUndeployOnShutdown();
            getPrintWriter().println(undeployOnShutdown ?
                                     AdrsArb.format(119,
                                                    _adrsInstance.getName()) :
                                     AdrsArb.format(120,
                                                    _adrsInstance.getName()));
            // used to issue undeploy action for each started spi.
            RunProcess[] runningProcs =
                Runner.getRunner().getContainedRunProcesses(runProcess);
            //only need to care about the started app,
            // the action to start and stop an app need to be synchronized,
            //users has to wait until an app is reported to be "started" before
            //issue "undeploy"
            if (runningProcs.length == 0) {
                return true;
            }
            for (RunProcess runProc : runningProcs) {
                Starter starter = runProc.getStarter();
                if (starter instanceof AdrsStarter) {
                    AdrsStarter adrsStarter = (AdrsStarter)starter;
                    if (adrsStarter.getState() ==
                        AdrsStarter.StarterState.STARTED) {
                        if (!undeployOnShutdown) {
                            adrsStarter.setState(AdrsStarter.StarterState.TERMINATING);
                        }
                        runProc.terminate();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return true;
    }

    /**
     * Polls a WebLogic domain runtime MBean server over JMX until a server runtime leaves its
     * transitional states. A new instance is made for each startup wait, and its interrupt flag is
     * set from another thread.
     */
    private static class WlsListener {
        private MBeanServerConnection connection;
        private JMXConnector connector;
        /**
         * Name of the DomainRuntimeService MBean, whose ServerRuntimes attribute lists the server
         * runtime MBeans.
         */
        private static final ObjectName service;

        /**
         * Set from the IDE thread and read by the polling thread.
         */
        private volatile boolean interrupt;
        private PrintWriter printWriter;

        private static final String DEFAULT_HOSTNAME = "localhost";
        private static final String DEFAULT_PORTSTRING = "7101";
        private static final String DEFAULT_USERNAME = "weblogic";
        private static final String DEFAULT_PASSWORD = DEFAULT_USERNAME;

        static {
            try {
                service =
                        new ObjectName("com.bea:Name=DomainRuntimeService,Type=weblogic.management.mbeanservers.domainruntime.DomainRuntimeServiceMBean");
            } catch (MalformedObjectNameException e) {
                // The name is a constant, so a malformed one is a programming error and fails
                // class initialization.
                throw new AssertionError(e.getMessage());
            }
        }

        private WlsListener() {
            super();
        }

        public WlsListener(PrintWriter pw) {
            super();
            printWriter = pw;
        }

        /**
         * Retries the connection every 500 ms until both the connector and the connection exist,
         * treating an IOException as a server that is not yet listening. There is no attempt
         * limit; only success, the interrupt flag or a non-IO exception, which propagates to
         * waitForReady, ends the loop.
         */
        private void initConnection(String hostname, String portString,
                                    String username, String password) throws MalformedURLException,
                                                                             InterruptedException {

            String protocol = "t3";
            int port = Integer.parseInt(portString);
            String jndiroot = "/jndi/";
            String mserver = "weblogic.management.mbeanservers.domainruntime";
            JMXServiceURL serviceURL =
                new JMXServiceURL(protocol, hostname, port, jndiroot +
                                  mserver);

            Hashtable environment = new Hashtable();
            environment.put(Context.SECURITY_PRINCIPAL, username);
            environment.put(Context.SECURITY_CREDENTIALS, password);
            // Points JMXConnectorFactory at the weblogic.management.remote package to find the t3
            // protocol provider.
            environment.put(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES,
                            "weblogic.management.remote");
            connector = null;
            connection = null;
            while (connector == null || connection == null) {
                try {
                    connector =
                            JMXConnectorFactory.connect(serviceURL, environment);
                    connection = connector.getMBeanServerConnection();
                } catch (IOException ioe) {
                    Thread.currentThread().sleep(500);
                }
                if (interrupt) {
                    throw new InterruptedException();
                }
            }
        }

        public int waitForReady(String hostname, String portString, String username,
                                String password) {

            try {
                // The flag is cleared on entry, so only an interrupt that arrives during this call
                // cancels it.
                interrupt = false;
                // Each null argument falls back to the class default for a local server.
                if (hostname == null) {
                    hostname = DEFAULT_HOSTNAME;
                }
                if (portString == null) {
                    portString = DEFAULT_PORTSTRING;
                }
                if (username == null) {
                    username = DEFAULT_USERNAME;
                }
                if (password == null) {
                    password = DEFAULT_PASSWORD;
                }

                initConnection(hostname, portString, username, password);

                ObjectName[] serverRuntimes =
                    (ObjectName[])connection.getAttribute(service,
                                                          "ServerRuntimes");
                // Each server runtime is checked in turn: the first one that settles in RUNNING
                // returns 1, and one that settles in any other state moves the loop to the next.
                for (ObjectName serverRuntime : serverRuntimes) {
                    // * Get the runtime of our running weblogic server.
                    String name =
                        (String)connection.getAttribute(serverRuntime, "Name");
                    String state =
                        (String)connection.getAttribute(serverRuntime, "State");

                    // STARTING, STANDBY, ADMIN and RESUMING count as transitional and are polled
                    // again every 500 ms.
                    while ("STARTING".equals(state) ||
                           "STANDBY".equals(state) || "ADMIN".equals(state) ||
                           "RESUMING".equals(state)) {
                        // sleep
                        Thread.currentThread().sleep(500);
                        state =
                                (String)connection.getAttribute(serverRuntime, "State");

                        if (interrupt) {
                            throw new InterruptedException();
                        }
                    }
                    if ("RUNNING".equals(state)) {
                        return 1; // Ready for Business
                    }
                    // Continue in the loop to see if the remaining servers are running.
                }
            } catch (InterruptedException e) {
                // Results: 4 when interrupted, -5 on a SecurityException and -1 on any other
                // exception, with the message written to the run log.
                return 4;
            } catch (SecurityException e) {
                printWriter.println(e.getMessage());
                return -5;
            } catch (Exception e) {
                printWriter.println(e.getMessage());
                e.printStackTrace();
                return -1;
            }
            // This point is reached when ServerRuntimes is empty or no runtime ended in RUNNING.
            return -1;
        }

        public void interrupt() {
            interrupt = true;
        }
    }
}
