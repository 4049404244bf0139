// Stand-in for the IDE: the status of a server instance.
package oracle.jdeveloper.server.lifecycle;

public enum InstanceStatus {
  UNKNOWN, RUNNING, ERROR
}
