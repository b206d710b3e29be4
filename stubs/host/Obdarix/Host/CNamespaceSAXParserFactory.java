package Obdarix.Host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The host's SAXParserFactory, named by the system property javax.xml.parsers.SAXParserFactory
 * (pom.xml, surefire): the JDK's parser made namespace-aware, so SAX handlers get the element's
 * local name as on a phone.
 */
public class CNamespaceSAXParserFactory extends SAXParserFactory
{
	private final SAXParserFactory m_Factory = SAXParserFactory.newDefaultInstance();

	public CNamespaceSAXParserFactory()
	{
		m_Factory.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, org.xml.sax.SAXException
	{
		return m_Factory.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
	{
		m_Factory.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException
	{
		return m_Factory.getFeature(name);
	}
}
