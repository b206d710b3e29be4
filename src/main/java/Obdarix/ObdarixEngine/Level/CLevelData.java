/*
 * Holds one level's description: its name, resource package, background texture and soundtrack
 * file names, tile size, and an array of background tiles. The constructor resolves the background
 * texture ID at once through CTextureManager. Tiles are added afterwards, and setNumBGTiles must
 * run before any addBGTile call because it creates the array that addBGTile writes into. Each
 * inner BackgroundTile turns its tile index into texture coordinates for one cell of the
 * background texture, which is laid out as a grid. The addEntity overloads store nothing here;
 * they forward each entity to CEntityManager along with this level's package name.
 */
package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Entity.CEntityManager;
import Obdarix.ObdarixEngine.Entity.CEntityMovementData;
import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Render.CTextureManager;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

//-----------------------------------------------------------------------------
// Each Level has a LevelData object.  This class contains information about
// the level, a name, background texture, soundtrack, the tiles that make up
// the level, and creates the entities to be added to the level.
//-----------------------------------------------------------------------------
public class CLevelData
{
    private String m_sLevelName = "";           //Map name
    private String m_sResPackageName = "";
    private String m_sBGTextureFile = "";       //Map background texture
    private String m_sSoundTrackFilename = "";  //Soundtrack for level
    private int m_iTileWidth  = 0;              //Tile size
    private int m_iTileHeight = 0;
    private int m_iNumBGTiles = 0;              //Number of tiles
    /**
     * Texture ID from CTextureManager.getTextureGLID, resolved once in the constructor from the
     * file and package given there and never looked up again.
     */
    private int m_BGTextureID = 0;

    //Level tiles
    private BackgroundTile m_BGTiles[] = null;


    /**
     * Looks up the background texture at once, so the texture manager must be able to serve that
     * file from the named package when this object is built; tile size and tile count start at
     * zero and are set through their own setters.
     */
    public CLevelData(final String sName, final String sBGTextureFile, final String sSoundTrackFile, final String sResourcePackageName)
    {
        this.m_sLevelName = sName;
        this.m_sBGTextureFile = sBGTextureFile;
        this.m_sResPackageName = sResourcePackageName;
        this.m_sSoundTrackFilename = sSoundTrackFile;

        //Get the BG texture ID immediately
        this.m_BGTextureID = CTextureManager.getTextureGLID(this.m_sBGTextureFile, this.m_sResPackageName);
    }



    // ------------------------- Accessors / Mutators ---------------------------
    public void setLevelName(final String sLevelName) { this.m_sLevelName = sLevelName; }
    public String getLevelName() { return this.m_sLevelName; }

    public int getTileWidth() { return this.m_iTileWidth; }
    public void setTileWidth(final int tileWidth) { this.m_iTileWidth = tileWidth; }
    public int getTileHeight() { return this.m_iTileHeight; }
    public void setTileHeight(final int tileHeight) { this.m_iTileHeight = tileHeight; }
    public void setTileSize(final int tileWidth, final int tileHeight) { this.m_iTileWidth = tileWidth; this.m_iTileHeight = tileHeight; }


    /**
     * Stores the tile at slot iID, so setNumBGTiles must be called first, because the array is
     * null until then, and iID must lie in 0..count-1 or the array store throws; a repeated iID
     * replaces the earlier tile.
     */
    public void addBGTile(final int iID, final int iIndex, final boolean bFlipX, final boolean bFlipY)
    {
        this.m_BGTiles[iID] = new BackgroundTile(iID, iIndex, bFlipX, bFlipY);
    }


    /**
     * Allocates a fresh, empty array and discards any tiles added before; slots stay null until
     * addBGTile fills them.
     */
    public void setNumBGTiles(final int iNumBGTiles)
    {
        this.m_iNumBGTiles = iNumBGTiles;
        this.m_BGTiles = new BackgroundTile[this.m_iNumBGTiles];
    }


    public int getNumBGTiles() { return this.m_iNumBGTiles; }


    public BackgroundTile getBGTile(final int iTileIdx)
    {
        // The range check guards the array, but an in-range slot that was never filled also yields
        // null, so callers must handle null either way.
        if (iTileIdx >= 0 && iTileIdx < this.m_iNumBGTiles)
            return this.m_BGTiles[iTileIdx];
        else
        {
            CLog.log("CLevelData::getBGTile : Error index out of range, idx = " + iTileIdx);
            return null;
        }

    }

    public int getBGTextureID() { return this.m_BGTextureID; }


    @Override
    public String toString()
    {
        String sToString = "Level name: " + this.m_sLevelName +
                                " BG tex: " + this.m_sBGTextureFile +
                                " num bg tiles: " + this.m_iNumBGTiles + ":: \n";
        // Calls toString on every slot, so each index below the count must have been filled by
        // addBGTile first.
        for (int i = 0; i < this.m_iNumBGTiles; ++i)
        {
            sToString += this.m_BGTiles[i].toString();
        }
        return sToString;
    }


    /**
     * Immutable record of one placed tile: its ID, which cell of the background texture it shows,
     * and two flip flags.
     */
    public final class BackgroundTile
    {
        public final int m_iTileID;
        public final int m_iTileIndex;
        public final boolean m_bFlipX;
        public final boolean m_bFlipY;

        public BackgroundTile(final int iID, final int iIndex, final boolean bFlipX, final boolean bFlipY)
        {
            this.m_iTileID = iID;
            this.m_iTileIndex = iIndex;
            this.m_bFlipX = bFlipX;
            this.m_bFlipY = bFlipY;
        }


        /**
         * Maps m_iTileIndex to one grid cell of the background texture, reading rows from the top.
         * For example, with 8 tiles per row and 64 in total, index 10 gives row 1 and column 2, so
         * u runs from 2/8 to 3/8 and v from 1-2/8 to 1-1/8, with each edge pulled inward by the
         * offset.
         */
        public float[] getBGTileTexCoord()
        {
            int iNumTotalTiles = CDefines.NUM_UNIQUE_TILES_PER_LEVEL;
            int iNumTilesPerRow = CDefines.NUM_TILES_PER_ROW_IN_BG_TEX;
            // Integer division, so the total tile count is expected to be a multiple of the tiles
            // per row.
            int iNumTilesPerCol = iNumTotalTiles / iNumTilesPerRow;

            //Texture coordinates for one vertex are s and t; with 4 verts per tile, so 8 f's
            float[] texCoords = new float[CDefines.UV_TEX_COORDS_PER_QUAD];

            //Compute the row, col
            int iTileRow = m_iTileIndex / iNumTilesPerRow;
            // This is the remainder of the division, i.e. the column within the row.
            int iTileCol = m_iTileIndex - (iTileRow * iNumTilesPerRow);

            //These scale down the texture coordinates very slightly to prevent boundary pixels from showing
            float fUVOffset = 0.0015f;

            //u and v for each of the 4 vertices
            float[] u = new float[CDefines.NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP];
            float[] v = new float[CDefines.NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP];

            u[0] = (float)iTileCol / (float)iNumTilesPerRow + fUVOffset;
            // v is flipped so that row 0 sits at the top of the texture, with v near 1.
            v[0] = 1.0f - ((float)(iTileRow + 1) / (float)iNumTilesPerCol) + fUVOffset;

            u[1] = u[0];
            v[1] = 1.0f - ((float)(iTileRow) / (float)iNumTilesPerCol) - fUVOffset;

            u[2] = (float)(iTileCol + 1) / (float)iNumTilesPerRow - fUVOffset;
            v[2] = v[0];

            u[3] = u[2];
            v[3] = v[1];

            //Store the texcoords in order (Bottom-left, Top-left, Bottom-right, Top-right)
            int iVertexIdx = 0;
            // Interleaves the values as u0, v0, u1, v1 and so on, moving to the next vertex after
            // each v; this relies on UV_TEX_COORDS_PER_QUAD being twice
            // NUM_VERTEX_PER_QUAD_TRIANGLE_STRIP.
            for (int i = 0; i < CDefines.UV_TEX_COORDS_PER_QUAD; ++i)
            {
                if (i % 2 == 0)
                    texCoords[i] = u[iVertexIdx];
                else
                {
                    texCoords[i] = v[iVertexIdx];
                    iVertexIdx++;
                }
            }

            return texCoords;
        }



        @Override
        public String toString()
        {
            // Recomputes the coordinates on every call, so the text follows the tile's current
            // index.
            float[] texCoords = getBGTileTexCoord();
            String sTexCoords = "";
            for (int i = 0; i < CDefines.UV_TEX_COORDS_PER_QUAD; ++i)
            {
                sTexCoords += texCoords[i] + " , ";
            }

            return "id: " + this.m_iTileID + " index: " + this.m_iTileIndex + " flipX: " + this.m_bFlipX + " flipY: " + this.m_bFlipY + "texCoords: " + sTexCoords + "\n";
        }
    }



    //------------------------------ Level data ---------------------------------
    public void addEntity(final int entityID,
                          final String entType,
                          final CVector2D vecPos,
                          final byte drawLayer,
                          final String powerUp,
                          final byte entityClass,
                          final String sExtraData
    )
    {
        // Adds this level's resource package name to the call, so each entity is created against
        // the same package as the level.
        CEntityManager.createEntity(entityID, entType, vecPos,
                drawLayer, powerUp, entityClass, sExtraData, this.m_sResPackageName);
    }


    public void addEntity(final int entityID,
                          final String entType,
                          final CVector2D vecPos,
                          final byte drawLayer,
                          final String powerUp,
                          final CEntityMovementData movementData,
                          final byte entityClass,
                          final String sExtraData
    )
    {
        // Same as the other overload, but also passes the entity's movement data on to the
        // manager.
        CEntityManager.createEntity(entityID, entType, vecPos,
                drawLayer, powerUp, movementData, entityClass, sExtraData, this.m_sResPackageName);
    }


    public String getSoundTrack() { return this.m_sSoundTrackFilename; }

}
