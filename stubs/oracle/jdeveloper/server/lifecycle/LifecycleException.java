// Stand-in for the IDE: a lifecycle operation failed.
package oracle.jdeveloper.server.lifecycle;

public class LifecycleException extends Exception {
}
