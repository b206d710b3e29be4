package Obdarix.ObdarixEngine.Render;

import Obdarix.ObdarixEngine.Util.CLog;

import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses an animation XML resource with SAX into texture animations, plus the texture file name,
 * resource package and the grid's row and column counts.
 */
public class CXMLAnimationReader {
	/**
	 * Contains the animations read from the XML-file.
	 */
	private CTextureAnimation[] m_textureAnimations;
	private String m_sTextureFilename;
	private String m_sResPackageName;
	private int m_iNumRows;
	private int m_iNumCols;

	/**
	 * An unknown iResID makes openRawResource throw Resources.NotFoundException here, before
	 * readXML and its catch blocks are reached.
	 */
	public CXMLAnimationReader(Resources androidResource, int iResID) {

		m_sTextureFilename = "";
		m_iNumRows = 0;
		m_iNumCols = 0;

		// Read resources
		InputStream inputStreamXML = androidResource.openRawResource(iResID);
		InputSource inputSourceXML = new InputSource(inputStreamXML);

		// readXML catches its own errors, so the stream is closed whatever the parse gave
		m_textureAnimations = readXML(inputSourceXML);
		try { inputStreamXML.close(); } catch (IOException e) { e.printStackTrace(); }
	}

	public CTextureAnimation[] readXML(InputSource inputSrc) {
		// Get a SAXParser from the SAXPArserFactory.
		SAXParserFactory spf = SAXParserFactory.newInstance();

		// Create a new ContentHandler and apply it to the XML-Reader
		CTextureAnimationXMLParser anim_parser = new CTextureAnimationXMLParser();

		// Parse errors are only printed, so the values read below hold whatever the handler
		// collected before the failure.
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(anim_parser);
			xr.parse(inputSrc);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Must run after parse, because the handler fills these values during parsing.
		m_sTextureFilename = anim_parser.getTextureFilename();
		m_sResPackageName = anim_parser.getResPackageName();
		m_iNumCols = anim_parser.getNumColumns();
		m_iNumRows = anim_parser.getNumRows();

		// All animations are now stored, so pack them into our animation-array
		return anim_parser.getTextureAnimations();
	}

	/**
	 * Read animation-information from the given raw XML-resource. If the
	 * resource isn't found it'll be written into the CLog.
	 * 
	 * @param androidResource
	 *            The resources to read the XML-file from.
	 * @param sResFilename
	 *            The name of the raw resource.
	 * @param sPackage
	 *            The package containing the resource.
	 */
	public CXMLAnimationReader(Resources androidResource, String sResFilename,
			String sPackage) {

		// Read resources
		int iResID = androidResource.getIdentifier(sResFilename, "raw", sPackage);

		// getIdentifier returns 0 for a missing resource. In that case nothing is parsed:
		// animations and strings stay null and both counts stay 0.
		if (iResID != 0) {

			InputStream inputStreamXML = androidResource.openRawResource(iResID);

			InputSource inputSourceXML = new InputSource(inputStreamXML);

			m_textureAnimations = readXML(inputSourceXML);
			try { inputStreamXML.close(); } catch (IOException e) { e.printStackTrace(); }
		} else {
			CLog.log("CTextureAnimationReader::CTextureAnimationReader : "
					+ sPackage + ": " + sResFilename + " not found");
		}

	}

	public CTextureAnimation[] getAnimations() {
		return m_textureAnimations;
	}

	public String getTextureFilename() {
		return m_sTextureFilename;
	}
	
	public String getResourcePackageName(){
		return m_sResPackageName;
	}

	public int getNumRows() {
		return m_iNumRows;
	}

	public int getNumColumns() {
		return m_iNumCols;
	}

};
