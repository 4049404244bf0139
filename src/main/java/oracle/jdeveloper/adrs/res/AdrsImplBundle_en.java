package oracle.jdeveloper.adrs.res;

/**
 * Resource bundle for locale 'en'.
 *
 * @see java.util.ResourceBundle
 */
public class AdrsImplBundle_en extends AdrsImplBundle {
}
