// Stand-in for the IDE: the base class of starter factories.
package oracle.ide.runner;

public abstract class AbstractStarterFactory implements StarterFactory {
}
