/*
 * Collects the file names and per-item settings of a level's resources in Vectors, grouped as
 * animations, textures, sounds, soundtracks, standalone sprites and entity files. Within a group
 * the lists run in parallel: each add method appends one entry to every list of its group, so
 * index i in each list describes the same resource. The getters hand back the live Vectors for
 * callers to walk. The inner CStandaloneSprite keeps one sprite's name, texture file, corner UVs
 * (also flattened into a float array) and size.
 */
package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;

import java.util.Vector;

//-----------------------------------------------------------------------------
// This class is used by the engine to store a list of all resources belonging
// to a level.
//-----------------------------------------------------------------------------

public class CLevelResources
{
    //Soundtrack variables and resources
    private Vector<String> m_sSoundtracksFilenames =  null;
    /**
     * Resource package name; empty until setPackageName is called.
     */
    private String m_sPackageName =                   "";

    //List of strings, used during loading of a level
    private Vector<String> m_sAnimationResources =    null;
    /**
     * Parallel to m_sAnimationResources: entry i is the progress increment for animation i.
     */
    private Vector<Integer> m_iAnimationProgresses =  null;
    /**
     * Texture names; m_iTextureProgresses, m_bTextureCreateSprites and m_bTextureCreateShadows
     * each hold one entry per texture at the same index.
     */
    private Vector<String> m_sTextureResources =      null;
    private Vector<Integer> m_iTextureProgresses =    null;
    private Vector<CStandaloneSprite> m_StandaloneSprites = null;
    private Vector<Boolean> m_bTextureCreateSprites = null;
    private Vector<Boolean> m_bTextureCreateShadows = null;
    /**
     * Sound file names; m_nSoundPriorities and m_iSoundIDs run parallel to this list by index.
     */
    private Vector<String> m_sSoundResources =        null;
    private Vector<Byte> m_nSoundPriorities =         null;
    private Vector<Integer> m_iSoundIDs =             null;
    private Vector<String> m_sEntityNames =           null;


    /**
     * The initial capacities are only sizing hints; each Vector grows past them as entries are
     * added.
     */
    public CLevelResources()
    {
        //Create the lists for Animation resources
        this.m_sAnimationResources =    new Vector<String>(15);
        this.m_iAnimationProgresses =   new Vector<Integer>(15);

        //Texture resources
        this.m_sTextureResources =      new Vector<String>(15);
        this.m_iTextureProgresses =     new Vector<Integer>(15);
        this.m_bTextureCreateSprites =  new Vector<Boolean>(15);
        this.m_bTextureCreateShadows =  new Vector<Boolean>(15);

        //Sound resources, soundtracks as well
        this.m_sSoundtracksFilenames =  new Vector<String>(2);
        this.m_sSoundResources =        new Vector<String>(15);
        this.m_nSoundPriorities =       new Vector<Byte>(15);
        this.m_iSoundIDs =              new Vector<Integer>(15);

        //Standalone sprites
        this.m_StandaloneSprites =      new Vector<CStandaloneSprite>(15);

        //Entity filenames
        this.m_sEntityNames =           new Vector<String>(15);

    }


    //--------------------------- Add resource members ---------------------------
    public boolean addAnimationResource(final String sAnimResFilename, final int iProgressIncrement)
    {
        boolean bRet = this.m_sAnimationResources.add(sAnimResFilename);
        // Uses & rather than && so the second add always runs and both lists stay the same length
        // even if the first add returned false; Vector.add returns true, so the result is normally
        // true.
        return bRet & this.m_iAnimationProgresses.add(iProgressIncrement);
    }

    public boolean addTextureResource(final String sTexResFilename, final boolean bCreateStaticSprite, final boolean bCreateShadowTexture, final int iProgressIncrement)
    {
        boolean bRet = this.m_sTextureResources.add(sTexResFilename);
        bRet &= this.m_iTextureProgresses.add(iProgressIncrement);
        bRet &= this.m_bTextureCreateSprites.add(bCreateStaticSprite);
        // All four texture lists grow by exactly one entry per call, so index i in each describes
        // the same texture.
        return bRet & this.m_bTextureCreateShadows.add(bCreateShadowTexture);
    }

    public boolean addSound(final int sndID, final String sndFile, final byte playStyle, final byte sndPrio)
    {
        boolean bRet = this.m_sSoundResources.add(sndFile);
        bRet &= this.m_nSoundPriorities.add(sndPrio);
        // One entry is appended to each of the three sound lists: the file, its priority and its
        // ID.
        return bRet & this.m_iSoundIDs.add(sndID);
    }

    public boolean addSoundtrack(final int soundTrackID, final String sndFile, final byte playStyle)
    {
        return this.m_sSoundtracksFilenames.add(sndFile);
    }

    public boolean addStandaloneSprite(final String sSpriteName,
                                       final String sTextureFilename,
                                       final CVector2D vecUVBL,
                                       final CVector2D vecUVTL,
                                       final CVector2D vecUVTR,
                                       final CVector2D vecUVBR,
                                       final CVector2D vecSize)
    {
        // The sprite is built here, so its flattened float UVs are fixed from the vectors passed
        // in this call.
        CStandaloneSprite standaloneSprite = new CStandaloneSprite(sSpriteName, sTextureFilename, vecUVBL, vecUVTL, vecUVTR, vecUVBR, vecSize);
        return this.m_StandaloneSprites.add(standaloneSprite);
    }


    //--------------------------- Resource members getters ---------------------------
    public Vector<String> getAnimationResources() { return this.m_sAnimationResources; }
    /**
     * These getters return the stored Vector itself, not a copy; adding to or removing from one
     * list outside this class can break the index alignment between parallel lists.
     */
    public Vector<Integer> getAnimationProgresses() { return this.m_iAnimationProgresses; }
    public Vector<String> getTextureResources() { return this.m_sTextureResources; }
    public Vector<Integer> getTextureProgresses() { return this.m_iTextureProgresses; }
    public Vector<Boolean> getTextureCreateSprites() { return this.m_bTextureCreateSprites; }
    public Vector<Boolean> getTextureCreateShadows() { return this.m_bTextureCreateShadows; }
    public void setPackageName(String sPackageName) { this.m_sPackageName = sPackageName; }
    public String getPackageName() { return this.m_sPackageName; }
    public Vector<String> getSoundtracks() { return this.m_sSoundtracksFilenames; }
    public Vector<String> getSoundResources() { return this.m_sSoundResources; }
    public Vector<Byte> getSoundPriorities() { return this.m_nSoundPriorities; }
    public Vector<Integer> getSoundIDs() { return this.m_iSoundIDs; }
    public Vector<CStandaloneSprite> getStandaloneSprites() { return this.m_StandaloneSprites; }


    //--------------------------- Entity list functions / getters ---------------------------

    public Vector<String> getEntityNames() { return this.m_sEntityNames; }

    /**
     * Duplicates are kept; each call appends one entity file name.
     */
    public boolean addEntityFilename(final String entFilename) { return this.m_sEntityNames.add(entFilename); }


    //--------------------------- Debug functions ---------------------------
    @Override
    public String toString()
    {
        // Builds a debug string with the package and texture names on the first line, animations
        // on the second and standalone sprite names on the third.
        String sDebugString = "";
        sDebugString += "package: " + this.m_sPackageName + " . ";
        for (String sTexName: this.m_sTextureResources)
            sDebugString += " tex: " + sTexName;

        sDebugString +="\n";
        for(String sAnimName: this.m_sAnimationResources)
            sDebugString += " anim: " + sAnimName;

        sDebugString +="\n";
        for(CLevelResources.CStandaloneSprite sprite: this.m_StandaloneSprites)
            sDebugString += " standalone sprite: " + sprite.m_sSpriteNameID;

        return sDebugString;
    }


    //------------------------------------------------------------------------------------
    //CStandaloneSprite
    //------------------------------------------------------------------------------------
    public class CStandaloneSprite
    {
        public String m_sSpriteNameID = "";
        public String m_sSpriteTexFilename = "";
        /**
         * Indexed by the CDefines TRIANGLE_STRIP_UV_* constants, not by the order of the
         * constructor arguments.
         */
        public CVector2D m_vecUVs[] = new CVector2D[CDefines.NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP];
        public CVector2D m_vecSpriteSize = null;
        /**
         * Holds the x,y pairs of m_vecUVs flattened in array index order; the constructor fills
         * it.
         */
        public float m_fvecUVs[] = new float[CDefines.UV_TEX_COORDS_PER_QUAD];

        /**
         * Each of the four UV vectors must be non-null, because the loop calls getX and getY on
         * every slot; the size vector may be null.
         */
        public CStandaloneSprite(final String sName, final String sTexFilename , final CVector2D vecUVBL, final CVector2D vecUVTL, final CVector2D vecUVTR, final CVector2D vecUVBR, final CVector2D vecSize)
        {
            m_sSpriteNameID = sName;
            m_sSpriteTexFilename = sTexFilename;
            m_vecUVs[CDefines.TRIANGLE_STRIP_UV_BOTTOM_LEFT] = vecUVBL;
            m_vecUVs[CDefines.TRIANGLE_STRIP_UV_TOP_LEFT] = vecUVTL;
            m_vecUVs[CDefines.TRIANGLE_STRIP_UV_TOP_RIGHT] = vecUVTR;
            m_vecUVs[CDefines.TRIANGLE_STRIP_UV_BOTTOM_RIGHT] = vecUVBR;
            for (int i = 0; i < this.m_vecUVs.length; ++i)
            {
                // Slot i of m_vecUVs becomes floats 2i and 2i+1, so the float array must hold at
                // least twice as many entries as there are vertices.
                this.m_fvecUVs[i * 2] = this.m_vecUVs[i].getX();
                this.m_fvecUVs[i * 2 + 1] = this.m_vecUVs[i].getY();
            }
            this.m_vecSpriteSize = vecSize;
        }
    }
}
