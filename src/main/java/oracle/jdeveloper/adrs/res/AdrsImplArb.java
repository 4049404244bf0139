package oracle.jdeveloper.adrs.res;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * The main resource bundle class is responsible for the
 * locale-specific <B><I>default</I></B> group of
 * resources.  It provides access to the locale-specific 
 * resources from other bundles. 
 * @see ResourceBundle
 */
public final class AdrsImplArb extends ArrayResourceBundle {

   /**
    * Returns AdrsImplArb singleton.
    * @return singleton instance of AdrsImplArb
    */
   public static final ArrayResourceBundle getInstance() {
      return resources;
   }

   @Override
   protected Object[] getContents() {
     return contents;
   }

   /**
    * Loaded once when the class initializes, using this class's own loader so locale variants in
    * this package resolve; every static accessor below reads this instance, not the one
    * getContents is called on.
    */
   private static final ArrayResourceBundle resources =
     (ArrayResourceBundle) BundleLoader.getBundle(AdrsImplArb.class.getName(),
                            AdrsImplArb.class.getClassLoader());

   /**
    * Keys are indices into contents, so valid keys here are 0 and 1.
    */
   public static String getString(int key) {
     return resources.getStringImpl(key);
   }

   public static char getChar(int key) {
     return resources.getCharImpl(key);
   }

   public static Integer getInteger(int key) {
     return resources.getIntegerImpl(key);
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
    * Entry order is the key: each constant above must equal its entry's index here, and the locale
    * variants must keep the same order and length.
    */
   private static final Object[] contents = {
         /* ADRS_INSTANCE_CONFLICT_TITLE= 0*/ "Integrated WLS Server Instance Conflict",
         /* ADRS_INSTANCE_CONFLICT= 1*/ 
         "Unable to reserve the .lok file for Integrated WLS Server ({0}).  Typically this is because another instance of this server is already running in the WLS domain ({1}).",
   };

   /**
    * ADRS_INSTANCE_CONFLICT expects two arguments, server name as {0} and domain as {1}, so the
    * two-argument overload fits it.
    */
   public static String format(int index, Object[] args) {
      return resources.formatImpl(index, args);
   }

   public static String format(int index, Object arg0) {
      return resources.formatImpl(index, arg0);
   }

   public static String format(int index, Object arg0, Object arg1) {
      return resources.formatImpl(index, arg0, arg1);
   }

   public static String format(int index, Object arg0, Object arg1,
                               Object arg2) {
      return resources.formatImpl(index, arg0, arg1, arg2);
   }

}
