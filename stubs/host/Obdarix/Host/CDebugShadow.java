package Obdarix.Host;

import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host stand-in for android.os.Debug: a phone ignores stopMethodTracing when no trace runs (the
 * engine stops its trace on every teardown), where Robolectric's ShadowDebug throws.
 */
@Implements(Debug.class)
public class CDebugShadow extends ShadowDebug
{
	@Implementation
	protected static void stopMethodTracing()
	{
		if (ReflectionHelpers.<Boolean>getStaticField(ShadowDebug.class, "tracingStarted"))
			ShadowDebug.stopMethodTracing();
	}
}
