// Stand-in for the IDE: marks a starter factory of Java runs.
package oracle.jdeveloper.runner;

import oracle.ide.runner.StarterFactory;

public interface JStarterFactory extends StarterFactory {
}
