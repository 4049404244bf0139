// Stand-in for the IDE: thrown by a starter factory to cancel a run without a further message.
package oracle.ide.runner;

public class DontStartNoMessageError extends Error {
}
