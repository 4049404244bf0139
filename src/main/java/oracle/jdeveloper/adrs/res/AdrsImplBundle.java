package oracle.jdeveloper.adrs.res;

import java.util.ListResourceBundle;

/**
 * The default resource bundle of the ADRS implementation, holding the
 * AdrsImplArb texts under their key names.
 *
 * @see java.util.ResourceBundle
 */
public class AdrsImplBundle extends ListResourceBundle {

  /**
   * The conflict text takes {0}, the server name, and {1}, the domain folder, as the tests format
   * it.
   */
  protected Object[][] getContents() {
    return new Object[][] {
      { "ADRS_INSTANCE_CONFLICT_TITLE", "Integrated WLS Server Instance Conflict" },
      { "ADRS_INSTANCE_CONFLICT", "Unable to reserve the .lok file for Integrated WLS Server ({0}).  Typically this is because another instance of this server is already running in the WLS domain ({1})." }
    };
  }
}
