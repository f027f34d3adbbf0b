/*
 * Fetches applet message files over the network from a base URL and caches them. getBundle picks a
 * properties file by the locale's language and falls back to the English file when that load
 * fails. Each loaded bundle is stored in a static Hashtable keyed by its full URL. getProperty
 * looks up one key and returns the key itself when no text is found.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the applet messages from properties files on the server and caches them.
 */
public class ENOVWFResourceManager {

	private final static String _file = "WFGraphAppletMessages";
	private static Hashtable _map = new Hashtable(); // for caching

	private static ResourceBundle getBundle(String
	WFURL, Locale locale) {

		ResourceBundle bundle = null;
		if(null == _map) {

				_map = new Hashtable();
		}
		
		try{
			String filename = "";
			
			if(locale != null){

				// Only the language is used, so a locale of fr_FR asks for
				// WFGraphAppletMessages_fr.properties.
				filename = _file + "_" + locale.getLanguage() +  ".properties";
			} else {
				filename = _file + "_en.properties";
			}
			
			
			URL URL1 = new URL(WFURL + "/"+  filename);
			// A later call with the same base URL and language returns the cached bundle without a
			// new request.
			if(_map.get(WFURL + "/"+  filename) == null)
			{
					System.out.println("In ENOVWFResourceManager getBundle "+URL1.toString());
				InputStream in = URL1.openStream();
			if(in != null)
			{
				try {
					bundle = new PropertyResourceBundle(in);
				} finally {
					in.close();
				}
				// cache resource
				_map.put( WFURL + "/"+  filename, bundle);
				return bundle;
			}
			}
				else if(_map.get( WFURL + "/"+  filename) != null) {
					return (ResourceBundle)_map.get( WFURL + "/"+  filename);
				}

		} catch(Exception e) {
			// Any failure here (bad URL, network or parse error) leaves bundle null, so the
			// English fallback below can run.
			bundle = null;
		}//We failed to get the language file, fall back to English.
		try {

			// There is no retry for a null locale or for English, since that file was already
			// tried.
			if(null == bundle && locale != null &&  !locale.getLanguage().equals("en")){

				String filename = _file + '_' + "en" + ".properties";
				if(_map.get( WFURL + "/"+  filename) == null){
					URL URL2 = new URL(WFURL + "/"+  filename);
					System.out.println("In ENOVWFResourceManager getBundle "+URL2.toString());
					InputStream in = URL2.openStream();
					if(in != null)
					{
						try {
							bundle = new PropertyResourceBundle(in);
						} finally {
							in.close();
						}
						// cache resource
						_map.put( WFURL + "/"+  filename, bundle);

						return bundle;
					}
					}else if(_map.get( WFURL + "/"+  filename) != null) {

					return (ResourceBundle)_map.get( WFURL + "/"+  filename);
				}
			}



		}catch(Exception e){
		}//We failed at getting the English file.
  		// Failed loads are not cached, so the next call tries the server again.
  		return null;
	}
	public static String getProperty(Locale locale, String WFURL, String key) {
		String result= null;

		//First try and use the locale
		ResourceBundle bundle = getBundle(WFURL, locale);
		try{
			// A null bundle throws here; the generic catch leaves result null.
			result = bundle.getString( key);
		}
		catch( MissingResourceException e ){
  		}
		catch( Exception  e ){}
		if( result == null )
			result = key;
		return result;
	}
}
