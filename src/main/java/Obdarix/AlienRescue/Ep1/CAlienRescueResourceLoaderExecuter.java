/*
 * Loads everything a level needs, in a fixed order: textures (with optional static sprites and
 * shadow textures), animated sprites, sounds, standalone sprites, entity data, the level XML, a
 * soundtrack and the touchscreen control sprite names. init must run first, because it supplies
 * the Context, Resources and both managers that every stage uses. loadTextures builds a map of
 * shadow textures, and loadAnimations reads that map, so textures must load before animations.
 * stopLoading sets a flag that is checked between stages and inside the texture loop; once the
 * flag is set, loadResources returns false without reporting completion. Progress increments are
 * summed and passed to the listener given to loadResources.
 */
package Obdarix.AlienRescue.Ep1;

import Obdarix.ObdarixEngine.Controls.CTouchscreenButtonsSpriteNames;
import Obdarix.ObdarixEngine.Controls.CXMLControlsReader;
import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Level.CLevelData;
import Obdarix.ObdarixEngine.Level.CLevelResources;
import Obdarix.ObdarixEngine.Level.CXMLLevelReader;
import Obdarix.ObdarixEngine.Level.IResourceLoaderExecuter;
import Obdarix.ObdarixEngine.Level.IResourceLoaderListener;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CAnimationManager;
import Obdarix.ObdarixEngine.Render.CSpriteManager;
import Obdarix.ObdarixEngine.Render.CTextureAnimationSequence;
import Obdarix.ObdarixEngine.Render.CTextureManager;
import Obdarix.ObdarixEngine.Sound.CSound;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Vector;

public class CAlienRescueResourceLoaderExecuter implements IResourceLoaderExecuter {

	private Context m_Context = null;
	private Resources m_Resource = null;
	/**
	 * Running sum of the progress increments. It is reset only in init, so a second loadResources
	 * call without init continues from the earlier total.
	 */
	private int m_iProgress;
	private CSpriteManager m_SpriteManager = null;
	private CAnimationManager m_AnimationManager = null;
	private CLevelData m_LevelData = null;
	private CTouchscreenButtonsSpriteNames m_TouchscreenButtonsSpriteNames = null;
	/**
	 * Set at the start of loadResources. Both notify methods dereference it, so they must not be
	 * called before loadResources.
	 */
	IResourceLoaderListener m_ProgressListener = null;

	/**
	 * Cleared only by init and set by stopLoading; loadResources checks it before each stage.
	 */
	private boolean m_bStopLoading = false;

	@Override
	public void init(final Context context, final CSpriteManager spriteManager, final CAnimationManager animManager) {
		m_Context = context;
		m_Resource = m_Context.getResources();
		m_SpriteManager = spriteManager;
		m_AnimationManager = animManager;
		m_iProgress = 0;
		m_bStopLoading = false;
	}
	
	@Override
	public boolean loadResources(final String sResLevelFileName, final String sControlsSettingsFile, final IResourceLoaderListener progressListener) {
		
		m_ProgressListener = progressListener;

		// XML consisting the paths of all resources needed
	    final CXMLLevelReader resourcesXML = new CXMLLevelReader(m_Resource, "resources_common", m_Context.getPackageName());

	    // A mismatch between the XML package name and the context's package name is only logged,
	    // and loading goes on. Textures, animations, sounds and the soundtrack use the XML name,
	    // while standalone sprites and entities use the context's name.
	    final CLevelResources levelResources = resourcesXML.getLevelResourcesList();
	    final String sPackageName = levelResources.getPackageName();
	    final String sPackageNameFromContext = m_Context.getPackageName();
	    
	    if (sPackageName.equals(sPackageNameFromContext) == false) {
	    	CLog.log("loadResources:: Error in package name from XML: " + sPackageName + " , from activity context: " + sPackageNameFromContext);
	    }
	    
	    CLog.log(levelResources.toString());

        // try to stop loading as soon as possible if requested
        if (m_bStopLoading == false) {
        	// Returns null if a stop is requested mid-loop; the flag check right after then fails,
        	// so null never reaches loadAnimations.
        	final HashMap<String /*complete texture filename*/, Integer /*shadow OpenGL texture*/> mapShadowTextures = loadTextures(levelResources, sPackageName);
        
	        if (m_bStopLoading == false) {
	        	loadAnimations(levelResources, sPackageName, mapShadowTextures);
	
		        if (m_bStopLoading == false) {
		        	loadSounds(levelResources, sPackageName);
		        	
			        if (m_bStopLoading == false) {
			        	loadStandaloneSprites(levelResources, sPackageNameFromContext);

			        	// load some more necessary data
			            if (m_bStopLoading == false) {
			            	loadCommonEntities(levelResources, sPackageNameFromContext);
			
				            if (m_bStopLoading == false) {
					            final CXMLLevelReader levelXML = new CXMLLevelReader(m_Resource, sResLevelFileName, m_Context.getPackageName());
					            m_LevelData = levelXML.getLevelData();
					
					            // A missing level ends loading with false, and onLoadingFinished
					            // is not called.
					            if (m_LevelData == null)
					            	return false;
					
					            // load level soundtrack, or a random one if the level has none
					            String soundtrackFilename = m_LevelData.getSoundTrack();
					            
					            if (TextUtils.isEmpty(soundtrackFilename)) {
					            	soundtrackFilename = getRandomSoundTrackFilename(levelResources);
					            }
					
					            // Uses the XML package name, like the other sound loading.
					            CSound.loadSoundtrack(soundtrackFilename, sPackageName);
					
					            if (m_bStopLoading == false) {
					            	final CXMLControlsReader controlsXML =
					            		new CXMLControlsReader(m_Resource, sControlsSettingsFile, m_Context.getPackageName());
					            	final String[] sButtonSpritesNormal = controlsXML.getButtonSpritesNormal();
					            	final String[] sButtonSpritesPushed = controlsXML.getButtonSpritesPushed();
					            	final String sAnalogBaseSprite = controlsXML.getAnalogBaseSprite();
					            	final String sAnalogJoySprite = controlsXML.getAnalogJoystickSprite();
					            	
					            	m_TouchscreenButtonsSpriteNames =
					            		new CTouchscreenButtonsSpriteNames(sButtonSpritesNormal, sButtonSpritesPushed, sAnalogBaseSprite, sAnalogJoySprite);
					            	
					            	System.gc();
		
					                // inform listeners about completion of loading
					                if (m_bStopLoading == false) {
					                	// Only this success path reports completion, and it always
					                	// passes true.
					                	notifyLoadingFinished(true);
					                	CLog.log("CResourceLoader::Resources loaded - DONE. start rendering");
					                	return true;
					                }
					            }
				            }
			            }
			        }
		        }
	        }
        }
        
        return false;
	}

	/**
	 * Reads the data for each entity name in the resource list through CEntityManager, in list
	 * order.
	 */
	private void loadCommonEntities(final CLevelResources levelResources, final String sPackageNameFromContext) {

		final Vector<String> entityFilenames = levelResources.getEntityNames();

		for (String entityName : entityFilenames) {
			CEntityManager.readEntityData(entityName, sPackageNameFromContext);
		}
	}

	/**
	 * For each standalone sprite, looks up a GL texture by its filename, builds a sprite from its
	 * size and UVs, and registers the sprite under the sprite's name ID so it can be found by
	 * name.
	 */
	private void loadStandaloneSprites(final CLevelResources levelResources, final String sPackageNameFromContext) {
		final Vector<CLevelResources.CStandaloneSprite> standaloneSprites = levelResources.getStandaloneSprites();

        for (CLevelResources.CStandaloneSprite sprite : standaloneSprites) {
        	final int textureIDOpenGL = CTextureManager.getTextureGLID(sprite.m_sSpriteTexFilename, sPackageNameFromContext);
        	final CVector2D vecSpriteSize = new CVector2D(sprite.m_vecSpriteSize);
        	final float fTexCoordsUV[] = sprite.m_fvecUVs;
        	final int iSpriteID = m_SpriteManager.createSprite(textureIDOpenGL, vecSpriteSize, fTexCoordsUV);
        	m_SpriteManager.setStaticSpriteNameID(iSpriteID, sprite.m_sSpriteNameID);
        }
	}

	/**
	 * The sound filenames, IDs and priorities are parallel vectors indexed by i, so the ID and
	 * priority lists must be at least as long as the filename list.
	 */
	private void loadSounds(final CLevelResources levelResources, final String sPackageName) {
    	// begin loading sounds
    	final Vector<String> sSoundResources = levelResources.getSoundResources();

        for (int i=0; i<sSoundResources.size(); i++) {
        	final String sSoundFilename = sSoundResources.elementAt(i);
        	final int iSoundID = levelResources.getSoundIDs().elementAt(i);
        	final byte nSoundPrio = levelResources.getSoundPriorities().elementAt(i);
        	CSound.load(iSoundID, sSoundFilename, sPackageName, nSoundPrio);
        }
	}

	/**
	 * Needs at least one soundtrack, since an empty list makes the modulo divide by zero. With 3
	 * tracks, the integer part of rand is 0..2, each track equally likely.
	 */
	private String getRandomSoundTrackFilename(final CLevelResources levelResources) {
        final Vector<String> sndTracks = levelResources.getSoundtracks();
        float rand = (float) (Math.random() * sndTracks.size()); 
        int idx = (int) rand % sndTracks.size();
        return sndTracks.elementAt(idx);
	}

	/**
	 * The animation files and their progress increments are parallel lists. Unlike loadTextures,
	 * this loop never checks the stop flag.
	 */
	private void loadAnimations(final CLevelResources levelResources, final String sPackageName, final HashMap<String, Integer> mapShadowTextures) {
    	// begin loading animations
    	final Vector<String> sAnimResources = levelResources.getAnimationResources();

        for (int i=0; i<sAnimResources.size(); i++) {
        	final String sAnimFile = sAnimResources.elementAt(i);
        	final int iProgressIncr = levelResources.getAnimationProgresses().elementAt(i);
        	
        	// True only when a texture with exactly this filename was listed with shadow creation
        	// on, so an animation and its texture must share the same name string.
        	final boolean bHasShadow = mapShadowTextures.containsKey(sAnimFile);
        	final int iAnimID = m_AnimationManager.createAnimationSequence(sAnimFile, sPackageName);
        	
        	final CTextureAnimationSequence animSequence = m_AnimationManager.getAnimationSequenceByID(iAnimID);
        	// The animated sprite is created with every animation name in the sequence.
        	m_SpriteManager.createAnimatedSprite(animSequence, animSequence.getAllAnimationsNames(), bHasShadow);

			notifyLoadingProgress(iProgressIncr);
        }
	}

	/**
	 * Builds a map from each texture filename to its shadow GL texture, using four parallel lists:
	 * files, progress increments, create-sprite flags and create-shadow flags. Returns null as
	 * soon as a stop is seen at any of the three checks in the loop.
	 */
	private HashMap<String, Integer> loadTextures(final CLevelResources levelResources, final String sPackageName) {
		final HashMap<String, Integer> mapShadowTextures = new HashMap<String, Integer>();

    	// begin loading textures
    	final Vector<String> sTextureResources = levelResources.getTextureResources();
    	
        for (int i=0; i<sTextureResources.size(); i++) {
        	final String sTexFile = sTextureResources.elementAt(i);
        	final int iProgressIncr = levelResources.getTextureProgresses().elementAt(i);
        	final boolean bCreateSprite = levelResources.getTextureCreateSprites().elementAt(i);
        	final boolean bCreateShadowTex = levelResources.getTextureCreateShadows().elementAt(i);
        	
            // try to stop loading as soon as possible if requested
      	    if (m_bStopLoading) {
      	    	return null;
      	    }
      	    
        	final int iTexID = CTextureManager.convertResourceToGLTexture(m_Resource, sTexFile, sPackageName);
        	
    		if (bCreateSprite) {
    			CLog.log("loadResources:: create sprite for texture: " + sTexFile);

    			// The static sprite is named by its texture filename, so later lookups use that
    			// filename.
    			final int iSpriteID = m_SpriteManager.createSprite(iTexID);
    			m_SpriteManager.setStaticSpriteNameID(iSpriteID, sTexFile);
    		}

    		// try to stop loading as soon as possible if requested
      	    if (m_bStopLoading)
      	    	return null;

    		if (bCreateShadowTex) {
    			final int iShadowTexID = CTextureManager.convertResourceToGLTexture_ShadowTexture(m_Resource, sTexFile, sPackageName);

    			mapShadowTextures.put(sTexFile, iShadowTexID);

    			CLog.log("loadResources:: create shadow texture for: " + sTexFile);
    		}
    		
    		// try to stop loading as soon as possible if requested
      	    if (m_bStopLoading)
      	    	return null;

            // inform game that some data is loaded
			notifyLoadingProgress(iProgressIncr);
        }
        
        return mapShadowTextures;
	}

	@Override
	public void notifyLoadingProgress(final int progressPercentIncr) {
        // The listener receives the cumulative total, not the increment. For example, increments 5
        // and 7 arrive as 5 and then 12.
        m_iProgress += progressPercentIncr;
        m_ProgressListener.onLoadingProgress(m_iProgress);
	}

	@Override
	public void notifyLoadingFinished(final boolean completed) {
		m_ProgressListener.onLoadingFinished(completed);
	}

	@Override
	public CLevelData getLevelData() {
		return m_LevelData;
	}

	@Override
	public CTouchscreenButtonsSpriteNames getTouchscreenButtonsSpriteNames() {
		return m_TouchscreenButtonsSpriteNames;
	}

	@Override
	public void stopLoading() {
		// Only sets the flag; loading halts at the next check, not at once.
		m_bStopLoading = true;
	}

}
