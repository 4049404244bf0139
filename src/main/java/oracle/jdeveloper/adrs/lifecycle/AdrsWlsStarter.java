package oracle.jdeveloper.adrs.lifecycle;

import java.io.File;
import java.net.URL;

import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.weblogic.DefaultDomainBuilder;
import oracle.jdeveloper.adrs.weblogic.DefaultDomainStatus;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.ide.WlsAdmin;
import oracle.jdeveloper.server.lifecycle.ide.WlsStarter;
import oracle.jdevimpl.adrs.AdrsArb;

/**
 * A WlsStarter that starts and stops the Weblogic server of an Adrs instance,
 * building the default domain first if needed.
 **/
class AdrsWlsStarter extends WlsStarter
{
  protected final AdrsInstance ai;

  /**
   * Creates a starter for the given admin object and Adrs instance.
   **/
  public AdrsWlsStarter(WlsAdmin admin, AdrsInstance adrsInstance) {
    super(admin);
    // The delegate is replaced right after the superclass constructor, so the superclass's own
    // delegate is never used for this starter.
    this.delegate = new AdrsWlsStarterImpl(admin, adrsInstance);
    this.ai = adrsInstance;
  }

  /**
   * returns true if the process is ready to be started with
   * getStartCommand.
   **/
  @Override
  public boolean prepareToStart() {

    // The log page is obtained here, on the event dispatch thread, before any of the logging below
    // uses it.
    callGetLogPage();

    try
    {
      // Check to see if the domain exists yet, and if not, go build it
      DefaultDomainStatus.Status domainStatus = DefaultDomainStatus.getStatus();
      // UNKNOWN, UNBUILT and EXTENDABLE all lead to a build; each one then waits until the build
      // is finished.
      if(domainStatus == DefaultDomainStatus.Status.UNKNOWN
          || domainStatus == DefaultDomainStatus.Status.UNBUILT
          || domainStatus == DefaultDomainStatus.Status.EXTENDABLE)
      {
        this.getLogPage().log(AdrsArb.getString(123) + "\n");
        DefaultDomainBuilder builder = DefaultDomainBuilder.getInstance();
        builder.setLogPage(this.getLogPage());
        builder.start();
        // waitForBuild returns the final status, so a failed build is still caught by the FAILED
        // check below.
        domainStatus = DefaultDomainStatus.waitForBuild();
      }

      // if domain's already in the middle of building, wait until it's done
      if(domainStatus == DefaultDomainStatus.Status.BUILDING)
      {
        this.getLogPage().log(AdrsArb.getString(123) + "\n");
        domainStatus = DefaultDomainStatus.waitForBuild();
      }

      // error in building the domain, so don't continue
      if(domainStatus == DefaultDomainStatus.Status.FAILED)
      {
        this.getLogPage().log(AdrsArb.getString(122) + "\n");
        setControllerStatus(InstanceStatus.ERROR);
        return false;
      }
      // The server is only prepared once the domain exists; a false result is logged with the
      // instance name.
      boolean result = super.prepareToStart();
      if (!result) {
        getLogPage().log(AdrsArb.format(109, ai.getName()) + "\n");
      }
      return result;
    }
    catch (Exception e)
    {
      // Any exception marks the instance as ERROR and stops the start instead of passing up to the
      // runner.
      setControllerStatus(InstanceStatus.ERROR);
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Obtains the log page on the event dispatch thread, since the IDE log
   * page API has to be called there.
   */
  private void callGetLogPage()
  {
    Runnable runner = new Runnable()
    {
      @Override
      public void run()
      {
        AdrsWlsStarter.this.getLogPage();
      }
    };
    // Calling invokeAndWait from the event dispatch thread itself would throw, so the code runs
    // the task directly there.
    if (SwingUtilities.isEventDispatchThread()) {
      runner.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(runner);
      } catch (Exception ex) {
        // If the log page could not be obtained, the exception is printed and prepareToStart still
        // goes ahead.
        ex.printStackTrace();
      }
    }
  }

 /**
   * return the command to start the server. This command then gets executed
   * by the Runner
   */
  public String[] getStartCommand() {
    return getCommand("start");
  }

  /*
   * given a string (start/stop), build a String[] which is a command line
   * to stop/start the server
   */
  private String[] getCommand (String startStopCmd) {

    // build part of the start command
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("bin" + "//");
    strBuf.append(startStopCmd);
    strBuf.append("WebLogic");// start/stop
    // ':' as the path separator is taken to mean Unix; on Windows it is ';'. For example, "start"
    // gives bin//startWebLogic.sh on Unix and bin//startWebLogic.cmd on Windows.
    if (File.pathSeparatorChar == ':')
    { //unix
      strBuf.append(".sh");
    }
    else
    { //win
      strBuf.append(".cmd");
    }

    // The script path is resolved against the instance's server home, not the domain home passed
    // to WlsAdmin.
    URL serverHomeUrl = ai.getServerHome();
    URL cmdUrl = URLFactory.newURL(serverHomeUrl, strBuf.toString());

    // The command is a single element with no arguments; any arguments come from the script
    // itself.
    return new String[] { URLFileSystem.getPlatformPathName(cmdUrl) };
  }

  /**
   * Set the status in the controller.
   **/
  protected void setControllerStatus(Object status) {
    Context context = jrunProcess.getContext();
    InstanceController controller =
      (InstanceController) context.getProperty(DefaultInstanceController.DATA_KEY);
    if (controller != null) {
      try {
        controller.updateCurrentStatus(status, context);
      } catch (LifecycleException e) {
        e.printStackTrace();
      }
    }
  }

  public boolean canContainRunProcesses() {
    return true;
  }

  public String[] getTerminateCommand() {
    // Stop uses the same path rule as start, e.g. bin//stopWebLogic.sh on Unix.
    return getCommand("stop");
  }
}
