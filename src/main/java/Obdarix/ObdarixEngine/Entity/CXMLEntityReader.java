/*
 * Loads an entity description from an Android raw resource and parses it with CEntityXMLParser,
 * keeping the CEntityData that results. Both constructors do all the loading, so getEntityData is
 * only read afterwards. The name-based constructor also resolves the animation sequence resource
 * ID.
 */
package Obdarix.ObdarixEngine.Entity;

import Obdarix.ObdarixEngine.Util.CDefines;
import Obdarix.ObdarixEngine.Util.CLog;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CXMLEntityReader
{
	private CEntityData m_EntityData;
	private Context m_AndroidContext; 
	
	public CXMLEntityReader (Context androidContext, int iResID)
	{
		m_EntityData = null;
		InputStream inputStreamXML;
		
		Resources androidResource = androidContext.getResources();
	
		m_AndroidContext = androidContext;
		
		CLog.log("CXMLEntityReader:: loading xml res "+iResID);
	
		// openRawResource throws Resources.NotFoundException for an unknown ID. This call is
		// outside readXML's try block, so that exception is not caught.
		inputStreamXML = androidResource.openRawResource(iResID);
		
		InputSource inputSourceXML = new InputSource(inputStreamXML);
		
		readXML(inputSourceXML);
	}
	
	public CXMLEntityReader (Context androidContext, String sResFilename, String sPackage)
	{
		m_EntityData = null;
		InputStream inputStreamXML;
		
		m_AndroidContext = androidContext;
		
		Resources androidResource = androidContext.getResources();
		
		// Get the ID
		int iResID = androidResource.getIdentifier(sResFilename, CDefines.ENTITIES_DIR, sPackage);
		// getIdentifier returns 0 when no resource matches, and in that case the entity data stays
		// null and the failure is only logged.
		if (iResID != 0)
		{
			inputStreamXML = androidResource.openRawResource(iResID);
			InputSource inputSourceXML = new InputSource(inputStreamXML);
			
			// The parse must leave entity data behind, because the next lines use it without a
			// null check.
			readXML(inputSourceXML);
			
			// Sets the animation sequence filename and id
			String sAnimSeqFile = m_EntityData.getAnimationSequenceFilename();
			// The sequence ID is looked up in the animations XML resource type of the same
			// package, and the result is stored even when it is 0.
			int iAnimSeqResID = androidResource.getIdentifier(sAnimSeqFile, CDefines.ANIMATIONS_XML_DIR, sPackage);
			m_EntityData.setAnimationSequenceResId(iAnimSeqResID);
		}
		else
		{
			CLog.log("CXMLEntityReader: "+sPackage+": "+sResFilename+ " not found");
		}
	}
	
	public void readXML (InputSource inputSrc)
	{
		
		// Setup parser
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp;
		XMLReader xr;
		
		// Create XML parsing handler
		CEntityXMLParser entity_parser = new CEntityXMLParser(m_AndroidContext);
		
		// Parser errors are printed and not rethrown, so whatever the handler built before the
		// error is still taken.
		try
		{
			// Parse the file to load the item info
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			
			xr.setContentHandler(entity_parser);
			// Parse it
			xr.parse(inputSrc);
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
		
		m_EntityData = entity_parser.getEntityData();
		
		// Calling toString throws NullPointerException when no unit element produced data.
		CLog.log("Loaded entity \n" +m_EntityData.toString());
		
	}
	
	public CEntityData getEntityData()
	{
		return m_EntityData;
	}
}
