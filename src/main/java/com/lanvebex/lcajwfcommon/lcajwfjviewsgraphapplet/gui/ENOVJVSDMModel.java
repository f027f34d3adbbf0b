/*
 * Default SDM model that keeps a reference to its document and adds a helper that finds the first
 * top-level object.
 */
package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.sdm.model.IlvDefaultSDMModel;

import java.util.Enumeration;

public class ENOVJVSDMModel extends IlvDefaultSDMModel {
	ENOVJVDocument _document = null;
	
	public ENOVJVSDMModel( ENOVJVDocument document )
	{
		super() ;
		_document = document ;
	}
	
	protected void addObjectImpl(Object obj, Object parent, Object property)
	{
		super.addObjectImpl( obj, parent, property );		
	}
	
	/**
	 * Returns the first non-null top-level object, or null when the model has none.
	 */
	public Object getTopLevelObject()
	{
		Object obj = null ;
		Enumeration list = getObjects() ;
		
		while ( ( null != list ) &&
				( list.hasMoreElements() ) )
		{
			obj = list.nextElement() ;
			
			if ( null != obj )
            {
                break ;
            }
			
		
		}	
		
		return obj ;
	}
}
