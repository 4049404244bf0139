// Stand-in for the IDE: the interface of an add-in that the IDE creates and initializes.
package oracle.ide;

public interface Addin {
  void initialize();
}
