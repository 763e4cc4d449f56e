package vrts.ob.stubs;

import vrts.ob.gui.extension.IClientExtension;

/**
 * Stand-in: a client extension that a server ships. It does nothing.
 *
 */
public class ServerExtension implements IClientExtension {
}
