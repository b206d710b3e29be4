package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Math.CVector2D;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Level renderer contract: init receives the level data, the GL context and the surface view, and
 * update passes each new position.
 */
public interface ILevelRenderer {
	/* Updates the renderer with the new position */
	public abstract void update(CVector2D vecNewPos);
	
	
	/**
	 * This function initializes everything which we need to load the current
	 * level surrounding.
	 * 
	 * @param levelData
	 *            A reference to the current level data.
	 * @param gl
	 *            The GL10 graphics contect to handle drawing routines.
	 * @param view
	 *            A reference to the globa GL-SurfaceView to force an
	 *            update/rerender ( RequestRender() )
	 */
	
	public abstract void init(CLevelData levelData, GL10 gl, GLSurfaceView view);
	
	
}
