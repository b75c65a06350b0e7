/**
 * Stand-in for ObjectJ, which no registry serves: only what solbeDor calls.
 * ObjectJ's plug-in class; isInstalled is 0 until ObjectJ is installed (set to 1).
 */
public class ObjectJ_ {
	public static int isInstalled = 0;
}
