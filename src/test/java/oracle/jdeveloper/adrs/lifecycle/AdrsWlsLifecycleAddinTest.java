/*
 * Checks that the add-in class named first in META-INF/extension.xml registers nothing while no
 * default instance is set, and one AdrsWlsController plus one workspace AdrsWlsStarterFactory once
 * one is. The test loads that class by reflection and compares the sizes of the shared controller
 * and factory lists before and after each initialize call.
 */
package oracle.jdeveloper.adrs.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Addin;
import oracle.ide.model.Workspace;
import oracle.ide.runner.StarterFactory;
import oracle.jdeveloper.server.lifecycle.InstanceController;
import oracle.jdeveloper.server.lifecycle.LifecycleManager;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;
import oracle.jdevimpl.runner.adrs.AdrsStarterAddin;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The add-in named in the manifest registers its controller and starter factory when enabled. */
class AdrsWlsLifecycleAddinTest {
  @Test
  void registersBothOnlyWhenAdrsWeblogicIsEnabled(@TempDir File dir) throws Exception {
    // Only the first addin element is read; its text is the fully qualified class name, trimmed of
    // any whitespace around it in the XML.
    String addinClass = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(getClass().getResource("/META-INF/extension.xml").toString())
        .getElementsByTagName("addin").item(0).getTextContent().trim();
    Constructor<?> constructor = Class.forName(addinClass).getDeclaredConstructor();
    // The test keeps these lists and reads their sizes again after initialize, so it relies on
    // them showing later registrations; it counts from the current sizes because other tests
    // calling Fixture.factory also register entries.
    List<InstanceController> controllers = LifecycleManager.getControllers();
    List<StarterFactory> factories = AdrsStarterAddin.getStarterFactories(Workspace.class);
    int controllerCount = controllers.size();
    int factoryCount = factories.size();

    // With no default instance, initialize must register nothing, so both sizes stay at the counts
    // taken above.
    DefaultInstanceAddin.setDefaultInstance(null);
    ((Addin) constructor.newInstance()).initialize();
    assertEquals(controllerCount, controllers.size());
    assertEquals(factoryCount, factories.size());

    // Once a default instance exists, one controller and one factory must be appended, at the
    // indexes equal to the old counts.
    DefaultInstanceAddin.setDefaultInstance(Fixture.instance(dir, 7101, "welcome1", 1, true));
    ((Addin) constructor.newInstance()).initialize();
    assertInstanceOf(AdrsWlsController.class, controllers.get(controllerCount));
    assertInstanceOf(AdrsWlsController.AdrsWlsStarterFactory.class, factories.get(factoryCount));
    assertEquals(controllerCount + 1, controllers.size());
    assertEquals(factoryCount + 1, factories.size());
  }
}
