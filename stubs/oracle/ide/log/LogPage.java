// Stand-in for the IDE: a page of the log window; here the console.
package oracle.ide.log;

public class LogPage {
  public void log(String text) {
    System.out.print(text);
    System.out.flush();
  }
}
