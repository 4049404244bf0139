// Stand-in for the IDE: a typed view of a connection's settings.
package oracle.rc.asadapter.connection;

public abstract class ConnectionDescriptor {
  protected final AppServerProvider provider;

  protected ConnectionDescriptor(AppServerProvider provider) {
    this.provider = provider;
  }

  public static ConnectionDescriptor newInstance(Class<? extends ConnectionDescriptor> type,
                                                 AppServerProvider provider) {
    try {
      return type.getConstructor(AppServerProvider.class).newInstance(provider);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
