// Stand-in for Novell's session service (../shared/hosts.md 8): the settings a session manager
// is asked for with.
package com.novell.service.session;

import java.util.Hashtable;

public class SessionEnv extends Hashtable {
}
