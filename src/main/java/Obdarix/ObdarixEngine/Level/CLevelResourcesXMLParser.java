package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Math.CVector2D;
import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//-----------------------------------------------------------------------------
// The CLevelResourcesXMLParser parses the list of resources of a level
// (textures, animations, sounds, standalone sprites and entity files) to be
// preloaded.
//-----------------------------------------------------------------------------
class CLevelResourcesXMLParser extends DefaultHandler
{
    // ============================== Members ===================================

    // Instance Members
    private CLevelResources m_LevelRes = null; //Keeps the lists of textures and entities
                                               //that were parsed from the XML file

    CLevelResourcesXMLParser()
    {
        // Each parser fills one CLevelResources. Parsing a second document with the same handler
        // appends to the same lists.
        this.m_LevelRes = new CLevelResources();
    }


    // ========================= Handlers / Getter ==============================

    // XML parser/handler functions
    //================================
    @Override
    public void startElement(String uri, String name, String qName, Attributes atts)
    {
        // If we find a level, we extract the name and resource package from it
        if(name.trim().equalsIgnoreCase("level"))
        {
            // The level name is only logged. res_package_name is stored as is, and is null when
            // the attribute is absent.
            final String sLevelName = atts.getValue("name");
            final String sResourcePackageName = atts.getValue("res_package_name");
            m_LevelRes.setPackageName(sResourcePackageName);
            CLog.log("CLevelXMLParser::startElement : Parsing level resources: " + sLevelName);
        }


        // If we find a texture we parse the texture resource to be added
        // to the list of textures to preload
        if (name.trim().equalsIgnoreCase("texture"))
        {
            final String sTexFilename = atts.getValue("tex_file");
            // progress_increment is required. Integer.valueOf throws NumberFormatException on a
            // missing or non-numeric value, which aborts the parse.
            final Integer iProgressIncrement = Integer.valueOf(atts.getValue("progress_increment"));
            // Boolean.valueOf gives true only for "true", in any case. A missing attribute gives
            // false.
            final Boolean bCreateStaticSprite = Boolean.valueOf(atts.getValue("create_static_sprite"));
            // create_shadow is optional and defaults to false.
            Boolean bCreateShadowTexture = false;
            final String sCreateShadow  = atts.getValue("create_shadow");
            if (sCreateShadow != null)
                bCreateShadowTexture = Boolean.valueOf(sCreateShadow);
            this.m_LevelRes.addTextureResource(sTexFilename, bCreateStaticSprite, bCreateShadowTexture, iProgressIncrement);
        }


        // If we find an animation we parse the animation resource to be added
        // to the list of animations to preload
        if (name.trim().equalsIgnoreCase("animation"))
        {
            final String sAnimFilename = atts.getValue("anim_file");
            final Integer iProgressIncrement = Integer.valueOf(atts.getValue("progress_increment"));
            this.m_LevelRes.addAnimationResource(sAnimFilename, iProgressIncrement);
        }


        // If we find a soundtrack we parse for the ID and file
        if (name.trim().equalsIgnoreCase("soundtrack"))
        {
            // id is required, for the same reason as progress_increment.
            final Integer iSndID = Integer.valueOf(atts.getValue("id"));
            // String.valueOf turns a missing attribute into the text "null", not a null reference.
            final String sSndFile = String.valueOf(atts.getValue("sound_file"));
            byte iPlayStyle = CDefines.SOUND_PLAY_ONCE;
            if (String.valueOf(atts.getValue("sound_file")).equalsIgnoreCase("loop"))
                iPlayStyle = CDefines.SOUND_PLAY_LOOP;
            this.m_LevelRes.addSoundtrack(iSndID, sSndFile, iPlayStyle);
        }


        // If we find a standalone sound, we parse for the ID and file
        if (name.trim().equalsIgnoreCase("sound"))
        {
            final Integer iSndID = Integer.valueOf(atts.getValue("id"));
            final String sSndFile = String.valueOf(atts.getValue("sound_file"));
            byte iPlayStyle = CDefines.SOUND_PLAY_ONCE;
            if (String.valueOf(atts.getValue("sound_file")).equalsIgnoreCase("loop"))
                iPlayStyle = CDefines.SOUND_PLAY_LOOP;
            // The priority names map to 0, 1 and 2. A missing or unrecognised priority stays 0,
            // the same as low.
            byte iSndPrio = CDefines.SOUND_LOW;
            if (String.valueOf(atts.getValue("priority")).equalsIgnoreCase("SND_PRIO_LOW"))
            {
                iSndPrio = CDefines.SOUND_LOW;
            }
            if (String.valueOf(atts.getValue("priority")).equalsIgnoreCase("SND_PRIO_MED"))
            {
                iSndPrio = CDefines.SOUND_MEDIUM;
            }
            if (String.valueOf(atts.getValue("priority")).equalsIgnoreCase("SND_PRIO_HIGH"))
            {
                iSndPrio = CDefines.SOUND_HIGH;
            }
            this.m_LevelRes.addSound(iSndID, sSndFile, iPlayStyle, iSndPrio);
        }


        // If we find a sprite we parse for the name, texture file, UVs and size
        if (name.trim().equalsIgnoreCase("standalone_sprite"))
        {
            // A missing nameID or tex_file becomes the text "null".
            final String sSpriteNameID = String.valueOf(atts.getValue("nameID"));
            final String sSpriteTexFilename = String.valueOf(atts.getValue("tex_file"));
            //Parse the UV
            CVector2D vecUVBL = null; //Texture coordinates for the bottom left vertex
            CVector2D vecUVTL = null; //Texture coordinates for the top left vertex
            CVector2D vecUVTR = null;
            CVector2D vecUVBR = null;
            // Each UV is "x y" with a single space. A double space gives an empty token and a
            // NumberFormatException, and a single number gives ArrayIndexOutOfBoundsException. A
            // missing attribute leaves the vector null, which CStandaloneSprite cannot accept, so
            // all four UV attributes are needed.
            String sUVBottomLeft = atts.getValue("uv_bottom_left");
            if (sUVBottomLeft != null)
            {
                String[] sCoordBottomLeft = sUVBottomLeft.split(" ");
                final Float fUVBottomLeftX = Float.valueOf(sCoordBottomLeft[0]);
                final Float fUVBottomLeftY = Float.valueOf(sCoordBottomLeft[1]);
                vecUVBL = new CVector2D(fUVBottomLeftX, fUVBottomLeftY);

            }
            String sUVTopLeft = atts.getValue("uv_top_left");
            if (sUVTopLeft != null)
            {
                String[] sCoordTopLeft = sUVTopLeft.split(" ");
                final Float fUVTopLeftX = Float.valueOf(sCoordTopLeft[0]);
                final Float fUVTopLeftY = Float.valueOf(sCoordTopLeft[1]);
                vecUVTL = new CVector2D(fUVTopLeftX, fUVTopLeftY);

            }
            String sUVTopRight = atts.getValue("uv_top_right");
            if (sUVTopRight != null)
            {
                String [] sCoordTopRight = sUVTopRight.split(" ");
                final Float fUVTopRightX = Float.valueOf(sCoordTopRight[0]);
                final Float fUVTopRightY = Float.valueOf(sCoordTopRight[1]);
                vecUVTR = new CVector2D(fUVTopRightX, fUVTopRightY);
            }
            String sUVBottomRight = atts.getValue("uv_bottom_right");
            if (sUVBottomRight != null)
            {
                String [] sCoordBottomRight = sUVBottomRight.split(" ");
                final Float fUVBottomRightX = Float.valueOf(sCoordBottomRight[0]);
                final Float fUVBottomRightY = Float.valueOf(sCoordBottomRight[1]);
                vecUVBR = new CVector2D(fUVBottomRightX, fUVBottomRightY);
            }
            CVector2D vecSize = null;
            // sprite_size uses the same "x y" format. When it is absent, a null size is passed
            // through.
            String sSize = atts.getValue("sprite_size");
            if (sSize != null)
            {
                String [] sSizes = sSize.split(" ");
                final Float fSizeX = Float.valueOf(sSizes[0]);
                final Float fSizeY = Float.valueOf(sSizes[1]);
                vecSize = new CVector2D(fSizeX, fSizeY);
            }

            this.m_LevelRes.addStandaloneSprite(sSpriteNameID, sSpriteTexFilename, vecUVBL, vecUVTL, vecUVTR, vecUVBR, vecSize);

        }



        // If we find an entity we parse the entity resource to be added
        // to the list of entities to load
        if (name.trim().equalsIgnoreCase("entity"))
        {
            // A missing ent_file is stored as the text "null".
            final String sEntFilename = String.valueOf(atts.getValue("ent_file"));
            this.m_LevelRes.addEntityFilename(sEntFilename);
        }

    }


    /**
     * Left empty because every value is read from start-tag attributes. Element ends and text
     * content carry nothing that is used.
     */
    @Override
    public void endElement(String uri, String name, String qName) throws SAXException
    {

    }


    @Override
    public void characters(char[] ch, int start, int length)
    {

    }


    /**
     * Returns the object the parser fills. Read it only after parsing has finished.
     */
    public CLevelResources getLevelResourcesList() { return this.m_LevelRes; }

}
