/*
 * Loads control sprite names from a raw XML resource by running it through a SAX parser with a
 * CControlsXMLParser content handler, then exposes the collected names through getters. Each
 * constructor opens the resource stream, hands it to readXML and closes it afterwards. The second
 * constructor first looks the resource ID up by name and package, and it logs and reads nothing
 * when the lookup yields zero. readXML copies the four values from the handler only after parse
 * returns, so after a caught exception the fields keep their previous values, which are null for a
 * fresh instance.
 */
package Obdarix.ObdarixEngine.Controls;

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

public class CXMLControlsReader
{
    //XML data
    private String[] m_sButtonSpritesNormal = null;
    /**
     * Both sprite arrays and the two analog names stay null until a parse completes, so callers
     * must handle null.
     */
    private String[] m_sButtonSpritesPushed = null;
    private String m_sAnalogBaseSprite = null;
    private String m_sAnalogJoystickSprite = null;
    
    //===============================================================================
    // C/DTOR
    //===============================================================================

    public CXMLControlsReader( Resources androidResource, int iResID )
    {
        CLog.log( "CXMLControlsReader:: loading xml res " + iResID );

        // get XML reader
        InputStream inputStreamXML = androidResource.openRawResource( iResID );
        InputSource inputSourceXML = new InputSource( inputStreamXML );

        // read XML (SAX)
        readXML( inputSourceXML );
        // The stream is closed here rather than in readXML, so readXML never owns the stream it
        // reads; a failure to close is only printed.
        try { inputStreamXML.close(); } catch ( IOException e ) { e.printStackTrace(); }
    }

    public CXMLControlsReader( Resources androidResource, String sResFilename, String sPackage  )
    {
        // getIdentifier returns 0 when the package has no raw resource with that name, and the
        // check below relies on this.
        int iResID = androidResource.getIdentifier( sResFilename, "raw", sPackage );
        if ( iResID != 0 )
        {
            // get XML reader
            InputStream inputStreamXML = androidResource.openRawResource( iResID );
            InputSource inputSourceXML = new InputSource( inputStreamXML );

            // read XML (SAX)
            readXML( inputSourceXML );
            try { inputStreamXML.close(); } catch ( IOException e ) { e.printStackTrace(); }
        }
        else
            CLog.log( "CXMLControlsReader: error - " + sPackage + ": " + sResFilename + " not found" );
    }

    //===============================================================================
    // Methods
    //===============================================================================

    public void readXML( InputSource inputSrc )
    {
        // get a factory
        SAXParserFactory spf = SAXParserFactory.newInstance();

        // create the XML parser
        CControlsXMLParser controls_parser = new CControlsXMLParser();

        try
        {
            // get a new SAX parser
            SAXParser sp = spf.newSAXParser();

            // get the XML reader
            XMLReader xr = sp.getXMLReader();

            // set the content handler
            xr.setContentHandler( controls_parser );

            // Parse everything and fire events
            xr.parse( inputSrc );

            m_sButtonSpritesNormal = controls_parser.getSpritesNormal();
            m_sButtonSpritesPushed = controls_parser.getSpritesPushed();
            m_sAnalogBaseSprite = controls_parser.getAnalogBaseSprite();
            m_sAnalogJoystickSprite = controls_parser.getAnalogJoySprite();

        } // try..catch
        catch (ParserConfigurationException e)
        {
            // Each failure is printed and swallowed, so the constructor never sees it and the
            // getters return whatever was stored before.
            e.printStackTrace();
        }
        catch (SAXException e)
        {
            e.printStackTrace();
        }
        catch ( Resources.NotFoundException e )
        {
            e.printStackTrace();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

    //===============================================================================
    // Get/Set Methods
    //===============================================================================

    public String[] getButtonSpritesNormal()
    {
        // The array reference itself is returned, so a caller that writes into it changes what
        // later calls see.
        return m_sButtonSpritesNormal;
    }

    public String[] getButtonSpritesPushed()
    {
        return m_sButtonSpritesPushed;
    }

    public String getAnalogBaseSprite()
    {
        return m_sAnalogBaseSprite;
    }

    public String getAnalogJoystickSprite()
    {
        return m_sAnalogJoystickSprite;
    }
}
