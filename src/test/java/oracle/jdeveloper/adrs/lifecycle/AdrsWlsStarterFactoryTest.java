/*
 * Checks AdrsWlsStarterFactory.canStart and createStarter through the factory that Fixture.factory
 * registers. A workspace bound to the default instance is accepted and yields a starter whose
 * start and stop commands are the domain's bin scripts. A null or non-workspace node gives null
 * with no errors, so that other factories can try. An unbound workspace, or an instance with no
 * password, makes canStart add a message, set the controller status to ERROR and throw
 * DontStartNoMessageError.
 */
package oracle.jdeveloper.adrs.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.runner.DontStartNoMessageError;
import oracle.ide.runner.StarterFactory;
import oracle.jdeveloper.adrs.AdrsInstance;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.server.lifecycle.InstanceStatus;
import oracle.jdevimpl.adrs.AdrsArb;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Which runs the factory accepts, and the starter it builds. */
class AdrsWlsStarterFactoryTest {
  @TempDir
  File dir;

  @Test
  void startsABoundWorkspaceWithTheServerHomesScripts() throws Exception {
    AdrsInstance instance = Fixture.instance(dir, 7101, "welcome1", 1, true);
    StarterFactory factory = Fixture.factory(instance);
    JRunProcess runProcess = Fixture.runProcess();
    List<Object> errors = new ArrayList<>();
    // canStart returns the bound instance itself, and that value is the argument then handed to
    // createStarter.
    assertSame(instance, factory.canStart(runProcess, Fixture.workspace(instance), errors));
    AdrsWlsStarter starter = (AdrsWlsStarter) factory.createStarter(runProcess, Fixture.workspace(instance), instance);
    // Only the first element of each command is checked: the script path inside the DefaultDomain
    // folder of the instance's server home.
    assertEquals(new File(dir, "DefaultDomain/bin/startWebLogic.sh").getPath(), starter.getStartCommand()[0]);
    assertEquals(new File(dir, "DefaultDomain/bin/stopWebLogic.sh").getPath(), starter.getTerminateCommand()[0]);
    assertTrue(errors.isEmpty());
  }

  @Test
  void leavesOtherNodesToOtherFactories() throws Exception {
    StarterFactory factory = Fixture.factory(Fixture.instance(dir, 7101, "welcome1", 1, true));
    List<Object> errors = new ArrayList<>();
    // Null means this factory does not handle the node; that is not an error, so the list stays
    // empty.
    assertNull(factory.canStart(Fixture.runProcess(), null, errors));
    assertNull(factory.canStart(Fixture.runProcess(), new Node(), errors));
    assertTrue(errors.isEmpty());
  }

  @Test
  void refusesAnUnboundWorkspaceOrUnreadableCredentials() throws Exception {
    StarterFactory factory = Fixture.factory(Fixture.instance(dir, 7101, "welcome1", 1, true));
    JRunProcess runProcess = Fixture.runProcess();
    List<Object> errors = new ArrayList<>();
    assertThrows(DontStartNoMessageError.class,
                 () -> factory.canStart(runProcess, Fixture.workspace(null), errors));
    // The message is built from key 104 with the workspace file name, the last segment of the URL
    // that Fixture.workspace sets.
    assertEquals(List.of(AdrsArb.format(104, "Application.jws")), errors);
    // Fixture.status reads the last registered controller, the one runProcess put in the run's
    // context, so the refusal must have reached that controller.
    assertEquals(InstanceStatus.ERROR, Fixture.status());

    // With a null password the refusal adds the key 105 message, which takes no argument; the list
    // is cleared first because it is reused.
    AdrsInstance noPassword = Fixture.instance(dir, 7101, null, 1, true);
    StarterFactory secondFactory = Fixture.factory(noPassword);
    JRunProcess secondRun = Fixture.runProcess();
    errors.clear();
    assertThrows(DontStartNoMessageError.class,
                 () -> secondFactory.canStart(secondRun, Fixture.workspace(noPassword), errors));
    assertEquals(List.of(AdrsArb.getString(105)), errors);
    assertEquals(InstanceStatus.ERROR, Fixture.status());
  }
}
