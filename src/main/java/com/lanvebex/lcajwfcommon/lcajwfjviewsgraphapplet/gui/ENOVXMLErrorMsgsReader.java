package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.io.InputStream;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the text of "error" elements from an XML response. A single error element, or a response
 * that can't be parsed, is enough to make isStatusOK() false.
 */
public class ENOVXMLErrorMsgsReader {

	private Vector _errorMsgs = null;

	private Stack _elementStack = null;
	private Object _objToSetProps = null;
	private boolean _isStatusGood = true;
	private String _error = "error";
	private String _errorMsg = null;

	public ENOVXMLErrorMsgsReader() {
	}
		/**
		 * The handler writes straight into the reader's fields. parse() never resets them, so
		 * messages and status build up across calls on the same instance.
		 */
		private static class WFContentHandler extends DefaultHandler
	{
		private final ENOVXMLErrorMsgsReader	  reader;
		WFContentHandler( ENOVXMLErrorMsgsReader reader )
		{
			this.reader = reader;
		}
		/**
		 * Text is kept only while the top of the stack is "error". SAX may split one text node
		 * across several calls, so the pieces are concatenated in _errorMsg until endElement.
		 */
		public void characters(char[] st, int start, int length) {

			String tmp ="";
			if(null == reader._elementStack || reader._elementStack.isEmpty())
			return;
			if(null == reader._elementStack.peek())
			return;

			if(!((String)reader._elementStack.peek()).equals(reader._error))
			return;

			try
			{
				tmp = new String(st, start, length);
				String str ="";
				// Removes newline, carriage return and tab characters but keeps spaces. For
				// example, "a\n\tb c" becomes "ab c".
				for(int i=0; i<tmp.length(); i++)
				{
					if(tmp.charAt(i)!='\n' && tmp.charAt(i)!='\r' && tmp.charAt(i)!='\t')
					str = str + tmp.charAt(i);
				}
				// this is done because parser returns sometimes \n\n or just \n also
				// this has been observed when the element does not have any text 
				//associated with it. so now if parser return only \n then it will be ignored here

				if(str.compareTo("") == 0 || str.compareTo("\n")== 0)
					return;

			if( null != str)
			{
				System.out.println("In characters st :: "+str ) ;
				System.out.println("In characters stack peek:: "+reader._elementStack.peek() ) ;

					if(((String)reader._elementStack.peek()).equals(reader._error))
				{
					if(null == reader._errorMsg)
							{
								reader._errorMsg = str;
							}
							else
								reader._errorMsg+=str;
					}
		}
		}
		catch (Exception ex)	{System.out.println("Exception in characters ");ex.printStackTrace();}
		}

		public void endElement(String namespaceURI, String sName, String qName)  {//("", foo, foo)
			String	eName;

		try{
			if(null == reader._elementStack)
			return;

			if( sName != null  &&  sName.length() > 0 )
				eName = sName;
			else
				eName = qName;
			if(null!= eName)
			{
				// When an error element ends, its accumulated text is added to the list and then
				// cleared. An error element with no text adds nothing.
				if(reader._error.equals(eName))
				{
					if(null != reader._errorMsg)
					{
						if(null == reader._errorMsgs)
						{
							reader._errorMsgs = new Vector();
						}
						reader._errorMsgs.addElement(reader._errorMsg);

						reader._errorMsg = null;
					}
				// Only error elements are pushed, so only they are popped.
				reader._elementStack.pop();
			}
			}
		}
		catch (Exception ex)	{System.out.println("Exception in end Element ");ex.printStackTrace();	}
	}

	public void startElement(String namespaceURI, String sName, String qName, Attributes attrs)  { //("", foo, foo, attrs)

		String	eName;
			try{
			if(sName != null && sName.length()>0)
				eName = sName;
			else
				eName = qName;
			if( null != eName)
			{
				// an error element marks the status as failed
				if(reader._error.equals(eName))
				{
					// The stack is created lazily on the first error element, so characters()
					// ignores all text until one has been seen.
					reader._isStatusGood = false;
					if(null == reader._elementStack)
						reader._elementStack = new Stack();
					reader._elementStack.push(eName);
				}
			}
		}
		catch (Exception ex)
		{
		System.out.println("Exception in start Element ");
			ex.printStackTrace();
		}
	}
		public void processingInstruction(String target, String data)  throws SAXException{}
	}
	public void parse(InputStream inStream)
	{
		SAXParserFactory spf;
		SAXParser parser;
		ENOVXMLErrorMsgsReader.WFContentHandler handler;
		try{
			spf = SAXParserFactory.newInstance();
			spf.setValidating( false );
			// do not resolve external entities
			try {
				// External entities are disabled. Parsers that reject these features throw, which
				// is ignored, and parsing continues with their defaults.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception fe) {}

			parser = spf.newSAXParser();

			if(null == parser)
				return;

			// A null stream returns with no messages, and isStatusOK() stays true.
			if(null == inStream)
				return;

			handler =  new WFContentHandler( this );
			parser.parse( inStream, handler );
		}
		catch(Exception e){System.out.println("Exception in parse");e.printStackTrace();_isStatusGood = false;}
	}
	/**
	 * Returns null, not an empty Vector, when no error message has been collected.
	 */
	public Vector getErrorMsgs
	()
	{
		return _errorMsgs
				;
	}
	public boolean isStatusOK
						()
						{
							return _isStatusGood
									;
								}
}
