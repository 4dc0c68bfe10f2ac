package com.novell.application.utilities;

/**
 * <p><code>ProcessManager</code> provides instance counting functionality for any
 * running process </p>
 *
 *<b>Notes:</b><br />
 * <p>Provide an instance of the VM program to <code>getInstanceCount()</code>
 * which is then evaluated by the corresponding native component. The return value
 * equals one if there is only one instance of this process running on the system.
 * Any return value higher than one means that there is more than one instance running
 * on the system.</p>
 *
 */
public class ProcessManager
{
	
	/**
	 * Returns the number of instances of the provided application
	 * @param appName     The application name to be examined
	 * @return            the number of running instances of <code>appName</code>
	 * @throws UnsatisfiedLinkError If the native component could not be loaded
	 */
	public static native int getInstanceCount(String appName);
	
	/**
	 * Constructor
	 */
	private ProcessManager()
	{
		
	}

	// Load native component at the start of ProcessManager
	static {
		// Runs once when the class is first initialized, and the platform maps the name to its own
		// library file. If loading fails, the UnsatisfiedLinkError is raised then, and the class
		// cannot be used.
		System.loadLibrary("jvmlib");
	}
}
