package oracle.jdeveloper.adrs.lifecycle;

import java.net.URL;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFileSystem;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.DontStartNoMessageError;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;
import oracle.jdeveloper.adrs.AdrsException;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsWorkspaceBinding;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.JStarterFactory;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleException;
import oracle.jdeveloper.server.lifecycle.ide.WlsAdmin;
import oracle.jdeveloper.server.lifecycle.ide.WlsController;
import oracle.jdevimpl.adrs.AdrsArb;

/**
 * This controller class is used by the IDE when an Adrs instance needs to be
 * controlled, such as starting or stopping. It takes advantage of the
 * lifecycle framework of the IDE.
 *
 * See also
 *
 * oracle.jdeveloper.server.lifecycle.LifecycleManager
 * oracle.jdeveloper.server.lifecycle.InstanceController
 * oracle.jdeveloper.server.lifecycle.ide.WlsController
 * oracle.jdeveloper.server.lifecycle.ide.WlsStarter
 *
 **/
class AdrsWlsController extends WlsController
{

  /**
   * AdrsWlsStarterFactory is used (by registering it) by the IDE Run Manager
   * to support running Adrs. In this case, if the user selects "Start",
   * a selected workspace is started
   */
  public static class AdrsWlsStarterFactory extends AbstractStarterFactory
                  implements JStarterFactory
  {
      /**
     * the information obtained in canStart and needed in createStarter
     * are saved here.
     **/
    private AdrsInstance _adrsInstance = null;
    /**
     * Set in canStart from the instance's server info; the WlsAdmin built in createStarter gets it
     * as the domain home, where the port update finds config.xml.
     */
    private URL _domainHome = null;
    private URL _instanceHome = null;
    private String _serverName = null;
    private String _adminUser = null;
    private String _adminPassword = null;
    /**
     * These fields hold the state of the most recent canStart call, so createStarter must follow
     * the canStart of the same node on this factory.
     */
    private String _instanceName = null;

      /**
      * Returns the name of this factory.
      * @return the name of this factory
      **/
     public String getName() {
      return "ADRS-WLS Starter";
     }

    /**
     * Returns the Adrs instance bound to the specified workspace if this
     * factory can start it, or null if the node is not a workspace.
     *
     * @return the bound Adrs instance, or null
     **/
    public Object canStart(RunProcess runProcess,
                           Node node,
                           List errors) {
      // see if we're running a Workspace
      if (node == null)
      {
        // Returning null without adding an error lets other factories handle the node.
        return null;
      }
      if (!(node instanceof Workspace))
      {
        return null;
      }
      Workspace ws = (Workspace)node;

      // get the instance from the workspace
      try {
        // If this throws, doError adds a second message and throws DontStartNoMessageError, so no
        // later line in canStart runs.
        _adrsInstance = AdrsWorkspaceBinding.getBoundInstance(ws);
      } catch (AdrsException e) {
        errors.add(AdrsArb.format(104, ws.getShortLabel()));
        doError(runProcess, errors, e.getMessage());
      }
      // A workspace with no bound instance reaches doError here, which throws, so the code below
      // only sees a non-null instance.
      if (_adrsInstance != null)
      {
        _domainHome = _adrsInstance.getServerInfo().getServerHome();
        _serverName = URLFileSystem.getFileName(_adrsInstance.getServerInstanceDirectory());
      }
      else
      {
        doError(runProcess, errors, AdrsArb.format(104, ws.getShortLabel()));
      }

      // The user and password are read in a separate try so a credential failure is reported with
      // its own message (105) rather than the binding message (104).
      try {
        _adminUser = _adrsInstance.getUser();
        _adminPassword = _adrsInstance.getPassword();
      } catch (AdrsException e) {
        doError(runProcess, errors, AdrsArb.getString(105));
      }
      if (_adrsInstance != null)
      {
        _instanceName = _adrsInstance.getName();
      }

      // The returned instance is the arg later passed to createStarter, but createStarter reads
      // the saved fields instead.
      return _adrsInstance;
    }

    /**
     * Create a Starter object for the specified node.
     * @return a new Starter object
     **/
    public Starter createStarter(RunProcess runProcess,
                                 Node node,
                                 Object arg) {
      // create a WlsAdmin object and then a WlsStarter object
      WlsAdmin admin =
        new WlsAdmin((JRunProcess)runProcess,
                     _domainHome,
                     _instanceName,
                     _serverName,
                     _adminUser,
                     _adminPassword);
      // The starter gets the same instance that canStart saved, so the start and stop commands are
      // built from that instance's server home.
      return new AdrsWlsStarter(admin, _adrsInstance);
    }

    /**
     * Set the status in the controller.
     **/
    protected void setControllerStatus(RunProcess runProcess, Object status) {
      Context context = runProcess.getContext();
      // The controller is absent when the run was not started through the lifecycle framework, so
      // the status is then left unchanged.
      InstanceController controller =
        (InstanceController) context.getProperty(DefaultInstanceController.DATA_KEY);
      if (controller != null) {
        try {
          controller.updateCurrentStatus(status, context);
        } catch (LifecycleException e) {
          // A failed status update is only printed, so an error report never hides the original
          // start failure.
          e.printStackTrace();
        }
      }
    }

     /*
      * when an error occurs in canStart, this records the message, marks the
      * controller status as error and aborts the start
      */
    private void doError(RunProcess runProcess, List errors, Object message)
    {
      // The message goes into the caller's error list before the throw so the list is filled even
      // though the start aborts.
      errors.add(message);
      setControllerStatus(runProcess, InstanceStatus.ERROR);
      // This error tells the run manager not to start and to show no further message of its own.
      throw new DontStartNoMessageError();
    }


  }
}
