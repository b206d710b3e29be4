package Obdarix.ObdarixEngine.Util;

import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CRenderJobBuffer;
import Obdarix.ObdarixEngine.Render.CSpriteManager;

import java.util.Vector;

/***
 * Interface to base clients
 */
public interface IGameClient 
{
	/**
	 * Sets the render job buffers that are used
	 * @param _renderJobBuffers
	 */
	public void setRenderJobBuffers( Vector<CRenderJobBuffer> _renderJobBuffers );
	
	/**
	 * Sets the level data
	 * @param _levelData Level data object
	 */
	public void setLevelData( CLevelData _levelData );
	
	/**
	 * Sets the sprite manager
	 * @param _spriteManager
	 */
	public void setSpriteManager( CSpriteManager _spriteManager );
	
	/**
	 * Sets the animation manager
	 * @param _animManager
	 */
	public void setAnimationManager( CAnimationManager _animManager );
	
	/**
	 * Callback method that is called when the gl surface side is created
	 */
	public void onGLSurfaceCreated();
	
	/**
	 * Signals game thread to stop
	 */
	public void onStopGameThread();
}
