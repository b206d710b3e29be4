package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Controls.CTouchscreenButtonsSpriteNames;
import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Level.IResourceLoaderListener;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.ObdarixEngine;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.CTimer;
import Obdarix.ObdarixEngine.Util.IGameClient;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renders the game through a GLSurfaceView and receives level loading callbacks. GLSurfaceView
 * calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its own rendering thread. The
 * logical drawing area is 320 by 480 units.
 */
public class CRenderer15 implements GLSurfaceView.Renderer, IResourceLoaderListener
{
	// flag if level resources are loaded and we can start drawing
	private boolean m_bResourcesLoaded = false;
	
	// timer to keep track of the time
	private CTimer m_Timer = new CTimer();

	// timestamp when the last frame was drawn
	private long m_lLastDrawnTimestamp =0;
	
	// sprite manager keeps track of all sprites and all sprite resources
	private CSpriteManager m_SpriteManager = null; 
	
	// level renderer
	private ILevelRenderer m_LevelRender = null;
	
	
	/**
	 * Buffer chosen for the current frame by getRenderBuffer. It is null when no newer full buffer
	 * exists and nothing has been drawn yet.
	 */
	private CRenderJobBuffer m_RenderJobBuffer = null;
	/**
	 * Polled in list order every frame; drawing is skipped while this is null.
	 */
	private Vector<CRenderJobBuffer> m_RenderJobBuffers = null;
	/**
	 * Drawn again when no newer full buffer is available, so the screen keeps its last picture.
	 */
	private CRenderJobBuffer m_LastRenderedBuffer = null;
	
	
	// renderer to draw the touchscreen button sprites
	private CTouchscreenButtonsRenderer m_TouchscreenButtonsRenderer = null;
	
	
	// loading screen renderer for level intros and frontend
	private ILoadingScreenRenderer m_LoadingScreenRenderer = null;
	
	/**
	 * Either the view handed to the constructor or one created there. It is final, so
	 * getSurfaceView and the lifecycle calls always reach the same view.
	 */
	private final GLSurfaceView m_GLSurfaceView;
	
	// game clients registered as listeners on the renderer
	private final Vector<IGameClient> m_GameClientListeners;
	
	// reference to parent framework
	private final ObdarixEngine m_ParentFramework;
	
	// opengl context for the whole application
	private static GL10 m_OpenGL;
	
	
	// initial color the OpenGL background is cleared with
	// values for red, green, blue and opacity
	float[] m_GLClearColor = {0.0f, 0.0f, 0.0f, 0.0f};
	
	// keep track of the current loading progress
	float m_fLoadingProgress = 0.0f;
	
	// keep a frame counter for debugging/statistics purposes
	private int m_iFrameCount = 0;
	
	// viewport offset for the bottom part of the screen: the part that is
	// invisible when only in portrait mode 
	private int m_iViewportLowerHeight = 0;
	
	// opengl offset for the bottom part of the screen: when the whole screen is full, the bottom
	// part of the screen is stretched to make it square again; it is stretched to the opengl units of
	// m_fOrthoLowerHeight units
	private float m_fOrthoLowerHeight = 0.0f;
	
	// flag to tell that we have a HD screen with viewport height > width
	// => invisible screen part
	private boolean m_bIsHDScreen = false;
	
	// tell the renderer not to render anything so that we can pause
	private boolean m_bStopRendering = false;
	
	
	/////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * set the sprite manager from outside the renderer 
	 */
	public void setSpriteManager ( CSpriteManager spriteManager )
	{
		m_SpriteManager = spriteManager;
	}

	
	/**
	 * add a game client to listen on renderer events
	 * @param gameClient game client to listen on renderer events
	 */
	public boolean addGameClientListener ( IGameClient gameClient )
	{
		// Vector accepts duplicates, so a client added twice is stored twice. removeElement then
		// removes only the first entry.
		return m_GameClientListeners.add ( gameClient );
	}
	

	/**
	 * remove a registered game client from renderer 
	 * @param gameClient
	 */
	public boolean removeGameClientListener ( IGameClient gameClient )
	{
		return m_GameClientListeners.removeElement ( gameClient );
	}
	
	
	/**
	 * constructor gets Activity context and GLSurfaceView to create OpenGL context in it 
	 * once the OpenGL context is created, OpenGL initialisation is done in the callback
	 * method onSurfaceCreated() 
	 */
	public CRenderer15 ( Activity activity, ObdarixEngine obdarixFramework )
	{
		// A null view makes the other constructor create its own view and install it as the
		// activity's content.
		this ( activity, null, obdarixFramework );
	}


	/**
	 * constructor gets Activity context and GLSurfaceView to create OpenGL context in it 
	 * once the OpenGL context is created, OpenGL initialisation is done in the callback
	 * method onSurfaceCreated() 
	 */
	public CRenderer15 ( Activity activity, GLSurfaceView glSurfaceView, ObdarixEngine obdarixFramework ) 
	{
		boolean bAssignedSurfaceView = false;
		
		if (glSurfaceView != null)
		{
			m_GLSurfaceView = glSurfaceView;
			bAssignedSurfaceView = true;
		}
		else
		{
			m_GLSurfaceView = new GLSurfaceView ( activity );
		}

		
        // GLSurfaceView only accepts a config chooser before setRenderer, so this order is fixed.
        // false asks for a config without a depth buffer.
        m_GLSurfaceView.setEGLConfigChooser ( false );
        // Starts the rendering thread. setRenderMode is only allowed after this call.
        m_GLSurfaceView.setRenderer ( this );
        m_GLSurfaceView.setRenderMode ( GLSurfaceView.RENDERMODE_CONTINUOUSLY );

        // A view passed in by the caller is left in whatever layout already holds it.
        if (!bAssignedSurfaceView)
        {
	        // tell the application context to use this renderer as the main view
	        activity.setContentView ( m_GLSurfaceView );
        }
        

        // keep screen always on and do not dim, even for intermediate events
        m_GLSurfaceView.setKeepScreenOn ( true );
        

        // create the observer structures for the renderer
		m_GameClientListeners = new Vector<IGameClient> ( 1 );
		
		// store a reference to the parent framework
		m_ParentFramework = obdarixFramework;
		
		m_bStopRendering = false;

	}

	
	/**
	 * get a reference to the GLSurfaceView for user input
	 */
	public GLSurfaceView getSurfaceView()
	{
		return m_GLSurfaceView;
	}

	
	/**
	 * get a reference to the OpenGL context 
	 */
	public GL10 getOpenGLContext()
	{
		// Static, and null until the first onSurfaceCreated. It is replaced whenever a new surface
		// is created.
		return m_OpenGL;
	}
	
	
	/**
	 * get a reference to the surface's associated sprite manager
	 * @return spritemanager of this surface view
	 */
	public CSpriteManager getSpriteManager()
	{
		return m_SpriteManager;
	}
	
	
	/**
	 * Creates a config spec for us to determine how we want
	 * to setup our GL surface.
	 * 
	 * @return A int[] containing the spec.
	 */
	public int[] getConfigSpec()
	{
		// ask for a config without depth buffer
		return new int[] 
		{
			EGL10.EGL_DEPTH_SIZE, 0, 
			EGL10.EGL_NONE 
		};
	}

    /**
     * Called when the activity is started
     */
    public void onResume()
    {
        // drawing stopped by stopRendering starts again
        m_bStopRendering = false;
        // The activity must forward its onResume and onPause here, since GLSurfaceView needs both
        // to resume and pause its rendering thread.
        m_GLSurfaceView.onResume();
    }

    /**
     * Called when the activity is paused 
     */
    public void onPause()
    {
        m_GLSurfaceView.onPause();

    }	
	
	
	/**
	 * Runs again whenever the GL context is recreated, so every default state is set here and the
	 * parent framework is told each time.
	 */
	@Override
	public void onSurfaceCreated ( GL10 gl, EGLConfig config )
	{

		// initialise OpenGL context and default states

        // enable vertex and texture coordinate arrays
		gl.glEnableClientState ( GL10.GL_VERTEX_ARRAY );
        gl.glEnableClientState ( GL10.GL_TEXTURE_COORD_ARRAY );
        
        // enable texture mapping
        gl.glEnable ( GL10.GL_TEXTURE_2D );
        
        // set clockwise winding order
        gl.glFrontFace ( GL10.GL_CW );

        // disable the depth test
        gl.glDisable ( GL10.GL_DEPTH_TEST );

        // enable blending
        gl.glEnable ( GL10.GL_BLEND );
        // Standard alpha blending: result = src * alpha + dst * (1 - alpha). draw sets the same
        // function again every frame.
        gl.glBlendFunc ( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
        
        // disable any dithering
        gl.glDisable ( GL10.GL_DITHER );

        // set fixed-pipeline texture hints
        gl.glHint ( GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST );

        // set color to clear the OpenGL background
        gl.glClearColor ( 0.0f, 0.0f, 0.0f, 1 );

        // use flat shading
        gl.glShadeModel ( GL10.GL_FLAT );
        
        // copy the reference to the OpenGL context to our private constant in the framework
        m_OpenGL = gl;
        
        // tell the parent framework about the creation of the gl context
        m_ParentFramework.onGLCreated();
        
	}

	
	@Override
	public void onSurfaceChanged ( GL10 gl, int w, int h )
	{
		// Provisional: setTestVP_Up at the end of this method replaces this viewport.
		gl.glViewport ( 0, 0, w, h );
		
		// if display width:height ratio is 2:3, we can compensate all differences in screen resolution
		// and we don't have to adapt game mechanics to screen resolution
		// if screen is full height -> aspect ratio > 2/3; if screen is full width -> aspect ratio < 2/3
		// we need to distinguish these cases
		
		
		// original screen res is 320 * 480
		// we first calculate the real screen upper height (screen width * 1.5) and check if the viewport is
		// higher than this -> difference is upper black area
		int iViewportLowerHeight = (int) (w * CDefines.ASPECT_RATIO_INV);
		int iViewportLowerWidth = w;			// x offset is always 0 in this case
		// Worked example: a 480 x 800 screen gives an upper part of 720 pixels and a difference of
		// 80. A screen wider than 2:3, e.g. 600 x 800, gives 900 and -100, and the HD flag stays
		// false.
		int iDiffHeight = h - iViewportLowerHeight;		// if screen is fullscreen and data is taller we have a difference
		
		
		// screen offsets for touch coordinates
		ObdarixEngine.m_nTouchOffsetY = iDiffHeight;
		ObdarixEngine.m_nScreenDiffOffsetY = iDiffHeight;
		
		// store the real screen size for later use in drawing touchscreen buttons and analog stick and so on
		ObdarixEngine.m_fRealScreenSize.setXY ( w, h );		// store real screen size in framework

		// opengl ortho value for the doubled up part
		// full screen height will be too screen's new_height = screen's height + Opengl_ortho_value:
		// opengl_ortho_value = screen_lowerHeight * (Ortho_upperWidth / viewport_full_width) - Ortho_upperHeight
		float fDiffHeight = ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nTouchOffsetY;
		// Ortho units matching the difference at 720 pixels per 480 units. For example, 80 * 480 /
		// 720 = 53.3, cut to 53 by the int cast. With -100 over 900 the result is -53.
		m_fOrthoLowerHeight = (int) (ObdarixEngine.m_nTouchOffsetY * ( CDefines.RESOLUTION_HEIGHT /  fDiffHeight ) );
		
		
		// viewport height for the lower part with background stripe
		m_iViewportLowerHeight = (int) ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nTouchOffsetY;
		
		// store the HD screen state
		m_bIsHDScreen = (iDiffHeight > 0?true:false);
		// Static copy of the flag, read outside the renderer.
		ObdarixEngine.m_bIsHDScreen = m_bIsHDScreen;
	
		
		// viewport for the upper part of the screen with correct screen ratio (2:3)
		gl.glViewport ( 0, iDiffHeight,  iViewportLowerWidth, iViewportLowerHeight );		// full screen data
		
		
		// projection matrix ("viewpoint") based on the viewport size
		gl.glMatrixMode ( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// Also provisional, replaced by the projection set in setTestVP_Up.
		GLU.gluOrtho2D ( gl, 0, CDefines.RESOLUTION_WIDTH, 0.0f, CDefines.RESOLUTION_HEIGHT );

		
		// Called last, so its viewport, projection and offsets are the ones in effect. It also
		// sets the touch offset back to 0.
		setTestVP_Up ( gl, w, h );		// full screen height
	}

	
	
	
	/**
	 * set a full screen viewport whose projection keeps 0..480 for the upper 2:3 part
	 * and extends below zero by the stretched lower screen part
	 * @param gl the OpenGL context to manipulate
	 * @param w the full screen width (from onSurfaceChanged)
	 * @param h the full screen height (from onSurfaceChanged)
	 */
	private void setTestVP_Down ( GL10 gl, int w, int h )
	{
		// original screen res is 320 * 480
		// we first calculate the real screen upper height (screen width * 1.5) and check if the viewport is
		// higher than this -> difference is upper black area
		int iViewportLowerHeight = (int) (w * CDefines.ASPECT_RATIO_INV);
		int iDiffHeight = h - iViewportLowerHeight;		// if screen is fullscreen and data is taller we have a difference
		
		
		// screen offsets for touch coordinates
		ObdarixEngine.m_nTouchOffsetY = iDiffHeight;
		ObdarixEngine.m_nScreenDiffOffsetY = iDiffHeight;
		
		// store the real screen size for later use in drawing touchscreen buttons and analog stick and so on
		ObdarixEngine.m_fRealScreenSize.setXY ( w, h );		// store real screen size in framework

		// opengl ortho value for the doubled up part
		// full screen height will be too screen's new_height = screen's height + Opengl_ortho_value:
		// opengl_ortho_value = screen_lowerHeight * (Ortho_upperWidth / viewport_full_width) - Ortho_upperHeight
		float fDiffHeight = ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nTouchOffsetY;
		m_fOrthoLowerHeight = (int) (ObdarixEngine.m_nTouchOffsetY * ( CDefines.RESOLUTION_HEIGHT /  fDiffHeight ) );
		
		
		// viewport height for the lower part with background stripe
		m_iViewportLowerHeight = (int) ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nTouchOffsetY;
		
		// store the HD screen state
		m_bIsHDScreen = (iDiffHeight > 0?true:false);
		ObdarixEngine.m_bIsHDScreen = m_bIsHDScreen;
	

		// viewport covering the whole screen
		gl.glViewport ( 0, 0,  w, h );		// full screen data
	
		gl.glMatrixMode ( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// With 480 x 800 the range is -53 to 480. The bottom 80 pixels show negative y, the 2:3
		// part keeps 0 to 480, and touches are offset by 80.
		GLU.gluOrtho2D ( gl, 0, CDefines.RESOLUTION_WIDTH, -m_fOrthoLowerHeight, CDefines.RESOLUTION_HEIGHT );
	}
	
	
	/**
	 * set a full screen viewport whose projection starts at zero and extends
	 * above 480 by the stretched extra screen part
	 * @param gl the OpenGL context to manipulate
	 * @param w the full screen width (from onSurfaceChanged)
	 * @param h the full screen height (from onSurfaceChanged)
	 */
	private void setTestVP_Up ( GL10 gl, int w, int h )
	{
		int iViewportLowerHeight = (int) (w * CDefines.ASPECT_RATIO_INV);
		int iDiffHeight = h - iViewportLowerHeight;		// if screen is fullscreen and data is taller we have a difference
		
		
		// screen offsets for touch coordinates
		ObdarixEngine.m_nTouchOffsetY = 0;
		// Here the projection starts at the bottom edge, so touch y needs no offset. The
		// difference is still stored for other readers.
		ObdarixEngine.m_nScreenDiffOffsetY = iDiffHeight;
		
		// store the real screen size for later use in drawing touchscreen buttons and analog stick and so on
		ObdarixEngine.m_fRealScreenSize.setXY ( w, h );		// store real screen size in framework

		// opengl ortho value for the doubled up part
		// full screen height will be too screen's new_height = screen's height + Opengl_ortho_value:
		// opengl_ortho_value = screen_lowerHeight * (Ortho_upperWidth / viewport_full_width) - Ortho_upperHeight
		float fDiffHeight = ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nScreenDiffOffsetY;
		// Same numbers as in onSurfaceChanged, but taken from the screen difference because the
		// touch offset is now 0.
		m_fOrthoLowerHeight = (int) (ObdarixEngine.m_nScreenDiffOffsetY * ( CDefines.RESOLUTION_HEIGHT /  fDiffHeight ) );
		
		
		// viewport height for the lower part with background stripe
		m_iViewportLowerHeight = (int) ObdarixEngine.m_fRealScreenSize.getY() - ObdarixEngine.m_nScreenDiffOffsetY;
		
		// store the HD screen state
		m_bIsHDScreen = (iDiffHeight > 0?true:false);
		ObdarixEngine.m_bIsHDScreen = m_bIsHDScreen;
	
		
		// viewport covering the whole screen
		gl.glViewport ( 0, 0,  w, h );		// full screen data
		
		
		// projection matrix ("viewpoint") based on the viewport size
		gl.glMatrixMode ( GL10.GL_PROJECTION );
		gl.glLoadIdentity();
		// With 480 x 800 the range is 0 to 533. Units 0 to 480 fill the bottom 720 pixels and the
		// extra 53 units lie above them.
		GLU.gluOrtho2D ( gl, 0, CDefines.RESOLUTION_WIDTH, 0.0f, m_fOrthoLowerHeight + CDefines.RESOLUTION_HEIGHT);

	}
	
	
	@Override
	public void onDrawFrame ( GL10 gl )
	{

		// clear color and depth buffer...
		gl.glClear ( GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT );				
		// Set after glClear, so a new clear color only shows from the next frame on.
		gl.glClearColor ( m_GLClearColor[0], m_GLClearColor[1], m_GLClearColor[2], m_GLClearColor[3] );
		
		// set matrix mode to M_Vertex, flush existing matrices
		gl.glMatrixMode ( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();

		// enable textures
		gl.glEnable ( GL10.GL_TEXTURE_2D );	
		
		// enable position and texture coordinates vertex array
        gl.glEnableClientState ( GL10.GL_VERTEX_ARRAY );
        // Restated every frame so drawing does not depend on states left behind by earlier GL
        // calls.
        gl.glEnableClientState ( GL10.GL_TEXTURE_COORD_ARRAY );
        
		// as soon as a buffer is filled, it is drawn; only fall back to the last drawn buffer
		// if no new values are there
		if (m_bResourcesLoaded && m_RenderJobBuffers != null && !m_bStopRendering)		// wait until resources are loaded completely before we start drawing
		{
			// try to attach a filled render buffer with a newer timestamp to our local render buffer instance;
			// if none is available, the last rendered buffer is used again
			boolean bUseLastBuffer = getRenderBuffer();
			
			
			// Null when getRenderBuffer found no newer full buffer and nothing was drawn before.
			if (m_RenderJobBuffer != null)
	        {
				// Flags and elements are read and reset under the buffer's monitor. Code that
				// locks the same buffer cannot change it during drawing.
				synchronized ( m_RenderJobBuffer )
				{
			        // draw if the buffer is full or the last rendered buffer is reused
		        	if (m_RenderJobBuffer.getBufferFull() || bUseLastBuffer)
			        {
			        	// getRenderBuffer only takes buffers with a strictly greater timestamp.
			        	// This buffer, and any with an equal or older stamp, is passed over next
			        	// time.
			        	m_lLastDrawnTimestamp = m_RenderJobBuffer.getTimestamp();
	
			        	// draw our renderable stuff (level + ships + ...)
			        	draw ( gl );
			        	
			        	// store reference to last drawn buffer and reset our render buffer instance 
			        	m_LastRenderedBuffer = m_RenderJobBuffer;
			        	// Cleared so the same buffer is not picked as new again until it is
			        	// refilled.
			        	m_RenderJobBuffer.setBufferFull ( false );
			
			        	// tell the buffer that it was consumed
			        	m_RenderJobBuffer.setBufferConsumed ( true );
					}
				}
	        }
		}
		else
		{
			// draw interactive loading screen
			if (!m_bResourcesLoaded && m_LoadingScreenRenderer != null)
				m_LoadingScreenRenderer.drawLoadingScreen ( m_fLoadingProgress, gl );
		}
	}
	

	
	
	/**
	 * drawing all sprites from the render buffer
	 */
	public void draw ( GL10 gl )
	{
		// Time since the previous draw, used for the frame rate statistics.
		long deltaTimer = m_Timer.getElapsedTime();

		m_Timer.calculateFPS(deltaTimer, m_ParentFramework.getCamera().getPosition());

		m_iFrameCount++;
		
		// set matrix mode to M_Vertex, flush existing matrices
		gl.glMatrixMode ( GL10.GL_MODELVIEW );
		gl.glLoadIdentity();

		// enable textures
		gl.glEnable ( GL10.GL_TEXTURE_2D );		
		
		// enable position and texture coordinates vertex array
        gl.glEnableClientState ( GL10.GL_VERTEX_ARRAY );
        gl.glEnableClientState ( GL10.GL_TEXTURE_COORD_ARRAY );
        
        
        // disable depth test
        gl.glDisable ( GL10.GL_DEPTH_TEST );
        
        // enable blending
        gl.glEnable ( GL10.GL_BLEND );
        gl.glBlendFunc ( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
        
        
        // update the level renderer with the current camera position on every frame
        m_LevelRender.update ( m_ParentFramework.getCamera().getPosition() );

        
		// draw either static or animated sprites
		for ( int i = 0; i < m_RenderJobBuffer.getNumElements(); i++ )
		{
			CRenderElement renderElem = m_RenderJobBuffer.getElement(i);
	 
			// Animated elements pass their color and animation frame. Static ones pass their
			// render layer instead and no color.
			if ( renderElem.m_bIsAnimated )
			{
				m_SpriteManager.drawAnimatedSprite ( renderElem.m_iSpriteID, 
						renderElem.m_vecPos, 
						renderElem.m_vecScale, 
						renderElem.m_fRotateAngle, 
						renderElem.m_vecPostRotOffset, 
						renderElem.m_fColor, 
						renderElem.m_sAnimationName, 
						renderElem.m_iAnimationFrame );
			}
			else
		        // draw sprite with renderer
		        m_SpriteManager.drawSprite ( renderElem.m_iSpriteID, 
		        								renderElem.m_vecPos, 
		        								renderElem.m_vecScale, 
		        								renderElem.m_fRotateAngle, 
		        								renderElem.m_vecPostRotOffset,
		        								renderElem.m_nRenderLayer);
		}

		// draw the touchscreen buttons on the screen
		m_TouchscreenButtonsRenderer.drawControls();
	
	}
	
	
    /**
     * set the render job buffers for the renderer: the renderer can listen on many buffers at the same time
     * @param renderJobBuffers list of render job buffers
     */
    public void setRenderJobBuffers ( Vector<CRenderJobBuffer> renderJobBuffers )
    {
    	m_RenderJobBuffers = renderJobBuffers;
    }
    
    
    /**
     * pick the first full render buffer that is newer than the last drawn one; if there is none,
     * fall back to the last rendered buffer
     * @return true if the last rendered buffer is used again
     */
    private boolean getRenderBuffer()
    {
    	int iBufferIdx = -1;		// buffer index; if -1, then no valid buffer found
    	boolean bUseLastBuffer = false;
    	// Cleared first so a buffer picked in an earlier frame is never reused by accident.
    	m_RenderJobBuffer = null;
    	
    	{
    		int iBufSize = m_RenderJobBuffers.size();
    		CRenderJobBuffer jobBuffer = null;
    		
	    	// The first qualifying buffer in list order wins, not the newest one.
	    	for ( int i=0; i < iBufSize; i++ )
	    	{
	    		jobBuffer = m_RenderJobBuffers.elementAt ( i );
	    		
		        if (jobBuffer.getBufferFull())
		        {
		        	// if the retrieved buffer is valid, check its timestamp
		        	long lTimestamp = jobBuffer.getTimestamp();
		        	
		        	if ( lTimestamp > m_lLastDrawnTimestamp )
		        	{
		        		iBufferIdx = i;
		        		break;
		        	}
		        }
	    	}
	    	
	    	if (iBufferIdx >= 0)
	    		m_RenderJobBuffer = m_RenderJobBuffers.elementAt ( iBufferIdx );
	    	
	    	// Without a newer full buffer the last drawn one is reused. Before the first draw both
	    	// stay null and false is returned.
	    	if (m_RenderJobBuffer == null && m_LastRenderedBuffer != null)
	    	{
	    		m_RenderJobBuffer = m_LastRenderedBuffer;
	    		bUseLastBuffer = true;						// no new buffers found so use the last rendered buffer!
	    	}
	    }
    	
    	return ( bUseLastBuffer );
    }
    
    
    /**
     * get the touchscreen buttons renderer from outside
     * @return reference to touchscreen buttons renderer
     */
    public CTouchscreenButtonsRenderer getTouchscreenButtonsRenderer ( )
    {
    	return m_TouchscreenButtonsRenderer;
    }
    
    
    /**
     * create the touchscreen button renderer via static names arrays:
     * this is used for the game's main activity to create the class variable
     */
    public void createTouchscreenButtonsRender ( CTouchscreenButtonsSpriteNames buttonSpriteNames )
	{
		createTouchscreenButtons ( buttonSpriteNames.m_sButtonSpritesNormal, 
									buttonSpriteNames.m_sButtonSpritesPushed,
									buttonSpriteNames.m_sAnalogBaseSprite,
									buttonSpriteNames.m_sAnalogJoySprite );
	}
    
    
	/**
	 * create a touchscreen buttons renderer inside the renderer
	 * @param sTouchButtons sprite names of the buttons in normal state
	 * @param sTouchPressedButtons sprite names of the buttons in pushed state
	 * @param sAnalogBaseSprite sprite name of the analog stick base
	 * @param sAnalogJoySprite sprite name of the analog stick knob
	 */
	private void createTouchscreenButtons ( String[] sTouchButtons, String[] sTouchPressedButtons, String sAnalogBaseSprite, String sAnalogJoySprite ) 
	{
		{
			// init the touchscreen buttons renderer for the main activity
			m_TouchscreenButtonsRenderer = new CTouchscreenButtonsRenderer ( m_SpriteManager );
				
			// Seven button slots. Name arrays shorter than seven throw
			// ArrayIndexOutOfBoundsException in the loop below.
			int[] iSpriteIDs = new int[7];
			int[] iPushedSpriteIDs = new int[7];

	        // get all button sprite IDs by their string names
	        for (int i=0; i<7; i++)
	        {
	        	// Both names must be present. Otherwise the slot gets ID 0 for both states.
	        	if (sTouchButtons[i] != null && sTouchPressedButtons[i] != null)
	        	{
	        	    iSpriteIDs[i] = m_SpriteManager.getStaticSpriteIDbyNameID ( sTouchButtons[i] );
	        	    iPushedSpriteIDs[i] = m_SpriteManager.getStaticSpriteIDbyNameID ( sTouchPressedButtons[i] );
	        	}
	        	else
	        	{
	        		CLog.log ( "createTouchscreenButtons: warning no sprite ID for button " + i);
	        		// set sprite IDs to 0 for save draw()
	    	        iSpriteIDs[i] = 0;
	    	        iPushedSpriteIDs[i] = 0;
	        	}
	        }

	        // request the sprite sizes from the sprite manager
	        CVector2D[] vecSpriteSizes = new CVector2D[iSpriteIDs.length];
	        
	        for (int i=0; i<vecSpriteSizes.length; i++)
	        {
	        	// Runs for slots with ID 0 too, so sprite 0 must exist and supplies their size.
	        	int iWidth = m_SpriteManager.getSpriteByID ( iSpriteIDs[i] ).getWidthPixels();
	        	int iHeight = m_SpriteManager.getSpriteByID ( iSpriteIDs[i] ).getHeightPixels();
	        	
	        	vecSpriteSizes[i] = new CVector2D ( iWidth, iHeight );
	        }
	        
	        
	        // same for analog sticks sprite IDs and sizes: if sprite isn't defined, then no analog stick can be drawn
	        int[] iAnalogSpriteIDs = {-1, -1};		// no analog sprites if not defined
	        // These stay null and the IDs stay -1 when either analog name is missing.
	        CVector2D[] vecAnalogSpriteSizes = new CVector2D[2];
	        
	        if (sAnalogBaseSprite != null && sAnalogJoySprite != null)
	        {
	        	iAnalogSpriteIDs[0] = m_SpriteManager.getStaticSpriteIDbyNameID ( sAnalogBaseSprite );
	        	iAnalogSpriteIDs[1] = m_SpriteManager.getStaticSpriteIDbyNameID ( sAnalogJoySprite );
	        	
	            for (int i=0; i<2; i++)
	            {
	            	int iWidth = m_SpriteManager.getSpriteByID ( iAnalogSpriteIDs[i] ).getWidthPixels();
	            	int iHeight = m_SpriteManager.getSpriteByID ( iAnalogSpriteIDs[i] ).getHeightPixels();
	            	
	            	vecAnalogSpriteSizes[i] = new CVector2D ( iWidth, iHeight );
	            }
	        }
	        else
	        	CLog.log ( "createTouchscreenButtons: warning - no analog sprites" );
	        
	        
	        // transfer all sprite IDs and sizes to the touchscreen buttons renderer
			m_TouchscreenButtonsRenderer.setSpriteIDs ( iSpriteIDs, iPushedSpriteIDs, iAnalogSpriteIDs, vecSpriteSizes, vecAnalogSpriteSizes );
		}
		
	}
	
	
	@Override
	public void onLoadingProgress(int progress)
	{
		// Converts percent to a 0..1 fraction, e.g. 50 becomes 0.5. The float divisor avoids
		// integer division.
		m_fLoadingProgress = progress / 100.0f;
	}

	
	@Override
	public void onLoadingFinished(Boolean completed)
	{
		// false keeps the loading screen branch active. A null argument throws on unboxing.
		m_bResourcesLoaded  = completed;
		
		// reset the timer
		m_Timer.resetTimer();
		
		// set the background to green
		setGLClearColorRGB ( 0.0f, 1.0f, 0.0f );
	}

	
	@Override
	public void onLoadingCanceled()
	{
	}	
	
	/**
	 * set GL background clear color to RGB
	 * @param r red value scaled to interval [0;1]
	 * @param g green value scaled to interval [0;1]
	 * @param b blue value scaled to interval [0;1]
	 */
	private void setGLClearColorRGB ( float r, float g, float b )
	{
		m_GLClearColor[0] = r;
		m_GLClearColor[1] = g;
		m_GLClearColor[2] = b;
		// Alpha is always forced to fully opaque.
		m_GLClearColor[3] = 1.0f;
	}

	
	/**
	 * set the level render object for the renderer
	 * @param levelRender sorting & preprocessing of the level to save rendering/iteration time
	 * @param levelData level data the level renderer is initialised with
	 */
	public void setLevelRenderer ( CLevelRender levelRender, CLevelData levelData )
	{
		// store the level render object in own storage
		 m_LevelRender = levelRender;
		 // Needs the context from onSurfaceCreated; if called earlier, init receives null.
		 m_LevelRender.init ( levelData, getOpenGLContext(), getSurfaceView() );
		 CLog.log ( m_LevelRender.toString() );
	}
	

	/**
	 * set a loading screen renderer
	 * @param loadingScreenRender
	 */
	public void setLoadingScreenRenderer ( ILoadingScreenRenderer loadingScreenRender )
	{
		m_LoadingScreenRenderer = loadingScreenRender;
		
		// set the color to dark blue
		setGLClearColorRGB ( 0.055f, 0.05f, 0.2f );
	}

	
	/**
	 * tell the renderer to not draw anything anymore, e.g. during pause
	 */
	public void stopRendering()
	{
		// onResume clears this flag again.
		m_bStopRendering = true;
		
		// set GL background to black
		setGLClearColorRGB ( 0, 0, 0 );
	}
	
}
