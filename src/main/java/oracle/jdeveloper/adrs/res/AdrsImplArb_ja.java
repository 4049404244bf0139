package oracle.jdeveloper.adrs.res;

import oracle.ide.util.ArrayResourceBundle;

/**
 * The main resource bundle class is responsible for the
 * locale-specific <B><I>default</I></B> group of
 * resources.  It provides access to the locale-specific 
 * resources from other bundles. 
 * @see ResourceBundle
 */
public final class AdrsImplArb_ja extends ArrayResourceBundle {

  public static final int ADRS_INSTANCE_CONFLICT_TITLE = 0;
  public static final int ADRS_INSTANCE_CONFLICT = 1;

  protected Object[] getContents() {
      return contents;
  }

  /**
   * Japanese translations.
   */
  private static final Object[] contents = {
    /* ADRS_INSTANCE_CONFLICT_TITLE= 0*/ "統合WLSサーバー・インスタンスの競合",
    /* ADRS_INSTANCE_CONFLICT= 1*/ "統合WLSサーバー({0})の.lokファイルを予約できません。通常、これはWLSドメイン({1})でこのサーバーの別のインスタンスがすでに実行されていることが原因です。"
  };

}
