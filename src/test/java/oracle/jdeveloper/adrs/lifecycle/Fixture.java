/*
 * Builds the objects the tests need in the order the IDE's start uses: an AdrsInstance, the add-in
 * initialized with it as the default instance, a run process whose context holds the last
 * registered controller, a workspace optionally bound to the instance, and from these the starter.
 * Several helpers read the last entry of LifecycleManager's controllers or of the workspace
 * starter factories, so each must be called right after the registration it refers to. It also
 * answers Swing dialogs from a background task and captures console output.
 */
package oracle.jdeveloper.adrs.lifecycle;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.ide.Context;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.runner.StarterFactory;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsShutdownPreferences;
import oracle.jdeveloper.adrs.AdrsStartupPreferences;
import oracle.jdeveloper.adrs.AdrsWorkspaceBinding;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

import org.junit.jupiter.api.function.Executable;

/** Joins the add-in's classes as the IDE's start does. */
final class Fixture {
  private Fixture() {
  }

  /**
   * The instance is named DefaultServer, and its server home is the DefaultDomain folder under
   * dir; the port also goes to the startup preferences, and policy and undeploy become the
   * shutdown preferences.
   */
  static AdrsInstance instance(File dir, int port, String password, int policy, boolean undeploy) throws Exception {
    return new AdrsInstance("DefaultServer", URLFactory.newDirURL(dir.toURI().toURL(), "DefaultDomain"),
        "localhost", port, "weblogic", password, new AdrsStartupPreferences(port),
        new AdrsShutdownPreferences(policy, undeploy));
  }

  /**
   * Binding port 0 lets the system pick a free port; the socket is closed before returning, so the
   * port is only likely, not certain, to still be free when it is used.
   */
  static int freePort() throws Exception {
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /** Loads the add-in for the default instance and returns the workspace starter factory it registered. */
  static StarterFactory factory(AdrsInstance defaultInstance) {
    // Each call initializes a new add-in, so registrations build up across calls; the factory
    // appended last belongs to this instance.
    DefaultInstanceAddin.setDefaultInstance(defaultInstance);
    new AdrsWlsLifecycleAddin().initialize();
    List<StarterFactory> factories = AdrsStarterAddin.getStarterFactories(Workspace.class);
    return factories.get(factories.size() - 1);
  }

  /** A workspace run whose context holds the registered controller. */
  static JRunProcess runProcess() {
    Context context = new Context();
    List<InstanceController> controllers = LifecycleManager.getControllers();
    // The last registered controller is the one added by the latest factory call.
    context.setProperty(DefaultInstanceController.DATA_KEY, controllers.get(controllers.size() - 1));
    return new JRunProcess(context, null);
  }

  /** The status of the controller registered last, which the latest run's context holds. */
  static Object status() {
    List<InstanceController> controllers = LifecycleManager.getControllers();
    return ((DefaultInstanceController) controllers.get(controllers.size() - 1)).getCurrentStatus();
  }

  static Workspace workspace(AdrsInstance bound) throws Exception {
    Workspace workspace = new Workspace();
    // The file need not exist; messages use its name, Application.jws.
    workspace.setURL(new URL("file:/work/Application.jws"));
    if (bound != null) {
      AdrsWorkspaceBinding.bind(workspace, bound);
    }
    return workspace;
  }

  /** Runs a workspace bound to the default instance as the run manager does, up to its starter. */
  static AdrsWlsStarter starter(AdrsInstance instance) throws Exception {
    StarterFactory factory = factory(instance);
    JRunProcess runProcess = runProcess();
    Workspace workspace = workspace(instance);
    // The value canStart returns is passed to createStarter as its argument, and the starter is
    // then set on the run process, as the run manager does.
    Object arg = factory.canStart(runProcess, workspace, new ArrayList<>());
    AdrsWlsStarter starter = (AdrsWlsStarter) factory.createStarter(runProcess, workspace, arg);
    runProcess.setStarter(starter);
    return starter;
  }

  /** Answers the next dialog with the option; gives its message with the lines joined. */
  static CompletableFuture<String> answer(int option) {
    return CompletableFuture.supplyAsync(() -> {
      // Polls every 100 ms for up to 300 tries, about 30 seconds, and gives null if no dialog
      // shows or the task is interrupted.
      for (int tries = 0; tries < 300; tries++) {
        for (Window window : Window.getWindows()) {
          if (window.isShowing() && window instanceof JDialog) {
            // The casts assume the dialog's first content component is a JOptionPane whose message
            // is a JTextArea, such as MultiLineLabel.
            JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
            // setValue runs on the event thread, and a JOptionPane dialog closes once its value is
            // set; the text below is read without waiting for that.
            SwingUtilities.invokeLater(() -> pane.setValue(option));
            // Whitespace runs, including the wrapper's line breaks, become single spaces so
            // callers can compare with the unwrapped message.
            return ((JTextArea) pane.getMessage()).getText().replaceAll("\\s+", " ");
          }
        }
        try {
          Thread.sleep(100);
        } catch (InterruptedException e) {
          break;
        }
      }
      return null;
    });
  }

  /** What the call prints to the console. */
  static String printed(Executable call) throws Throwable {
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The capturing stream flushes automatically; System.out is restored in finally even when the
    // call throws, and toString decodes the bytes with the platform charset.
    System.setOut(new PrintStream(out, true));
    try {
      call.execute();
    } finally {
      System.setOut(console);
    }
    return out.toString();
  }
}
