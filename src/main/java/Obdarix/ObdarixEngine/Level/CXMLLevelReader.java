/*
 * Loads a level XML raw resource and parses it with one of two SAX handlers: CLevelXMLParser for
 * level data or CLevelResourcesXMLParser for the resource list. getLevelData and
 * getLevelResourcesList parse on first use and cache the result, and they parse again on each call
 * while the cached value is null. Parse errors are printed and swallowed, so callers get whatever
 * the handler had built, possibly null.
 */
package Obdarix.ObdarixEngine.Level;

import Obdarix.ObdarixEngine.Util.CDefines;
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
import org.xml.sax.helpers.DefaultHandler;

public class CXMLLevelReader {
	
	private CLevelData m_LevelData;
	private CLevelResources m_LevelResources;
	private Resources m_AndroidResource;
	private int m_iLevelResID;
	
   public CXMLLevelReader(Resources androidResource, int iResID)
	{
	   m_LevelData = null;
	   m_LevelResources = null;
	   m_AndroidResource = null;
	   m_iLevelResID = 0;
	   
	   CLog.log("CXMLLevelReader:: loading xml res "+iResID);
	   m_AndroidResource = androidResource;
	   m_iLevelResID = iResID;
	}
	
	public CXMLLevelReader(Resources androidResource, String sResFilename, String sPackage)
	{
		// getIdentifier returns 0 when nothing matches. The ID then stays 0, readXML fails to open
		// it, and the results remain null.
		int iResID = androidResource.getIdentifier(sResFilename, CDefines.LEVEL_XML_DIR, sPackage);
		m_LevelData = null;
		m_LevelResources = null;
		m_AndroidResource = androidResource;
		if (iResID != 0) {
			m_iLevelResID = iResID;
		}
		else {
			CLog.log("CXMLLevelReader: "+sPackage+": "+sResFilename+" not found");
		}
	}
	
	public void readXML(boolean bParseResources)
	{
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// do not resolve external entities, if the parser supports these features
		try
		{
			// Turns off fetching of external entities. A parser without these features throws,
			// which is logged, and parsing goes on.
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			CLog.log("CXMLLevelReader: external entity features not supported");
		}
		DefaultHandler  level_parser;
		if (bParseResources) 
		{
			level_parser = new CLevelResourcesXMLParser();
		}
		else
		{
			level_parser = new CLevelXMLParser();
		}

		try 
		{
			InputStream inputStreamXML = m_AndroidResource.openRawResource(m_iLevelResID);
			InputSource inputSourceXML = new InputSource(inputStreamXML);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(level_parser);
			// Runs the handler callbacks, and a SAXException from the tile count check in
			// CLevelXMLParser ends up in the catch below.
			xr.parse(inputSourceXML);
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// The result is read even after a failed parse, so a partly filled result can be returned.
		if (bParseResources)
		   m_LevelResources = ((CLevelResourcesXMLParser)level_parser).getLevelResourcesList();
		else 
		   m_LevelData = ((CLevelXMLParser)level_parser).getLevelData();
		
		if (bParseResources)
		{
		   CLog.log("info: Parsed level resources " + m_LevelResources);
		}
		else
		{
			CLog.log("info: Parsed level data " + m_LevelData);
		}
	}
	
	public CLevelData getLevelData()
	{
		// A null result, including one from a failed parse, starts a fresh parse on the next call.
		if (m_LevelData == null)
		{
			readXML(false);
		}
		return m_LevelData;
	}
	
	public CLevelResources getLevelResourcesList()
	{
		if (m_LevelResources == null)
		{
			readXML(true);
		}
		
		return m_LevelResources;
	}
}
