// Stand-in for the IDE: the build status of the default instance's domain.
package oracle.jdeveloper.adrs.weblogic;

import java.io.File;

import oracle.ide.net.URLFileSystem;
import oracle.jdevimpl.adrs.DefaultInstanceAddin;

public final class DefaultDomainStatus {
  public enum Status { UNKNOWN, UNBUILT, EXTENDABLE, BUILDING, BUILT, FAILED }

  private DefaultDomainStatus() {
  }

  /** BUILDING while a build runs, BUILT when config/config.xml exists, else UNBUILT. */
  public static Status getStatus() {
    if (DefaultDomainBuilder.getInstance().isBuilding()) {
      return Status.BUILDING;
    }
    String domain = URLFileSystem.getPlatformPathName(DefaultInstanceAddin.getDefaultInstance().getServerHome());
    return new File(domain, "config/config.xml").isFile() ? Status.BUILT : Status.UNBUILT;
  }

  /** Waits for a running build; FAILED when it failed. */
  public static Status waitForBuild() throws InterruptedException {
    return DefaultDomainBuilder.getInstance().waitFor() ? getStatus() : Status.FAILED;
  }
}
