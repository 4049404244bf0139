// Stand-in for the IDE: builds URLs; a string with no scheme is a file path.
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory {
  private URLFactory() {
  }

  public static URL newURL(URL base, String relative) {
    try {
      return new URL(base, relative);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static URL newURL(String spec) {
    try {
      return spec.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URL(spec) : new File(spec).toURI().toURL();
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static URL newDirURL(URL base, String name) {
    return newURL(base, name.endsWith("/") ? name : name + "/");
  }
}
