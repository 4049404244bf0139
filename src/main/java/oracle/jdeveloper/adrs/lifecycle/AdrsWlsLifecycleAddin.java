package oracle.jdeveloper.adrs.lifecycle;

import oracle.ide.Addin;
import oracle.ide.model.Workspace;
import oracle.ide.runner.StarterFactory;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

/**
 * class to add an ADRS-specific lifecycle controller for WebLogic
 *
 **/
class AdrsWlsLifecycleAddin implements Addin {
  /**
   * Creates and adds the controller to the LifecycleManager.
   **/
  public void initialize() {
    // The controller and the starter factory are registered together and only when ADRS WebLogic
    // support is enabled; otherwise neither is added.
    if (DefaultInstanceAddin.isAdrsWeblogicEnabled()) {
      LifecycleManager.registerController(new AdrsWlsController());
      registerAdrsWlsStarterFactory();
    }
  }

  /*
   * registers the Adrs/Wls starter factory with the run manager addin
   */
  private static void registerAdrsWlsStarterFactory()
  {
    StarterFactory factory = new AdrsWlsController.AdrsWlsStarterFactory();
    // Keyed on Workspace.class, so the factory is only offered when a workspace node is being run.
    AdrsStarterAddin.registerAdrsStarterFactory(Workspace.class, factory);
  }
}
