package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Math.CMath2D;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.opengl.GLSurfaceView;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Manages drawing and creating new CSprite objects.
 */
public class CSpriteManager {
	
	// I need these elements here even if I keep the sprite array, to 
	//	be able to quickly find sprites by name (no for loop needed).
	private HashMap<String, Integer> m_mapSpriteNameIDs = null;
	
	/** Holds the ID of newly created Sprite, that will be returned to user. */
	private Integer m_iNewSpriteID = -1;
	
	/** Reference to a GLSurfaceView Object, used to queue tasks on GLThread. */
	private final GLSurfaceView m_GLSurfaceView;
	
	/** Sprite objects array */
	private CSprite[] m_Sprites;
	/** Nr. of total sprites created so far. */
	private int m_iCurrentSpriteIdx;
	
	/** AnimatedSpritesVBO objects array */
	private CAnimatedSpriteVBO[] m_AnimatedSpritesVBO;
	/** Nr. of total animated sprites created with createAnimatedSprite so far. */
	private int m_iCurrentAnimSpriteIdx;
	
	/** The maximum number of sprites. Used for buffers sizes. */
	private int m_iNumTotalSprites;
	/** The maximum number of animated sprites. Used for buffers sizes. */
	private int m_iNumTotalAnimSprites;

	/** OpenGL Interface */
	private final GL10 m_OpenGL;
	

	/**
	 * Constructor.
	 * 
	 * @param iNumSprites The total maximum number of sprites that can be created.
	 * @param iNumAnimSprites The total maximum number of animated sprites that can be created.
	 * @param gl {@link GL10} Valid OpenGL Interface
	 * @param glSurfView The OpenGL Surface used.
	 */
	public CSpriteManager(int iNumSprites, int iNumAnimSprites, GL10 gl, GLSurfaceView glSurfView) {
		
		// Both arrays are sized once here and never grow. addSprite and addAnimatedSprite refuse
		// new sprites once these capacities are reached.
		m_Sprites = new CSprite[iNumSprites];
		// The cast requires gl to implement GL11, or a ClassCastException is thrown. A null gl
		// passes the cast as null and is only logged below; construction still completes.
		m_OpenGL = (GL11) gl;
		m_AnimatedSpritesVBO = new CAnimatedSpriteVBO[iNumAnimSprites];
	
		if(m_OpenGL == null) {
			CLog.log("CSpriteManager:: Error OpenGL 1.1 NOT supported");
		}
		
		// Used only to queue sprite creation onto the render thread when a create call comes from
		// another thread.
		m_GLSurfaceView = glSurfView;
		
		//	Set maximum number of sprites allowed.
		m_iNumTotalSprites = iNumSprites;
		m_iNumTotalAnimSprites = iNumAnimSprites;
		
		//	Initialize the array index.
		m_iCurrentSpriteIdx = 0;
		// Each counter is also the next free slot and the ID the next sprite gets, because IDs
		// equal array indices (0, 1, 2, ...).
		m_iCurrentAnimSpriteIdx = 0;
		
		// Keeps the name of each static sprite (assigned by user mostly)
		m_mapSpriteNameIDs = new HashMap<String,Integer>(iNumSprites);
	}
	
	/**
	 * Returns a sprite object based on the provided ID
	 * @param iSpriteID the id of the sprite
	 * @return A {@link CSprite CSprite} object matching the iSpriteID or null if not found.
	 */
	public CSprite getSpriteByID(int iSpriteID) {
		// Linear scan that skips the empty slots after the last added sprite. Since addSprite sets
		// each ID to its slot index, an in-range ID finds m_Sprites[iSpriteID].
		CSprite resultSprite = null;
		for(CSprite sprite : m_Sprites) {
			if(sprite != null) {
				if(sprite.getID() == iSpriteID) {
					resultSprite = sprite;
					break;
				}
			}
		}
		return resultSprite;
	}
	
	/**
	 * Returns the sprite ID matching a resource image.
	 * @param iResID the resource id matching the image.
	 * @return the image SpriteID or -1 if not found.
	 */
	public int getSpriteIDByResID(int iResID) {
		
		// Only the first sprite using the texture is returned. Several sprites cut from one
		// texture all resolve to the lowest ID.
		int iSpriteID = -1;
		
		// store the texture glID
		int iTexID = CTextureManager.getTextureGLID(iResID);
		
		for(CSprite sprite : m_Sprites) {
			if(sprite != null) {
				if(sprite.getTextureIDOpenGL() == iTexID) {
					iSpriteID = sprite.getID();
					return iSpriteID;
				}
			}
		}
		
		return iSpriteID;
		
	}
	
	/**
	 * Returns the sprite ID matching a resource image.
	 * @param sResFilename the resource filename matching the image.
	 *  Ex: "texture_mystuff.png"
	 * @param sPackageName application package name
	 * @return the image SpriteID or -1 if not found.
	 */
	public int getSpriteIDByFilename(String sResFilename, String sPackageName) {
		
		// Same first-match rule as getSpriteIDByResID, with the texture looked up by filename and
		// package instead.
		int iSpriteID = -1;
		
		// store the texture glID
		int iTexID = CTextureManager.getTextureGLID(sResFilename, sPackageName);
		
		for(CSprite sprite : m_Sprites) {
			if(sprite != null) {
				if(sprite.getTextureIDOpenGL() == iTexID) {
					iSpriteID = sprite.getID();
					return iSpriteID;
				}
			}
		}
		
		return iSpriteID;
		
	}
	
	
	/**
	 * Linear scan. Returns null for any ID no animated sprite carries, including negative ones.
	 */
	public CAnimatedSpriteVBO getAnimatedSpriteByID(int iSpriteID) {
		CAnimatedSpriteVBO resultSprite = null;
		for(CAnimatedSpriteVBO sprite : m_AnimatedSpritesVBO) {
			if(sprite != null) {
				if(sprite.getID() == iSpriteID) {
					resultSprite = sprite;
					break;
				}
			}
		}
		return resultSprite;
	}
	
	/**
	 * Matches the stored texture filename exactly. Shadow sprites carry the "_ShadowTex" suffix,
	 * so the base name finds the main sprite, not its shadow.
	 */
	public int getAnimatedSpriteIDByTextureName (String sTexFilename) {
		int iSpriteID = -1;
		for(CAnimatedSpriteVBO sprite : m_AnimatedSpritesVBO) {
			if(sprite != null) {
				if(sprite.getTextureFilename().equals(sTexFilename)) {
					iSpriteID = sprite.getID();
					break;
				}
			}
		}
		return iSpriteID;
	}
	
	/**
	 * First match by GL texture ID, like getSpriteIDByResID.
	 */
	public int getAnimatedSpriteIDByResID(int iResID) {
		
		int iSpriteID = -1;
		
		// store the texture glID
		int iTexID = CTextureManager.getTextureGLID(iResID);
		
		for(CAnimatedSpriteVBO sprite : m_AnimatedSpritesVBO) {
			if(sprite != null) {
				if(sprite.getTextureIDOpenGL() == iTexID) {
					iSpriteID = sprite.getID();
					return iSpriteID;
				}
			}
		}
		
		return iSpriteID;
		
	}
	
	/**
	 * Returns the number of animated sprites created so far.
	 * 
	 * @return number of animated sprites created
	 */
	public int getNumAnimatedSprites() {
		// This is also the ID the next animated sprite will get. A shadow sprite takes its own
		// slot and counts here.
		return m_iCurrentAnimSpriteIdx;
	}
	
	/**
	 * Returns the number of static sprites created so far.
	 * 
	 * @return number of static sprites created
	 */
	public int getNumStaticSprites() {
		return m_iCurrentSpriteIdx;
	}
	
	/**
	 * Returns an integer identifying a static sprite by NameID (string).
	 * @param sNameID A string ID assigned to that sprite by user.
	 * @return the spriteID > -1 if found, otherwise -1 .
	 */
	public int getStaticSpriteIDbyNameID(String sNameID) {
		// HashMap.get yields null for an unknown name, and that null is turned into -1 below.
		Integer iSpriteID = -1;
		iSpriteID = m_mapSpriteNameIDs.get(sNameID);
		return (iSpriteID != null) ? iSpriteID : -1;
	}
	
	/**
	 * Adds a string NameID (i.e. "HeroSprite") to the user-defined sprites Map.
	 * @param iSpriteID
	 * @param sNameID A string ID assigned to that sprite by user.
	 * @return True if sNameID already existed in the nameID map.
	 */
	public boolean setStaticSpriteNameID (int iSpriteID, String sNameID) {
		boolean bNameExisted=false;
		
		// put replaces any earlier mapping, so the name now points at iSpriteID. The ID is not
		// checked against stored sprites, and one sprite may carry several names.
		Integer tempIDPrev = m_mapSpriteNameIDs.put(sNameID, iSpriteID);
		bNameExisted = (tempIDPrev != null) ? true : false;
		
		return bNameExisted;
	}
	
	/**
	 * Adds a new non-animated sprite to the array and increments the count.
	 * @param newSprite The new sprite to add.
	 * @return The spriteID if Added or -1 if the array is full.
	 */
	public int addSprite(CSprite newSprite) {
		
		// The returned ID is the slot index, or -1 when full. Any ID the sprite already had is
		// overwritten by setID below.
		int iSpriteID = -1;
			
		//	Make sure the arrays are not full.
		if(m_iCurrentSpriteIdx < m_iNumTotalSprites) {
			
			// store the new sprite
			m_Sprites[ m_iCurrentSpriteIdx ] = newSprite;
			m_Sprites[ m_iCurrentSpriteIdx ].setID(m_iCurrentSpriteIdx);
			
			iSpriteID = m_iCurrentSpriteIdx;
			
			// debug log
			CLog.log(  "CSpriteManager::addSprite - Added sprite " + newSprite.toString() + " at idx= " + m_iCurrentSpriteIdx  );
			
			//Now increment the current index to the next available space.
			m_iCurrentSpriteIdx += 1;
		
		}
		else {
			CLog.log(  "CSpriteManager::addSprite Error - Sprite array full (" + m_iNumTotalSprites + " sprites allocated)"  );
		}
		
		
		return iSpriteID;
		
	}
	
	/**
	 * Adds a new animated sprite to the array and increments the count.
	 * @param newAnimSprite The new anim sprite to add.
	 * @return The spriteID if Added or < 0 if the array is full.
	 */
	public int addAnimatedSprite(CAnimatedSpriteVBO newAnimSprite) {
		
		int iSpriteID = -1;
		
		//	Make sure the arrays are not full.
		if(m_iCurrentAnimSpriteIdx < m_iNumTotalAnimSprites) {
			// Same scheme as addSprite: the ID is the slot index, and the sprite's own ID is
			// overwritten with it.
			iSpriteID = m_iCurrentAnimSpriteIdx;
			// store the new sprite
			m_AnimatedSpritesVBO[ m_iCurrentAnimSpriteIdx ] = newAnimSprite;
			m_AnimatedSpritesVBO[ m_iCurrentAnimSpriteIdx ].setID(m_iCurrentAnimSpriteIdx);
			// debug log
			CLog.log(  "CSpriteManager::addAnimatedSprite - Added anim sprite " + newAnimSprite.toString() + " at idx= " + m_iCurrentAnimSpriteIdx  );
			//Now increment the current index to the next available space.
			m_iCurrentAnimSpriteIdx += 1;
		}
		else {
			CLog.log(  "CSpriteManager::addAnimatedSprite Error - AnimatedSprite array full (" + m_iNumTotalAnimSprites + " sprites allocated)"  );
		}
		
		
		return iSpriteID;
		
	}
	
	/**
	 * Creates a static sprite on the GL thread, waiting for it when called from another thread.
	 * 
	 * @param textureIDOpenGL
	 * @param vecSpriteSize
	 * @param fTexCoordsUV
	 * @return the new spriteID, or -1 if error
	 */
	public int createSprite(final int textureIDOpenGL, final CVector2D vecSpriteSize, final float[] fTexCoordsUV) {
		// Locking on this serialises create calls. wait() below releases this monitor so the
		// queued task can enter createSpriteOnGLThread and call notifyAll.
		int iNewSpriteID = -1;
		
		synchronized (this) {
			//	Queue a task on GLThread for sprite creation.
			if (Thread.currentThread ().getName().contains("GLThread")) {
				createSpriteOnGLThread(textureIDOpenGL, vecSpriteSize, fTexCoordsUV);
				// m_iNewSpriteID is shared by every create call and is read before the lock is left.
				iNewSpriteID = m_iNewSpriteID;
			}
			else {
				// This call's own result: other callers' tasks also set m_iNewSpriteID and notify.
				final Integer[] iTaskSpriteID = {null};
				m_GLSurfaceView.queueEvent (new Runnable() {
					
					@Override
					public void run() {
						
						synchronized (CSpriteManager.this) {
							createSpriteOnGLThread(textureIDOpenGL, vecSpriteSize, fTexCoordsUV);
							iTaskSpriteID[0] = m_iNewSpriteID;
						}
					}
				});
				
				try {
					// Woken by notifyAll in createSpriteOnGLThread, until this call's task has run.
					// If interrupted, the exception is only logged and -1 is returned.
					while (iTaskSpriteID[0] == null)
						wait();
					iNewSpriteID = iTaskSpriteID[0];
				} catch (Exception ex) {
					CLog.log (ex.toString());
				}
			}
		}
		
		return iNewSpriteID;
	}
	
	public int createSprite(final int textureIDOpenGL, final CVector2D vecSpriteSize) {
		// Four (u,v) pairs in the same corner order as the strip vertices (0,0), (0,h), (w,0),
		// (w,h), so the whole texture covers the quad.
		final float[] fTexCoordsUV = {0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 0.0f,
				1.0f, 1.0f};
		return createSprite(textureIDOpenGL, vecSpriteSize, fTexCoordsUV);
	}
	
	/**
	 * Creates a sprite, using vecSpriteSize from the texture size and fTexCoordsUV to fill the whole texture.
	 * 
	 * @param textureIDOpenGL
	 * @return the new spriteID, or -1 if error
	 */
	public int createSprite(final int textureIDOpenGL) {
		// The quad takes the texture's own pixel size; a 64x32 texture gives a 64x32 quad.
		final CVector2D vecSpriteSize = CTextureManager.getTextureSize(textureIDOpenGL);
		final float[] fTexCoordsUV = {0.0f, 0.0f,
				0.0f, 1.0f,
				1.0f, 0.0f,
				1.0f, 1.0f};
		
		return createSprite(textureIDOpenGL, vecSpriteSize, fTexCoordsUV);
	}
	
	private void createSpriteOnGLThread(int textureIDOpenGL, CVector2D vecSpriteSize, float[] fTexCoordsUV) {
		
		synchronized (this) {
			
			// Reset first, so a full array leaves -1 for the waiting caller.
			m_iNewSpriteID = -1;
			
			// The 0 is only a placeholder ID; addSprite replaces it with the slot index.
			CSprite newSprite = new CStaticSpriteVBO(textureIDOpenGL, m_OpenGL, 0, fTexCoordsUV, vecSpriteSize);
			m_iNewSpriteID = addSprite(newSprite);
			
			// Wakes a caller blocked in createSprite. When called directly on the GL thread, no
			// one is waiting.
			notifyAll();
		}
		
	}
	
	
	/**
	 * Creates a new animated sprite and returns the new spriteID for it added to the manager.
	 * @param animSequence the animation sequence used by the sprite
	 * @param sAnimations the animation names
	 * @param bHasShadowTexture whether a shadow sprite is created as well
	 * @return the new spriteID added, or -1 if error
	 */
	public int createAnimatedSprite(final CTextureAnimationSequence animSequence, final String[] sAnimations, final boolean bHasShadowTexture) {
		
		synchronized (this) {
		
			//	Queue a task on GLThread for sprite creation.
			if (Thread.currentThread ().getName().contains("GLThread")) {
				// On the GL thread, the sprite is added before returning, so m_iNewSpriteID below
				// holds its ID.
				createAnimatedSpriteOnGLThread(animSequence, sAnimations, bHasShadowTexture);
			}
			else {
				// As in createSprite: wait() releases this monitor until this call's task has run.
				final Integer[] iTaskSpriteID = {null};
				m_GLSurfaceView.queueEvent (new Runnable() {
					@Override
					public void run() {
						
						synchronized (CSpriteManager.this) {
							createAnimatedSpriteOnGLThread(animSequence, sAnimations, bHasShadowTexture);
							iTaskSpriteID[0] = m_iNewSpriteID;
							CSpriteManager.this.notifyAll();
						}
					}
				});
				
				try {
					while (iTaskSpriteID[0] == null)
						wait();
					return iTaskSpriteID[0];
				} catch (Exception ex) {
					CLog.log (ex.toString());
					return -1;
				}
			}
			
			return m_iNewSpriteID;
		
		}
		
	}
	
	private void createAnimatedSpriteOnGLThread(CTextureAnimationSequence animSequence, String[] sAnimations, boolean bHasShadowTexture) {
		
		synchronized (this) {
		
			m_iNewSpriteID = -1;
			
			CAnimatedSpriteVBO newAnimSprite = new CAnimatedSpriteVBO(m_OpenGL, 0, animSequence, sAnimations);
			// m_iNewSpriteID keeps the main sprite's ID. With a shadow, two slots are used, and
			// the shadow's ID is only logged.
			m_iNewSpriteID = addAnimatedSprite(newAnimSprite);
			
			if(bHasShadowTexture) {
				int iShadowTexID = CTextureManager.getShadowTextureGLID(animSequence.getTextureFilename(), animSequence.getResourcePackagename());
				// create the sprite with the shadow texture
				CAnimatedSpriteVBO newAnimSpriteShadow = new CAnimatedSpriteVBO(iShadowTexID, m_OpenGL, 0, animSequence, sAnimations);
				String sSpriteOriginalTexture = newAnimSpriteShadow.getTextureFilename();
				// The suffix keeps getAnimatedSpriteIDByTextureName from returning the shadow for
				// the base texture name.
				newAnimSpriteShadow.setTextureFilename( sSpriteOriginalTexture + CDefines.SHADOW_TEXTURE_SUFFIX  );
				int iNewSpriteShadowID = addAnimatedSprite(newAnimSpriteShadow);
				CLog.log(  "CSpriteManager::addAnimatedSprite info - Added anim sprite shadow " + newAnimSpriteShadow.toString() + " at idx= " + iNewSpriteShadowID  );
			}
			
		
		}
		
	}
	
	
	
	
	/** This will draw the main sprite */
	public void drawSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, int iLayer) {
		
		// Push/pop keeps this sprite's translate and scale local, so the next draw starts from the
		// caller's matrix.
		m_OpenGL.glPushMatrix();
			m_OpenGL.glTranslatef(vecPos.getX(), vecPos.getY(), 0.0f);
			if(vecScale.getX() != 1.0f || vecScale.getY() != 1.0f )	m_OpenGL.glScalef(vecScale.getX(), vecScale.getY(), 1.0f);
			// No bounds check here: iSpriteID must be 0 to getNumStaticSprites()-1, or the call
			// throws.
			m_Sprites[iSpriteID].update();
		m_OpenGL.glPopMatrix();
	}
	
	public void drawSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotAngle, int iLayer) {
		drawSprite(iSpriteID, vecPos, vecScale, fRotAngle, null, iLayer);
	}
	
	public void drawSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotAngle, CVector2D vecPostRotOffset, int iLayer) {
		
		m_OpenGL.glPushMatrix();
			// Order matters. Translate to vecPos, rotate about the quad's (0,0) corner, apply the
			// correction in the rotated frame, then scale. Reordering moves the pivot.
			m_OpenGL.glTranslatef(vecPos.getX(), vecPos.getY(), 0.0f);
			if (fRotAngle != 0){
				m_OpenGL.glRotatef(fRotAngle, 0, 0, 1);
				if(vecPostRotOffset != null) {
					float[] fCorrection = CMath2D.getPostRotationTranslationCorrection(fRotAngle, vecPostRotOffset);
					m_OpenGL.glTranslatef(fCorrection[0], fCorrection[1], 0.0f);
				}
			}
			if(vecScale.getX() != 1.0f || vecScale.getY() != 1.0f )	m_OpenGL.glScalef(vecScale.getX(), vecScale.getY(), 1.0f);
			m_Sprites[iSpriteID].update();
		m_OpenGL.glPopMatrix();
	}
	
	public void drawSprite(int iSpriteID, CVector2D vecPos, int iLayer) {
		
		m_OpenGL.glPushMatrix();
			m_OpenGL.glTranslatef(vecPos.getX(), vecPos.getY(), 0.0f);
			m_Sprites[iSpriteID].update();
		m_OpenGL.glPopMatrix();
	}
	
	/** This will draw an animation sequence */
	public void drawAnimatedSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, int iCurrentAnimation, int iCurrentFrame) {
		
		m_OpenGL.glPushMatrix();
			m_OpenGL.glTranslatef(vecPos.getX(), vecPos.getY(), 0.0f);
			if(vecScale.getX() != 1.0f || vecScale.getY() != 1.0f )	m_OpenGL.glScalef(vecScale.getX(), vecScale.getY(), 1.0f);
			// No bounds check here, unlike the overload that takes an animation name.
			m_AnimatedSpritesVBO[iSpriteID].update(iCurrentAnimation, iCurrentFrame);
		m_OpenGL.glPopMatrix();
		
	}
	
	public void drawAnimatedSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotAngle, CVector2D vecPostRotOffset, float[] fColor, String sCurrentAnimation, int iCurrentFrame) {

		// Out-of-range IDs, including -1 from a failed create, draw nothing and raise no error.
		if( (iSpriteID >= 0) && (iSpriteID < m_iCurrentAnimSpriteIdx) ) {
			m_OpenGL.glPushMatrix();
				m_OpenGL.glTranslatef(vecPos.getX(), vecPos.getY(), 0.0f);
				if (fRotAngle != 0){
					m_OpenGL.glRotatef(fRotAngle, 0, 0, 1);
					if(vecPostRotOffset != null) {
						float[] fCorrection = CMath2D.getPostRotationTranslationCorrection(fRotAngle, vecPostRotOffset);
						m_OpenGL.glTranslatef(fCorrection[0], fCorrection[1], 0.0f);
					}
				}
				if(vecScale.getX() != 1.0f || vecScale.getY() != 1.0f )	m_OpenGL.glScalef(vecScale.getX(), vecScale.getY(), 1.0f);
				// The colour is stored on the sprite, so it persists between draws. A null colour
				// resets it to opaque white so an earlier tint does not carry over.
				if(fColor != null) {
					m_AnimatedSpritesVBO[iSpriteID].setColorRGBA(fColor);
				}
				else {
					// reset the color
					m_AnimatedSpritesVBO[iSpriteID].setColor(1.0f, 1.0f, 1.0f, 1.0f);
				}
				
				m_AnimatedSpritesVBO[iSpriteID].update(sCurrentAnimation, iCurrentFrame);
				
			m_OpenGL.glPopMatrix();
		}
		
	}
	
	public void drawAnimatedSprite(int iSpriteID, CVector2D vecPos, CVector2D vecScale, float fRotAngle, String sCurrentAnimation, int iCurrentFrame)  {
		drawAnimatedSprite(iSpriteID, vecPos, vecScale, fRotAngle, null, null, sCurrentAnimation, iCurrentFrame);
	}

}
