// Stand-in for the IDE: the controller of WLS server instances.
package oracle.jdeveloper.server.lifecycle.ide;

import oracle.jdeveloper.server.lifecycle.DefaultInstanceController;

public class WlsController extends DefaultInstanceController {
}
