package com.lanvebex.lcajwfcommon.lcajwfjviewsgraphapplet.gui;

import ilog.views.sdm.IlvSDMEngine;
import ilog.views.util.IlvProductUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Applet that loads a workflow process from the server and displays it as a graph.
 * It is configured through applet parameters (WEBAPPURL, SERVERDATAURL, UUID, EDITMODE, ...).
 */

public class ENOVJViewsGrapher extends JApplet implements IENOVJVApplicationInterface {

	/**
	 * Created in start() just before createProcessFromFile(). createDocument() and
	 * createGrapherView() both read it, so they work only after start() has set it.
	 */
	ENOVJVDocumentController _controller;
	JPanel _displayPanel=null;
	String _workflowCSSFile = "file/resources/stylesheets/workflow.css";

	// for editing workflows
	boolean _isEditMode=false;
	// indicates that the process is running or aborted
	private boolean _isProcessRunningORAborted=false;

    /**
     * Registers the application with the JViews product runtime in the constructor, so this
     * happens before start() creates any SDM engine.
     */
    public ENOVJViewsGrapher() {
        IlvProductUtil.registerApplication("DS/ENOVIA JAVA Infrastructure");
    }

    /**
     * A look-and-feel failure is only logged, and the applet continues with the default look and
     * feel.
     */
    public void init() {
		try  {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		} catch (Exception e) {
			System.out.println("Exception in  UIManager.setLookAndFeel" + e.toString());
		}
		super.init();
	}

    /**
     * Without a WEBAPPURL parameter start() returns at once: no panel is added and no process is
     * loaded. The panel has to exist before createProcessFromFile(), because the grapher view is
     * built into _displayPanel.
     */
    public void start() {

		///------------------------------------------------
		///  Method control flow steps
		///------------------------------------------------
		/*
				*************************** STEP -0 Steps of this method ****************************
				0-1 Check DocumentBase is valid or not
				0-2 Set up Property values like setDisplayPanel, _isEditMode etc
				0-3 method createProcessFromFile:
					1. Create SDM document and setup tree and graph view
					2. Create Readers to read the XML Files from the server and populate the Data
					3. call setupDisplayModel() to add the mappings to the Tree and Graph View
				************************************************************************************
		*/

		// 0-1 Check DocumentBase is valid or not
		System.out.println("ENOVJViewsGrapher::start() START of ENOVJViewsGrapher");
		if(null == getParameter("WEBAPPURL"))
		{
			System.out.println("ENOVJViewsGrapher::start() :: WEBAPPURL is null ");
			return;
		}
		else
		{
			System.out.println("ENOVJViewsGrapher::start() :: WEBAPPURL :: "+getParameter("WEBAPPURL"));
			getContentPane().setBackground(Color.white);

			_displayPanel = new JPanel();
			_displayPanel.setVisible(true);
			_displayPanel.setBackground(Color.white);
			if(null != getContentPane()){
				getContentPane().add(_displayPanel, BorderLayout.CENTER);
			}

		}

	 ///// 0-2 Set up Property values like setDisplayPanel, _isEditMode etc
		// for editing workflows
		String EditModeParam=getParameter("EDITMODE");
		// EDITMODE=true takes effect only when isEditable() is true. Any other value, or no
		// parameter, leaves edit mode off.
		if ((null!=EditModeParam)&&(EditModeParam.equalsIgnoreCase("true")))
		{
				if(isEditable())
					_isEditMode=true;
				else
					_isEditMode=false;
		}
		else
			_isEditMode=false;

		// process status is passed as an applet parameter
		String processStatus=getParameter("PROCESSSTATUS");
		// The comparison ignores case. Only Running or Aborted set the flag, and nothing here sets
		// it back to false.
		if((null!=processStatus) &&
			(processStatus.equalsIgnoreCase("Running") || processStatus.equalsIgnoreCase("Aborted")))
			_isProcessRunningORAborted=true;


		// 0-3 method createProcessFromFile
		_controller = new ENOVJVDocumentController(this);
		// _controller must be assigned first, because createDocument(), createGrapherView() and
		// the XML reading all go through it.
		createProcessFromFile();

    }
    /**
     * Returns null when WEBAPPURL is not a well-formed URL, and readXMLfileAndCreateProcess treats
     * null as failure.
     */
    public ENOVJVDocument createDocument() {
		String sURL = getParameter("WEBAPPURL");
		URL fileURL = null;
		try {	
			
			fileURL = new URL(sURL);
		
		} catch (Exception ue) {

			System.out.println("Exception in  Create Document :: " +ue.toString());
			return null;
		}

		return new ENOVJVDocument(_controller, fileURL);
    }
    public void stop() {
		super.stop();
    }
    public ENOVJVGrapherView createGrapherView() {
		ENOVJVGrapherView grapherView = null;
		try {
			grapherView = new ENOVJVGrapherView(_controller.getActiveDocument(), _displayPanel);
		} catch(Exception e){
			System.out.println(" Exception in ENOVJViewsGrapher createGrapherView"+e.toString());
			e.printStackTrace();
			return null;
		}
		return grapherView;
    }

    public ENOVJVDocumentController getDocumentController() {
		return _controller;
    }

    // APPLICATION INTERFACE APIs

    public String getDefaultStylesheet() {
		return _workflowCSSFile;
    }
    /**
     * closeURL is a MessageFormat pattern in which {0} becomes the UUID. For example,
     * "close?id={0}" with UUID "abc" gives "close?id=abc". Without a UUID the pattern is returned
     * unchanged.
     */
    public String getCloseURL() {

		String closeURL = getParameter("closeURL");
		String UUID = getParameter("UUID");
		if( null != UUID && null != closeURL )
			closeURL = MessageFormat.format(closeURL, new String[] {UUID});
		return closeURL;
    }
    /**
     * Applet parameter names are matched without regard to case, so this reads the same parameter
     * as getCloseURL(), but without substituting the UUID.
     */
    public String getURL() {
		return getParameter("CLOSEURL");
    }

	public String getAddActivityURL()
	{
		return getParameter("ADDACTIVITYURL");
	}

	public String getAddTransitionURL()
	{
		return getParameter("ADDTRANSITIONURL");
	}

	public String getRemoveActivityURL()
	{
		return getParameter("REMOVEACTIVITYURL");
	}

	public String getRemoveTransitionURL()
	{
		return getParameter("REMOVETRANSITIONURL");
	}

	public String getDeleteURL()
	{
		return getParameter("DELETEURL");
	}

	public String getAddSplitJoinURL()
	{
		return getParameter("ADDSPLITJOINURL");
	}

	/**
	 * Editable by default: only an explicit "false", in any case, turns editing off.
	 */
	public boolean isEditable() {
		String strEdit = getParameter("ISEDITABLE");
		// editable unless explicitly set to "false"
		if (null!=strEdit)
			if(strEdit.equalsIgnoreCase("false")) return false;
		return true;
	}

	/**
	 * The opposite default to isEditable(): only an explicit "true" enables the test.
	 */
	public boolean doNlsTest()
	{
		String strNlsTest = getParameter("CATNlsTest");
		if (null!=strNlsTest)
			if(strNlsTest.equalsIgnoreCase("true")) return true;
		return false; 		
	}

    /**
     * Overrides Component.getLocale(). It returns null unless both language and country are given,
     * so callers must handle null.
     */
    public Locale getLocale() {
		Locale locale = null;
		String language = getParameter("language");
		String country = getParameter("country");
		if(language != null && country != null) {
			locale = new Locale(language, country);
		}
		return locale;
    }

	// for editing workflows
    public boolean isEditMode() {
		// isEditable() is checked on every call, so ISEDITABLE=false overrides any earlier
		// setEditMode(true).
		if (isEditable())
		   return _isEditMode;
		else
			return false;
    }
    public void setEditMode(boolean flag) {
		if (isEditable())
			_isEditMode=flag;
		//else no need to do anything
    }
    public boolean isProcessRunningORAborted() {
		return _isProcessRunningORAborted;
    }

	// Cookies sent with the requests to the server
	public String getCookies() {
		return getParameter("cookies");
	}

    /**
     * Returns true only when the XML response was read. Every failure is logged and gives false.
     */
    public boolean createProcessFromFile()
	{

		System.out.println(" STEP-1 : START get the file form the server : getFileFromServer");

			///------------------------------------------------
			///  Method control flow steps
			///------------------------------------------------
		/*
						***************** Steps of this method *******************************
						1-1 Build the URL of the process data on the server
						1-2 Check URL Connection is not null if null return
						1-3 Check Input STream from URL Conn open is not null
		*/

		boolean isProcessRead = false;

		if(null == getParameter("WEBAPPURL"))
		{
			System.out.println("In createProcessFromFile() :: DocumentBase is null ");
			return false;
		}

//1-1 Build the URL of the process data on the server

		String serverDataURL = getParameter("SERVERDATAURL");
		String serverDataUUID = getParameter("UUID");

		System.out.println("serverDataURL in Applet:createProcessFromFile() "+serverDataURL);
		System.out.println("serverDataUUID in Applet:createProcessFromFile() "+serverDataUUID);

		URL conURL = null;
		URLConnection conn= null;
		InputStream inStream = null;

		try{

			// construct the URL 
			//1-2 Check URL Connection is not null if null return
			String getFileURL="";

			// The EDITMODE flag is appended with "&", so SERVERDATAURL must already contain a
			// query string. With no SERVERDATAURL the URL constructor throws, and the catch below
			// returns false.
			if(isEditMode())
				getFileURL = serverDataURL + "&EDITMODE=" + "true";
			else
				getFileURL = serverDataURL + "&EDITMODE=" + "false";

		conURL = new URL(getFileURL);
			conn = conURL.openConnection();
			if(null == conn)
			{
				System.out.println("in Applet::createProcessFromFile URL connection is null");
				return false;
			}
			System.out.println("In createProcessFromFile() :: conURL is not null ");
			///// set up thecall 
			conn.setDoOutput( true );
			conn.setDoInput( true );
			conn.setUseCaches( false );

	    	// tell remote host who we are (using the cookie)
	    	String cookies = getCookies();
	    	// The cookie string is passed through as-is, so the server request carries the browser
	    	// session.
	    	if( cookies != null ) {
		    	conn.setRequestProperty( "Cookie", cookies );
				System.out.println("Cookies:: set");
	    	} else {
				System.out.println("Cookies are null - There can be probelm in running appl in Netscape");
            }
            //1-3 Check Input STream from URL Conn open is not null
			// get the input stream 
			inStream = conn.getInputStream();
			if(null == inStream)
			{
				System.out.println("Input Stream is null");
				return false;
			}
		System.out.println(" STEP-1 : COMPLETE got the file form the server : getFileFromServer");

		if(inStream!=null)
		{
			//call readXMLfileAndCreateProcess with the inputStream
			isProcessRead= readXMLfileAndCreateProcess(inStream);
			inStream.close();
		}
		}
		catch(Exception e)
		{
			System.out.println("Exception in STEP-1 : START get the file form the server in createProcessFromFile");
			e.printStackTrace();
			conURL = null;
			return false;
		}
		return isProcessRead;
	}

	/*
			//1. Create SDM document and setup tree and graph view
			//2. Create Readers to read the XML Files from the server and populate the Data
	*/
	public boolean readXMLfileAndCreateProcess(InputStream inStream)
	{
		// The second try block reads the engine through _controller.getActiveDocument(), so it
		// depends on the document and view created in the first block.
		if(null == inStream)
				return false;

			System.out.println(" STEP-2 : START create SDM Document : getFileFromServer");
			boolean isProcessRead= true;
			if(null == getParameter("WEBAPPURL"))
				{
						return false;
				}
			try{
				/*
					1. Create SDM document and setup tree and graph view
				*/
				System.out.println("In readXMLfileAndCreateProcess :: ENOVJVDocument creation");

				ENOVJVDocument doc  = createDocument();
				if(doc == null)
				{
					System.out.println("In readXMLfileAndCreateProcess :: ENOVJVDocument is null");
					return false;
				}

				IlvSDMEngine engine = doc.getEngine();
				if(null == engine){
					System.out.println("In readXMLfileAndCreateProcess :: IlvSDMEngine is null");
					return false;
				}

				if(null == engine.getModel()){
					System.out.println("In readXMLfileAndCreateProcess :: IlvSDMModel is null");
					return false;
				}
				 
				//1. set adjust flag true
				engine.getModel().setAdjusting(true);
				 
				 
					//Step-2 create graph view by passing the _controller.getActiveDocument()
				System.out.println("In readXMLfileAndCreateProcess :: ENOVJVGrapherView creation");
				ENOVJVGrapherView grapherview = createGrapherView();
				if(null == grapherview){
					System.out.println("In readXMLfileAndCreateProcess :: ENOVJVGrapherView is null");
					return false;
				}
				//1. set adjust flag false
				engine.getModel().setAdjusting(false);
			}
			catch(Exception e)
			{
				System.out.println("Exception in STEP-2 : Create SDM Document, Setup tree and Grpah view");
				e.printStackTrace();
				return false;
			}/*
			   2. Create Readers to read the XML Files from the server and populate the Data
				*/
				try
				{
					DataInputStream  dinputStream = null;
					dinputStream = new DataInputStream(new BufferedInputStream(inStream));
					if(null == dinputStream)
					{
						System.out.println("In readXMLfileAndCreateProcess :: DataInputStream is null");
						return false;
					}
					//1. set adjust flag true for model of Documnet
					if(null == _controller || null == _controller.getActiveDocument())
					{
						System.out.println("In readXMLfileAndCreateProcess :: Document or Documentcontroller is null");
						return false;
						}
							IlvSDMEngine engine = _controller.getActiveDocument().getEngine();
							if(null == engine || null == engine.getModel())
						{
							System.out.println("In readXMLfileAndCreateProcess :: Engine or Model is null");
							return false;
							 }
					// readXML and setupDisplayModels each run in their own adjusting phase, and
					// the phases follow one another in this order.
					engine.getModel().setAdjusting(true);
					engine.readXML(dinputStream);
					//1. set adjust flag false
					engine.getModel().setAdjusting(false);
					//2. Set Adjust true - Model
					engine.getModel().setAdjusting(true);
					//3.call _controller.getActiveDocument().setupDisplayModels() (tree and graph)
					_controller.getActiveDocument().setupDisplayModels();
					//1. set adjust flag false
					engine.getModel().setAdjusting(false);
					//4. lay out the graph view
					if(null != _controller.getActiveDocument().getGrapherDocumentView())
					{
						_controller.getActiveDocument().getGrapherDocumentView().layoutGraphView();
						// isProcessRead was already true at the start of the method, so this
						// assignment does not change the result. An exception in this block gives
						// false.
						isProcessRead = true;
					}
					System.out.println("passed layout : now display the frame");
				}
				catch(Exception e1)
				{
					System.out.println("**********************");
					System.out.println("Exception in STEP-3 of createProcessFromFile"+e1.toString());
					e1.printStackTrace();
					isProcessRead = false;
					System.out.println("**********************");
				}
	System.out.println(" STEP-3 : COMPLETE read XML file and populate the data");
return isProcessRead;
}
	public void activeDocumentViewChanged(AWTEvent e){}

  public String getProcessUUID() {

    return getParameter("UUID");
  }

	/**
	 * The panel is validated and repainted after being added so that the layout picks it up.
	 */
	public void setDisplayPanel(JPanel panel){
		_displayPanel = panel;

		getContentPane().add(_displayPanel, BorderLayout.CENTER);
		getContentPane().invalidate();
		getContentPane().validate();
		getContentPane().repaint();
	}
	public JPanel getDisplayPanel(){
		return _displayPanel;
	}
}
