package oracle.jdeveloper.adrs.res;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The main resource bundle class is responsible for the
 * locale-specific <B><I>default</I></B> group of
 * resources.  It provides access to the locale-specific 
 * resources from other bundles. 
 * @see ResourceBundle
 */
public final class AdrsImplArb_en extends ArrayResourceBundle {

  protected Object[] getContents() {
      return contents;
  }

  /**
   * <code>ADRS_INSTANCE_CONFLICT_TITLE</code> is the title of the
   * Integrated WLS Server instance conflict message.
   */
  public static final int ADRS_INSTANCE_CONFLICT_TITLE = 0;
  /**
   * <code>ADRS_INSTANCE_CONFLICT</code> is the instance conflict message;
   * it takes the server name and the WLS domain.
   */
  public static final int ADRS_INSTANCE_CONFLICT = 1;

  /**
   * Must list the same keys in the same order as the base bundle, since lookup is by array index
   * rather than by name.
   */
  private static final Object[] contents = {
    /* ADRS_INSTANCE_CONFLICT_TITLE= 0*/ "Integrated WLS Server Instance Conflict",
    /* ADRS_INSTANCE_CONFLICT= 1*/ "Unable to reserve the .lok file for Integrated WLS Server ({0}).  Typically this is because another instance of this server is already running in the WLS domain ({1})."
  };

}
