// Stand-in for the IDE: file operations on file URLs.
package oracle.ide.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public final class URLFileSystem {
  private URLFileSystem() {
  }

  public static String getPlatformPathName(URL url) {
    try {
      return new File(url.toURI()).getPath();
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /** The last name of the URL's path; a trailing '/' is ignored. */
  public static String getFileName(URL url) {
    String path = url.getPath();
    if (path.endsWith("/")) {
      path = path.substring(0, path.length() - 1);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public static boolean exists(URL url) {
    return new File(getPlatformPathName(url)).exists();
  }
}
