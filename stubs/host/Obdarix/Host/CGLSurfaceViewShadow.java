package Obdarix.Host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host stand-in for the device's GL thread: setRenderer starts a thread named "GLThread <id>"
 * that calls the renderer as a phone's does. The surface exists while the view is attached to a
 * window and its activity is started (a phone destroys it when the activity stops); with a
 * surface and not paused, the renderer gets onSurfaceCreated once per GL context,
 * onSurfaceChanged for each new size (the view's, or the display's while the view has none) and
 * onDrawFrame about every 16 ms. Queued events run whenever the thread lives, as on a phone.
 * onPause drops the context and returns once no frame runs; detaching ends the thread. The GL
 * object is CHostGL, which draws nothing.
 */
@Implements(GLSurfaceView.class)
public class CGLSurfaceViewShadow extends ShadowSurfaceView
{
	private static final long FRAME_MS = 16;
	private static final long PARK_TIMEOUT_MS = 10000;

	@RealObject
	private GLSurfaceView m_View;

	private final Object m_Lock = new Object();
	private final ArrayList<Runnable> m_EventQueue = new ArrayList<Runnable>();
	private GLSurfaceView.Renderer m_Renderer = null;
	private Thread m_GLThread = null;
	private boolean m_bPaused = false;
	private boolean m_bAttached = false;
	private boolean m_bStarted = true;
	private boolean m_bExit = false;
	// true while the GL thread is not inside a frame and will not start one
	private boolean m_bParked = true;
	private boolean m_bHasContext = false;
	private int m_iWidth = 0;
	private int m_iHeight = 0;
	private volatile int m_iFrameCount = 0;

	/** The frames the renderer has drawn (onDrawFrame calls that returned). */
	public int getFrameCount()
	{
		return m_iFrameCount;
	}

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer)
	{
		// a phone allows one renderer per view
		if (m_GLThread != null)
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		m_Renderer = renderer;
		Activity activity = findActivity(m_View.getContext());
		if (activity != null)
			activity.registerActivityLifecycleCallbacks(new CSurfaceLifecycle());
		m_GLThread = new Thread(this::guardedRun);
		m_GLThread.setName("GLThread " + m_GLThread.getId());
		m_GLThread.setDaemon(true);
		m_GLThread.start();
	}

	/** The engine asks only for continuous rendering, which is what this GL thread does. */
	@Implementation
	protected void setRenderMode(int renderMode)
	{
	}

	@Implementation
	protected void queueEvent(Runnable r)
	{
		synchronized (m_Lock)
		{
			m_EventQueue.add(r);
			m_Lock.notifyAll();
		}
	}

	@Implementation
	protected void onPause()
	{
		synchronized (m_Lock)
		{
			m_bPaused = true;
			m_Lock.notifyAll();
		}
		waitUntilParked();
	}

	@Implementation
	protected void onResume()
	{
		synchronized (m_Lock)
		{
			m_bPaused = false;
			m_Lock.notifyAll();
		}
	}

	@Override
	@Implementation
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		synchronized (m_Lock)
		{
			m_bAttached = true;
			m_Lock.notifyAll();
		}
	}

	@Implementation
	protected void onDetachedFromWindow()
	{
		synchronized (m_Lock)
		{
			m_bAttached = false;
			m_bExit = true;
			m_Lock.notifyAll();
		}
		waitUntilParked();
		reflector(CGLSurfaceViewReflector.class, m_View).onDetachedFromWindow();
	}

	private void setStarted(boolean bStarted)
	{
		synchronized (m_Lock)
		{
			m_bStarted = bStarted;
			m_Lock.notifyAll();
		}
		if (!bStarted)
			waitUntilParked();
	}

	private void waitUntilParked()
	{
		if (Thread.currentThread() == m_GLThread)
			return;
		long lDeadline = System.currentTimeMillis() + PARK_TIMEOUT_MS;
		synchronized (m_Lock)
		{
			while (m_GLThread != null && !m_bParked)
			{
				long lLeft = lDeadline - System.currentTimeMillis();
				if (lLeft <= 0)
					throw new IllegalStateException("the GL thread is stuck in a frame");
				try
				{
					m_Lock.wait(lLeft);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	private void guardedRun()
	{
		GL10 gl = CHostGL.create();
		while (true)
		{
			Runnable event = null;
			boolean bCreate = false;
			synchronized (m_Lock)
			{
				while (true)
				{
					if (m_bExit)
					{
						m_bParked = true;
						m_Lock.notifyAll();
						return;
					}
					if (!m_EventQueue.isEmpty())
					{
						event = m_EventQueue.remove(0);
						break;
					}
					if (!m_bPaused && m_bAttached && m_bStarted)
					{
						m_bParked = false;
						break;
					}
					// a paused phone GL thread releases its EGL context; a new surface gets a new size
					if (m_bPaused)
						m_bHasContext = false;
					if (!m_bAttached || !m_bStarted)
						m_iWidth = 0;
					m_bParked = true;
					m_Lock.notifyAll();
					waitLock();
				}
				if (event == null)
				{
					bCreate = !m_bHasContext;
					m_bHasContext = true;
				}
			}
			if (event != null)
			{
				event.run();
				continue;
			}
			try
			{
				drawFrame(gl, bCreate);
			}
			finally
			{
				synchronized (m_Lock)
				{
					m_bParked = true;
					m_Lock.notifyAll();
				}
			}
			synchronized (m_Lock)
			{
				// frame pacing, as a display's vsync does; events and pauses cut it short
				if (m_EventQueue.isEmpty() && !m_bExit)
				{
					try
					{
						m_Lock.wait(FRAME_MS);
					}
					catch (InterruptedException e)
					{
						m_bExit = true;
					}
				}
			}
		}
	}

	private void drawFrame(GL10 gl, boolean bCreate)
	{
		if (bCreate)
			m_Renderer.onSurfaceCreated(gl, null);
		int iWidth = m_View.getWidth();
		int iHeight = m_View.getHeight();
		if (iWidth <= 0 || iHeight <= 0)
		{
			DisplayMetrics dm = m_View.getResources().getDisplayMetrics();
			iWidth = dm.widthPixels;
			iHeight = dm.heightPixels;
		}
		if (bCreate || iWidth != m_iWidth || iHeight != m_iHeight)
			m_Renderer.onSurfaceChanged(gl, iWidth, iHeight);
		m_iWidth = iWidth;
		m_iHeight = iHeight;
		m_Renderer.onDrawFrame(gl);
		m_iFrameCount++;
	}

	private void waitLock()
	{
		try
		{
			m_Lock.wait();
		}
		catch (InterruptedException e)
		{
			m_bExit = true;
		}
	}

	private static Activity findActivity(Context context)
	{
		while (context instanceof ContextWrapper)
		{
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	/** A phone destroys the surface when the activity stops and makes a new one when it starts. */
	private class CSurfaceLifecycle implements Application.ActivityLifecycleCallbacks
	{
		@Override
		public void onActivityStarted(Activity activity)
		{
			setStarted(true);
		}

		@Override
		public void onActivityStopped(Activity activity)
		{
			setStarted(false);
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityResumed(Activity activity) {}

		@Override
		public void onActivityPaused(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}

	@ForType(GLSurfaceView.class)
	interface CGLSurfaceViewReflector
	{
		@Direct
		void onDetachedFromWindow();
	}
}
