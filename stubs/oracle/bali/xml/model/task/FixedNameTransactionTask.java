// Stand-in for the IDE: a named change to an XML model, committed when it ends without error.
package oracle.bali.xml.model.task;

import oracle.bali.xml.model.AbstractModel;
import oracle.bali.xml.model.XmlCommitException;

public abstract class FixedNameTransactionTask {
  private final String name;

  public FixedNameTransactionTask(String name) {
    this.name = name;
  }

  protected abstract void performTask(AbstractModel model) throws XmlCommitException;

  /** Returns true when the task committed. */
  public boolean run(AbstractModel model) {
    try {
      performTask(model);
      return true;
    } catch (XmlCommitException e) {
      System.err.println(name + ": " + e.getMessage());
      return false;
    }
  }
}
