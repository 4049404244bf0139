// Stand-in for the IDE: a setting of a server instance is missing or wrong.
package oracle.jdeveloper.adrs;

public class AdrsException extends Exception {
  public AdrsException(String message) {
    super(message);
  }
}
