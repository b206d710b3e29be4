/*
 * Builds CTextureAnimation objects from an animation-sequence XML document as a SAX handler,
 * matching elements by local name without regard to case. The animation_sequence element must open
 * first: it sizes the animation array and records the texture file, package name and grid size.
 * Each animation element fills the slot at the current index, which advances only when that
 * element closes, so its frame and frame_interval children land in it. When animation_sequence
 * closes, the closed-animation and frame counts are checked against the declared values, and a
 * mismatch throws SAXException.
 */
package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class CTextureAnimationXMLParser extends DefaultHandler 
{
	
	private CTextureAnimation[] m_Animations;
	private String				m_TextureFilename;
	private String				m_sResPackageName;
	private int					m_iCurrentAnimationIdx = 0;
	
	/**
	 * Declared count from num_animations, compared with m_iCurrentAnimationIdx at the end.
	 */
	private Integer 					m_iNumAnim = 0;
	
	private Integer						m_iNumRows = 0;
	private Integer						m_iNumCols = 0;
	/**
	 * Frames seen across all animations, checked against m_iNumTotalFrames (num_rows times
	 * num_columns), so the animations together must declare exactly one frame per grid cell.
	 */
	private	int						m_iNumTotalCountedFrames = 0;
	private	int						m_iNumTotalFrames = 0;

    @Override
    public void startElement(String uri, String name, String qName, Attributes atts) 
    {
    	if (name.trim().equalsIgnoreCase("animation_sequence"))
        {
    		// Integer.valueOf throws NumberFormatException when the attribute is missing or not a
    		// number, which aborts the parse.
    		m_iNumAnim = Integer.valueOf(atts.getValue("num_animations"));
    		m_Animations = new CTextureAnimation[m_iNumAnim];
    		m_TextureFilename = atts.getValue("texture_file");
    		m_sResPackageName = atts.getValue("res_package_name");
    		
    		m_iNumRows = Integer.valueOf(atts.getValue("num_rows"));
    		m_iNumCols = Integer.valueOf(atts.getValue("num_columns"));
    		m_iNumTotalFrames = m_iNumCols * m_iNumRows;
    		
    		CLog.log("CTextureAnimationXMLParser::startElement : Creating " + m_iNumAnim + " animations from " + m_TextureFilename);
        }
        if (name.trim().equalsIgnoreCase("animation"))
        {
        	String 	sName = "";
        	Integer	iNumFrames = 0;
        	// Defaults: an empty name, zero frames, and LOOP when no recognised style value is
        	// given.
        	int		iStyle = CDefines.ANIM_STYLE_LOOP;
        	
        	for (int i = 0; i < atts.getLength(); i++)
        	{
        		if(atts.getLocalName(i).equalsIgnoreCase("name"))
        		{
        			sName = atts.getValue(i);
        		}
        		
        		if(atts.getLocalName(i).equalsIgnoreCase("num_frames"))
        		{
        			iNumFrames = Integer.valueOf(atts.getValue(i));
        		}
        		
        		if(atts.getLocalName(i).equalsIgnoreCase("style"))
        		{
        			if(atts.getValue(i).equalsIgnoreCase("loop"))
        			{
        				iStyle = CDefines.ANIM_STYLE_LOOP;
        			}
        			if(atts.getValue(i).equalsIgnoreCase("stop_end"))
        			{
        				iStyle = CDefines.ANIM_STYLE_STOP_ENDFRAME;
        			}
        			if(atts.getValue(i).equalsIgnoreCase("stop_start"))
        			{
        				iStyle = CDefines.ANIM_STYLE_STOP_FIRSTFRAME;
        			}
        			if(atts.getValue(i).equalsIgnoreCase("ping_pong"))
        			{
        				iStyle = CDefines.ANIM_STYLE_PINGPONG;
        			}
        		}
        	}       	
        	// The new animation's frame arrays are sized by num_frames here, so the nr values of
        	// its frames must stay below it.
        	m_Animations[m_iCurrentAnimationIdx] = new CTextureAnimation(sName, iNumFrames, iStyle);
        }
        
        if(name.trim().equalsIgnoreCase("frame"))
        {
        	// nr is the playback slot, index the sheet cell and time the display time; the frame
        	// is counted when this element closes.
        	Integer iFrameNumber = Integer.valueOf(atts.getValue("nr"));
        	Integer iFrameIdx = Integer.valueOf(atts.getValue("index"));
        	Integer iFrameTime = Integer.valueOf(atts.getValue("time"));
        	
        	m_Animations[m_iCurrentAnimationIdx].addFrame(iFrameNumber, iFrameIdx, iFrameTime);
        }
        
        if(name.trim().equalsIgnoreCase("frame_interval"))
        {
        	int[] iFrameInterval = getIntegerPair(atts, "nr_interval"); 
        	int[] iIndexInterval = getIntegerPair(atts, "index_interval"); 
        	
        	Integer iFrameTime = Integer.valueOf(atts.getValue("time"));
        	
        	// Example: nr_interval "0 3" with index_interval "4 7" adds frames 0 to 3 showing
        	// cells 4 to 7, all with the same time, and counts 4 frames. Only the first value of
        	// index_interval is read.
        	int numFrames = (iFrameInterval[1] - iFrameInterval[0]) + 1;
        	
        	for(int i = 0; i < numFrames; i++)
        	{	
        		int iFrameIdx = iIndexInterval[0] + i;
        		int iFrameNumber = iFrameInterval[0] + i;
        		
        		m_Animations[m_iCurrentAnimationIdx].addFrame(iFrameNumber, iFrameIdx, iFrameTime);
        	}
        	m_iNumTotalCountedFrames += numFrames;
        }
    }
    
    @Override
    public void endElement(String uri, String name, String qName) throws SAXException
    {
    	if (name.trim().equalsIgnoreCase("animation_sequence"))
        {
    		// m_iCurrentAnimationIdx equals the number of closed animation elements at this point.
    		if(m_iCurrentAnimationIdx != m_iNumAnim)
    		{
    			throw new SAXException("Number of animations and <animation_sequence num_animations=...> should be equal");
    		}
    		
    		// frame elements and the frames made by frame_interval add to the count.
    		if(m_iNumTotalCountedFrames != m_iNumTotalFrames)
    		{
    			throw new SAXException("Number of frames (" + m_iNumTotalCountedFrames +
    					") should be equal to number of rows*columns in texture file (" + m_iNumTotalFrames + "): " + m_TextureFilename);
    		}
        }
    	
        if (name.trim().equalsIgnoreCase("animation"))
        {
        	// Moves to the next slot only after every child of this animation has been read.
        	m_iCurrentAnimationIdx++;
        }
        
        if (name.trim().equalsIgnoreCase("frame"))
        {
        	 m_iNumTotalCountedFrames++;
        }
        
    }
    
    @Override
    public void characters(char ch[], int start, int length) 
    {
		//nu trebui sa stau pe aici pentru ca mu m-ar interesa tag-urile goale
    }
    
    private int[] getIntegerPair(Attributes atts, String attName)
    {
    	// The value is split on single spaces and its first two parts are read as integers, for
    	// example "2 9" gives {2, 9}. A missing attribute is logged and yields {-1, -1}.
    	String sAttValue = atts.getValue(attName);
		if(sAttValue != null)
		{
			String[] sVecCoords = sAttValue.split(" ");

			int iX = Integer.valueOf(sVecCoords[0]);
			int iY = Integer.valueOf(sVecCoords[1]);

			int[] pair = {iX, iY}; 
			return pair;
		}
		else
		{
			CLog.log("CXMLAnimationParser:: ERROR attribute not found " + attName);
		}
		
		int[] pair = {-1, -1}; 
		return pair;    
	}
    
    /**
     * null until an animation_sequence element has been seen.
     */
    public CTextureAnimation[] getTextureAnimations()
    {
    	return m_Animations;
    }
    
    public String getTextureFilename()
    {
    	return m_TextureFilename;
    }
    
    public String getResPackageName()
    {
    	return m_sResPackageName;
    }
    
    public int getNumRows()
    {
    	return m_iNumRows;
    }
    
    public int getNumColumns()
    {
    	return m_iNumCols;
    }
}
