// Stand-in for the IDE: its start. It sets up the default server instance, loads the add-ins named
// in the META-INF/extension.xml files on the class path, and runs a workspace bound to the default
// instance as the run manager does. A "stop" line, or the end of input, stops the server.
package oracle.ide;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;
import oracle.ide.runner.DontStartNoMessageError;
import oracle.ide.runner.Runner;
import oracle.ide.runner.StarterFactory;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.adrs.AdrsShutdownPreferences;
import oracle.jdeveloper.adrs.AdrsStartupPreferences;
import oracle.jdeveloper.adrs.AdrsWorkspaceBinding;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdeveloper.server.lifecycle.ide.WlsStarter;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

import org.w3c.dom.NodeList;

public final class Ide {
  private Ide() {
  }

  /** args: the system folder, and the HTTP port (7101 when left out). */
  public static void main(String[] args) throws Exception {
    File systemDir = new File(args[0]).getAbsoluteFile();
    int port = args.length > 1 ? Integer.parseInt(args[1]) : 7101;
    systemDir.mkdirs();
    URL serverHome = URLFactory.newDirURL(systemDir.toURI().toURL(), "DefaultDomain");
    AdrsInstance instance = new AdrsInstance("DefaultServer", serverHome, "localhost", port, "weblogic",
        "weblogic1", new AdrsStartupPreferences(port), new AdrsShutdownPreferences(1, true));
    DefaultInstanceAddin.setDefaultInstance(instance);

    Enumeration<URL> manifests = Ide.class.getClassLoader().getResources("META-INF/extension.xml");
    while (manifests.hasMoreElements()) {
      NodeList addins = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(manifests.nextElement().toString()).getElementsByTagName("addin");
      for (int i = 0; i < addins.getLength(); i++) {
        Constructor<?> constructor = Class.forName(addins.item(i).getTextContent().trim()).getDeclaredConstructor();
        constructor.setAccessible(true);
        ((Addin) constructor.newInstance()).initialize();
      }
    }

    Workspace workspace = new Workspace();
    workspace.setURL(new File(systemDir, "Application.jws").toURI().toURL());
    AdrsWorkspaceBinding.bind(workspace, instance);
    Context context = new Context();
    for (InstanceController controller : LifecycleManager.getControllers()) {
      context.setProperty(DefaultInstanceController.DATA_KEY, controller);
    }
    JRunProcess runProcess = new JRunProcess(context, null);
    for (StarterFactory factory : AdrsStarterAddin.getStarterFactories(Workspace.class)) {
      List<Object> errors = new ArrayList<>();
      try {
        Object arg = factory.canStart(runProcess, workspace, errors);
        if (arg != null) {
          WlsStarter starter = (WlsStarter) factory.createStarter(runProcess, workspace, arg);
          runProcess.setStarter(starter);
          run(starter, context);
        }
      } catch (DontStartNoMessageError e) {
        errors.forEach(System.out::println);
        System.out.println("Status: " + status(context));
        System.exit(1);
      }
    }
    System.out.println("No starter factory starts the workspace.");
    System.exit(1);
  }

  private static void run(WlsStarter starter, Context context) throws Exception {
    Thread input = new Thread(() -> stopOnInput(starter), "Standard Input");
    input.setDaemon(true);
    input.start();
    int result = starter.start();
    InstanceController controller = (InstanceController) context.getProperty(DefaultInstanceController.DATA_KEY);
    if (result == 1 && controller != null) {
      controller.updateCurrentStatus(InstanceStatus.RUNNING, context);
    }
    System.out.println("Wait for the server: " + result + "; status: " + status(context));
    Process server = starter.getProcess();
    if (server != null) {
      if (result != 1) {
        starter.terminate();
      }
      System.out.println("Server process ended: exit code " + server.waitFor());
    }
    System.exit(0);
  }

  private static Object status(Context context) {
    Object controller = context.getProperty(DefaultInstanceController.DATA_KEY);
    return controller == null ? null : ((DefaultInstanceController) controller).getCurrentStatus();
  }

  /** A "stop" line stops the server; the end of input is the IDE exiting, which stops it too. */
  private static void stopOnInput(WlsStarter starter) {
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      String line;
      do {
        line = in.readLine();
      } while (line != null && !line.trim().equals("stop"));
      if (line == null) {
        Runner.getRunner().setShuttingDown(true);
      }
      while (!starter.isStarting() && starter.getProcess() == null) {
        Thread.sleep(100);
      }
      if (starter.isStarting()) {
        // A cancelled start ends in run(), which terminates the server. A cancel before the wait
        // for the server has begun interrupts nothing, so it is repeated until the wait ends.
        while (starter.isStarting()) {
          starter.interruptStartup();
          Thread.sleep(500);
        }
      } else if (starter.canTerminateGracefully()) {
        starter.terminateGracefully();
      } else {
        starter.terminate();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
