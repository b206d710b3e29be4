package Obdarix.ObdarixEngine;

import Obdarix.ObdarixEngine.Controls.CTouchscreenButtonsSpriteNames;
import Obdarix.ObdarixEngine.Controls.CUIManager;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Level.CResourceLoaderThread;
import Obdarix.ObdarixEngine.Level.IResourceLoaderExecuter;
import Obdarix.ObdarixEngine.Level.IResourceLoaderListener;
import Obdarix.ObdarixEngine.Math.CCollision;
import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CRenderer15;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextureManager;
import Obdarix.ObdarixEngine.Render.ILoadingScreenRenderer;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CCamera2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;
import Obdarix.ObdarixEngine.Util.IGameClient;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the renderer and the render job buffers. It sets up the engine-wide static managers and
 * runs the resource loader thread for each level.
 */
public class ObdarixEngine implements IResourceLoaderListener
{
	//messages from the render thread to this one
	private static final int GL_SURFACE_CREATED = 256;

	public static boolean	m_bButtonsOnRight = true;
	public static int		m_nTouchOffsetY = 0;
	
	//the real screen size
	public static CVector2D m_fRealScreenSize = new CVector2D();
	public static boolean   m_bIsHDScreen = false;
	public static int		m_nScreenDiffOffsetY = 0;	
	
	private CRenderer15  	m_Renderer15 = null;
	/**
	 * This vector object is handed to every game client and then to the renderer once loading
	 * finishes.
	 */
	private Vector <CRenderJobBuffer> m_vecRenderJobBuffers = new Vector<CRenderJobBuffer>(3);
	
    private CSpriteManager 	m_SpriteManager = null;
    private CAnimationManager m_AnimationManager = null;
	private CCamera2D m_Camera = null;

	//the delta time for 1 update frame
    private long m_lDeltaTimeLogicFrame = 0;   
	//the delta time for 1 render frame
	private long m_lDeltaTimeRenderFrame = 0;    

    //engine has been stopped by calling destroyEngine() on it
    private boolean m_bEngineStopped = false;
    private byte	m_nGameType = 0;
    
    private IResourceLoaderExecuter m_ResLoaderExecuter = null;
    private CResourceLoaderThread m_ResourceLoaderThread = null;
    
    private final Activity m_ParentActivity;  
	//the handler to process messages from the render thread
	private FromRenderThreadMessageHandler m_FromRenderThreadMessageHandler = null; 	
	//the time to wait for the resource loader thread to stop before disposing all resources
    private static final long WAIT_FOR_RES_THREAD_TO_FINISH_TIME = 1000;
    
    private final Vector<IGameClient> m_GameClientListeners; 
	private ILoadingScreenRenderer m_LoadingScreenRenderer;

    public ObdarixEngine(Activity obdarixActivity, byte gameType, boolean initUseSound)
    {
    	this(obdarixActivity, null, gameType, initUseSound);
    }
    
    /**
     * Creates a new instance, reads the screen size and initializes
     * the renderer and the engine managers.
     */
    public ObdarixEngine(Activity obdarixActivity, GLSurfaceView glSurfaceView, byte gameType, boolean initUseSound)
    {
    	m_ParentActivity = obdarixActivity;
    	m_nGameType = gameType;
    	
    	//get screen dimensions
        DisplayMetrics dm = new DisplayMetrics(); 	    	
    	Display display = obdarixActivity.getWindowManager().getDefaultDisplay();
    	display.getMetrics(dm);
    	CDefines.m_flScreenWidth = dm.widthPixels;
    	CDefines.m_flScreenHeight = dm.heightPixels;
    	
    	// The DPI factor is fixed at 1, so the scaling and rounding below keep the reported pixel
    	// sizes.
    	CDefines.m_flDPIFactor = 1.0f;
    	
    	CDefines.m_flScreenWidth *= CDefines.m_flDPIFactor;
    	CDefines.m_flScreenHeight *= CDefines.m_flDPIFactor;
    	
    	CDefines.m_flScreenWidth = Math.round(CDefines.m_flScreenWidth);
    	CDefines.m_flScreenHeight = Math.round(CDefines.m_flScreenHeight);
    	
    	//create debug info after the screen width and height are obtained! 
        CLog.init(obdarixActivity, CDefines.USE_LOG, CDefines.USE_FILE, CDefines.USE_TRACE);
        
		CLog.log("ObdarixEngine:: creating renderer");
		m_Renderer15 = new CRenderer15(obdarixActivity, glSurfaceView, this);
		 
	    CEntityManager.init(obdarixActivity);
	    CEntityManager.setGameType(m_nGameType);
	    
	    CSound.init(obdarixActivity, initUseSound);
	    
	    CUIManager.init();
	    
	    CMath2D.computeData();
	    
	    CCollision.init();
	    
	    m_FromRenderThreadMessageHandler = new FromRenderThreadMessageHandler();
	    
	    m_GameClientListeners = new Vector<IGameClient>(1);
	    
	    //add at least one render Job Buffer - so in case no game processing code is called 
	    //the game will not just skip the render of any objects, or the touch control buttons
	    m_vecRenderJobBuffers.add(new CRenderJobBuffer());	    
	    //and a second one
	    m_vecRenderJobBuffers.add(new CRenderJobBuffer());
	         
	    m_bEngineStopped = false;
    }
    
    /**
     * Synchronized with onLoadingFinished. A finished load is therefore applied either wholly
     * before teardown, or after it, where m_bEngineStopped makes it a no-op.
     */
    public synchronized void destroyEngine()
    {
    	CLog.log("INFO ObdarixEngine::finalize -->");
    	//stop all game threads from sending changes to the renderer
    	for(IGameClient client : m_GameClientListeners)
    	{
    		// Game threads stop first, so nothing sends render changes while resources are freed.
    		client.onStopGameThread();
    	}
        //stop rendering, so that OpenGL resources can be freed from main, or other thread
    	m_Renderer15.stopRendering();
    	
        CLog.log("INFO ObdarixEngine:: stopping res. loader -->");
        if(m_ResourceLoaderThread != null)
        {
        	m_ResourceLoaderThread.stopResourceLoader();	    	
        }     
        
        // This waits a fixed 1000 ms instead of joining the loader thread. The loader gets that
        // long to stop before the managers it uses are destroyed.
        try
		{
			Thread.sleep(WAIT_FOR_RES_THREAD_TO_FINISH_TIME);
		} catch (InterruptedException e)
		{
			// An interrupt only cuts the wait short; teardown still continues.
			e.printStackTrace();
		} 
        CLog.log("INFO ObdarixEngine:: res. loader stopped <--");
    	//stop ui manager and free resources
    	CUIManager.destroy();    	 
    	//free sound resources 
	    CSound.destroy();
	    //free entity manager resources
	    CEntityManager.destroy(); 		    	    
		//delete texture manager's items - last, because the other manager's resources use textures
    	CTextureManager.reset();
    	
        CLog.stopTrace();
        
    	// Set at the end; onLoadingFinished checks it to skip level setup after teardown.
    	m_bEngineStopped = true;
    	
    	CLog.log("INFO ObdarixEngine::finalize <--");
    }
    
	public void onResume()
	{
		m_Renderer15.onResume();
	}

	public void onPause()
	{
		m_Renderer15.onPause();
	}
	
	/**
	 * Loads a level, which is the data needed for a specific game's level. 
	 * @param sResFileName
	 * @param sControlsSettingsFile
	 * @param loadingScreenRender
	 * @param resLoaderExecuter
	 * @param gameClientListener
	 */
	public void loadLevel(String sResFileName, final String sControlsSettingsFile, ILoadingScreenRenderer loadingScreenRender, 
			final IResourceLoaderExecuter resLoaderExecuter, IResourceLoaderListener gameClientListener)
    {	    					
	    m_ResLoaderExecuter = resLoaderExecuter;	    
	    // The sprite and animation managers are assigned only in onGLCreated. Before the GL
	    // surface exists, null is passed here.
	    m_ResLoaderExecuter.init(m_ParentActivity, m_SpriteManager, m_AnimationManager);
	    
		initLoadingScreen(loadingScreenRender);
		
    	// The loader thread is built and started on the UI thread, so loadLevel returns before
    	// loading begins.
    	m_ParentActivity.runOnUiThread(new Runnable() 
    	{			
			@Override
			public void run() 
			{
				//launch resource loader thread to load resource data
			    m_ResourceLoaderThread = new CResourceLoaderThread(resLoaderExecuter, sResFileName, sControlsSettingsFile);	    
			    Thread t = new Thread(m_ResourceLoaderThread, "ResourceLoaderThread");
			    t.setPriority(Thread.MAX_PRIORITY);
			    // All listeners are registered before start(), so none misses an early progress or
			    // finish event.
			    m_ResourceLoaderThread.addListener(ObdarixEngine.this);
			    m_ResourceLoaderThread.addListener(gameClientListener);
			    m_ResourceLoaderThread.addListener(m_Renderer15);
			    t.start();	 
			}
		});
	    
    }

	private void initLoadingScreen(ILoadingScreenRenderer loadingScreenRender)
	{
		// A null renderer leaves the current loading screen unchanged.
		if (loadingScreenRender != null)
	    {
			//init the loading screen, and set it in the renderer
			loadingScreenRender.loadLoadingScreenTexture(m_SpriteManager);
	        m_Renderer15.setLoadingScreenRenderer(loadingScreenRender);
	    }
	}

	private void initSpriteAndAnimManager()
	{
		//init sprite and animation managers
    	GL10 gl = m_Renderer15.getOpenGLContext();
    	GLSurfaceView glSurfaceView = m_Renderer15.getSurfaceView();
	    m_SpriteManager = new CSpriteManager(CDefines.MAX_SPRITE_IMAGES_PER_LEVEL, 
	    		CDefines.MAX_ANIM_SPRITE_IMAGES_PER_LEVEL, gl, glSurfaceView);
	    m_AnimationManager = new CAnimationManager(40, m_ParentActivity.getResources());
	}
	
	private void initTextureManager()
	{
	    GL10 gl = m_Renderer15.getOpenGLContext();
    	GLSurfaceView glSurfaceView = m_Renderer15.getSurfaceView();
	    
	    CTextureManager.init(m_ParentActivity.getResources(), gl, glSurfaceView);
	}

	/**
	 * Called when the OpenGL surface is created; initializes the texture, sprite and animation managers.
	 */
	public void onGLCreated()
    {
		//message back to the UI thread
		m_FromRenderThreadMessageHandler.sendMessage(Message.obtain(m_FromRenderThreadMessageHandler, GL_SURFACE_CREATED));    	
	    //init texture manager - here, because all sprites and textures affected by the lost context 
    	//must be regenerated again	    		 
	    initTextureManager();		
		// Each surface creation builds new sprite and animation manager instances. Later calls to
		// loadLevel and onLoadingFinished use whichever instances exist at that moment.
		initSpriteAndAnimManager();	
		//notify the game client about the OpenGL surface is created
		for(IGameClient listener : m_GameClientListeners)
		{
			listener.onGLSurfaceCreated();
		}
		
    }   
      
	public CSpriteManager getSpriteManager()
	{
		return m_SpriteManager;
	}

	public CAnimationManager getAnimationManager()
	{
		return m_AnimationManager;
	}
	
	public Handler getRenderThreadMessageHandler()
	{
		return m_FromRenderThreadMessageHandler;
	}	

	/**
	 * 
	 * @param gameClient
	 * @return true if gameClient was added to the engine and to the renderer. False otherwise
	 */
	public boolean addGameClientListener(IGameClient gameClient)
	{
		//add to the engine, then to the renderer
		return m_GameClientListeners.add(gameClient) && m_Renderer15.addGameClientListener(gameClient);
	}
	
	/**
	 * 
	 * @param gameClient
	 * @return true if gameClient was removed from the engine and from the renderer. False otherwise
	 */
	public boolean removeGameClientListener(IGameClient gameClient)
	{
		//remove from the engine, then from the renderer
		return m_GameClientListeners.removeElement(gameClient) && m_Renderer15.removeGameClientListener(gameClient);
	}
	
	/**
	 * Sets the camera for the game.
	 * @param camera
	 */
	public void setCamera(CCamera2D camera)
	{
		m_Camera = camera;
	}
	
	public CCamera2D getCamera()
	{
		return m_Camera;
	}

	public CRenderer15 getRenderer()
	{
		return m_Renderer15;
	}
	
	public void setDeltaTimeForLogicFrame(long lDeltaTimeLogic)
	{
		m_lDeltaTimeLogicFrame = lDeltaTimeLogic;
	}
	
	public long getDeltaTimeForLogicFrame()
	{
		return m_lDeltaTimeLogicFrame;
	}
	
	public void setDeltaTimeForRenderFrame(long lDeltaTimeRender)
	{
		m_lDeltaTimeRenderFrame = lDeltaTimeRender;
	}
	
	public long getDeltaTimeForRenderFrame()
	{
		return m_lDeltaTimeRenderFrame;
	}	

	@Override
	public void onLoadingProgress(int progress)
	{
		// ignore the event
	}

    @Override
	public synchronized void onLoadingFinished(Boolean result) 
	{
		// A failed load, or one finishing after destroyEngine, leaves the engine and its clients
		// unchanged.
		if(result && !m_bEngineStopped)
    	{ 			
			//update entity sprites using the sprite manager
			CEntityManager.updateEntitiesSpriteIDs(m_SpriteManager);
			//do entity setup that depends on the loaded resources
			CEntityManager.setupSpecificAfterResourcesLoaded(m_SpriteManager, m_AnimationManager);				
			
			// The renderer gets the sprite manager only after entity sprite IDs are resolved
			// against it.
			m_Renderer15.setSpriteManager(m_SpriteManager);
			
			CTouchscreenButtonsSpriteNames buttonSpriteNames = m_ResLoaderExecuter.getTouchscreenButtonsSpriteNames();
			//set the touchscreen button sprites used for rendering in the renderer
			m_Renderer15.createTouchscreenButtonsRender(buttonSpriteNames);
			
			CLevelData levelData = m_ResLoaderExecuter.getLevelData();
			// Every client receives the same buffer vector object, the same managers and the same
			// level data.
			for(IGameClient gameClient : m_GameClientListeners)
			{				
				//set render job buffers
				gameClient.setRenderJobBuffers(m_vecRenderJobBuffers);
				//anim manager
				gameClient.setAnimationManager(m_AnimationManager);
				//sprite manager
				gameClient.setSpriteManager(m_SpriteManager);
				
				gameClient.setLevelData(levelData);
			}
			
			//give the render job buffers to the renderer after the game clients are set up
			m_Renderer15.setRenderJobBuffers(m_vecRenderJobBuffers);
			CLog.log("ObdarixEngine:: Resources loaded - DONE. start rendering");
    	}
	}

	@Override
	public void onLoadingCanceled() {}

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the engine. GL_SURFACE_CREATED, sent from the render thread, is delivered there
     * and ignored.
     */
    class FromRenderThreadMessageHandler extends Handler
	{		
		@Override
		public void handleMessage(Message msg)
		{	
		}
	}
}
