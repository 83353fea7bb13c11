/*
 * Builds a wizard page where the user picks a direct connection or an HTTP proxy (host, port,
 * user, password) and applies the choice. On activation the fields are filled from JVM system
 * properties if a proxy is already set there, otherwise from the stored Preferences. The proxy
 * radio button's click handler enables the proxy fields. next() and finish() validate, then write
 * the values to system properties and Preferences. Key and label strings come from the static
 * initializer, which must run before any instance is built because jbInit reads them and the
 * resource bundle.
 */
package dev.gui.wizard;

import dev.gui.JPasswordFieldEx;
import dev.gui.JTextFieldEx;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class InternetConnectionWizardPane extends WizardPane
{	static ResourceBundle res;
	
	public static final String NAME;
	
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    WizardPaneHeader wizardPaneHeader1 = new WizardPaneHeader();
    JRadioButton rbtnProxy = new JRadioButton();
    JLabel lblHttpProxyHost = new JLabel();
    JTextFieldEx edtHttpProxyHost = new JTextFieldEx();
    JLabel lblHttpProxyPort = new JLabel();
    /**
     * The port field's preferred width is fixed at 40 pixels whatever its text, so the GridBag
     * cell stays narrow; only the height comes from the superclass.
     */
    JTextFieldEx edtHttpProxyPort = new JTextFieldEx()
    {	public Dimension getPreferredSize()
		{	Dimension rc = super.getPreferredSize();
			rc.width = 40;
			return rc;
		}
    };
    JRadioButton rbtnDirect = new JRadioButton();
    ButtonGroup fButtonGroup = new ButtonGroup();
    JPanel pnlFill = new JPanel();
	
	public static final String PROPERTY_USE_PROXY;
	public static final String PROPERTY_HTTP_PROXY_SET;
	public static final String PROPERTY_HTTP_PROXY_HOST;
	public static final String PROPERTY_HHTP_PROXY_PORT;
	public static final String PROPERTY_HTTP_PROXY_USER;
	public static final String PROPERTY_HTTP_PROXY_PASSWORD;
	
	protected Preferences fPreferences;
	
    /**
     * Exceptions from jbInit are printed and swallowed, leaving a partly built pane; the client
     * property is then not set because it follows jbInit in the same try block.
     */
    public InternetConnectionWizardPane()
    {	setName(NAME);
    	try
        {	jbInit();
        	putClientProperty(strings[2], strings[1]);
        }
        catch(Exception e)
        {	e.printStackTrace();
        }
    }

    /**
     * Components go into a GridBag grid: header in row 0, the direct and proxy buttons in rows 1
     * and 2, host and port in row 3, user in row 4 and password in row 5. The filler panel in row
     * 20 has weighty 1.0 and pushes everything to the top. Proxy fields start disabled to match
     * the direct button being selected.
     */
    private void jbInit() throws Exception
    {	this.setLayout(gridBagLayout1);
        wizardPaneHeader1.setDescriptionText(res.getString(strings[15]));
        wizardPaneHeader1.setNameText(res.getString(strings[12]));
        rbtnProxy.setMnemonic('P');
        rbtnProxy.setText(res.getString(strings[10]));
        rbtnProxy.addActionListener(new ActionListener()
        {	public void actionPerformed(ActionEvent e)
            {	rbtnProxy_actionPerformed(e);
            }
        });
        lblHttpProxyHost.setEnabled(false);
        // The label mnemonic is the first character of a bundle string, so an empty bundle value
        // would throw here and be swallowed by the constructor.
        lblHttpProxyHost.setDisplayedMnemonic(res.getString(strings[8]).charAt(0));
        lblHttpProxyHost.setLabelFor(edtHttpProxyHost);
        lblHttpProxyHost.setText(res.getString(strings[11]));
        lblHttpProxyPort.setEnabled(false);
        lblHttpProxyPort.setDisplayedMnemonic(res.getString(strings[7]).charAt(0));
        lblHttpProxyPort.setLabelFor(edtHttpProxyPort);
        lblHttpProxyPort.setText(res.getString(strings[9]));
        rbtnDirect.setMnemonic('D');
        rbtnDirect.setSelected(true);
        rbtnDirect.setText(res.getString(strings[6]));
        rbtnDirect.addActionListener(new ActionListener()
        {	public void actionPerformed(ActionEvent e)
            {	rbtnDirect_actionPerformed(e);
            }
        });
        edtHttpProxyHost.setEnabled(false);
        edtHttpProxyHost.setText("");
        edtHttpProxyPort.setEnabled(false);
        edtHttpProxyPort.setText("");
        pnlFill.setMinimumSize(new Dimension(0, 0));
        lblHttpProxyUser.setEnabled(false);
        lblHttpProxyUser.setDisplayedMnemonic('U');
        lblHttpProxyUser.setLabelFor(edtHttpProxyUser);
        // Unlike the host and port labels, the user and password label texts come straight from
        // the strings table rather than the resource bundle.
        lblHttpProxyUser.setText(strings[14]);
        edtHttpProxyUser.setEnabled(false);
        // Preferred and minimum widths are both 150, so with fill NONE the user field does not
        // collapse when the dialog is narrow.
        edtHttpProxyUser.setPreferredWidth(150);
        edtHttpProxyUser.setMinimumWidth(150);
        lblHttpProxyPassword.setEnabled(false);
        lblHttpProxyPassword.setDisplayedMnemonic('W');
        lblHttpProxyPassword.setLabelFor(edtHttpProxyPassword);
        lblHttpProxyPassword.setText(strings[13]);
        edtHttpProxyPassword.setEnabled(false);
        edtHttpProxyPassword.setPreferredWidth(150);
        edtHttpProxyPassword.setMinimumWidth(150);
        this.add(wizardPaneHeader1, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(rbtnProxy, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.add(lblHttpProxyHost, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 15, 0, 0), 0, 0));
        this.add(edtHttpProxyHost, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        this.add(rbtnDirect, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
        this.add(lblHttpProxyPort, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        this.add(edtHttpProxyPort, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // Adding both buttons to one group makes them mutually exclusive, so enableProxy can rely
        // on rbtnProxy alone.
        fButtonGroup.add(rbtnDirect);
        fButtonGroup.add(rbtnProxy);
        this.add(pnlFill, new GridBagConstraints(1, 20, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(edtHttpProxyUser, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // A left inset of 15 indents the user and password labels under the proxy button, as for
        // the host label.
        this.add(lblHttpProxyUser, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
        this.add(lblHttpProxyPassword, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
        this.add(edtHttpProxyPassword, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    }
    
	//enable/disable components according select radio button or not 
    protected void enableProxy()
    {	boolean selected = rbtnProxy.isSelected();
    	lblHttpProxyPort.setEnabled(selected);
    	edtHttpProxyPort.setEnabled(selected);
    	lblHttpProxyHost.setEnabled(selected);
    	edtHttpProxyHost.setEnabled(selected);
    	lblHttpProxyUser.setEnabled(selected);
    	edtHttpProxyUser.setEnabled(selected);
    	lblHttpProxyPassword.setEnabled(selected);
    	edtHttpProxyPassword.setEnabled(selected);
    }
    
    /**
     * Host is checked before port and only the first empty field is reported and focused. Only an
     * exactly empty string fails, so whitespace passes. A direct connection always validates.
     */
    public boolean checkValid()
    {	boolean rc = true;
    	if (rbtnProxy.isSelected())
    	{	if ("".equals(edtHttpProxyHost.getText()))
        {	error(res.getString(strings[5]));
            edtHttpProxyHost.requestFocus();
            rc = false;
        }
        else
        if ("".equals(edtHttpProxyPort.getText()))
        {	error(res.getString(strings[4]));
            edtHttpProxyPort.requestFocus();
            rc = false;
        }
    	}
    	return rc;
    }
    
    public boolean canNext()
    {	return false;
    }
    
    /**
     * The && short-circuits, so nothing is saved when validation fails; success returns 1, failure
     * 0.
     */
    public int finish()
    {	return checkValid() && saveConnectionParams()? 1: 0;
    }

    /**
     * On failure the pane returns strings[0] instead of the next pane's name.
     */
    public String next()
    {	return checkValid() && saveConnectionParams()? fNextPaneName : strings[0];
    }
    
    public boolean canFinish()
    {	return true;
    }
    
    public Preferences getPreferences()
	{	return fPreferences;
	}
	
	public void setPreferences(Preferences preferences)
	{	fPreferences = preferences;
	}
	
	/**
	 * With a direct connection every value is null, so each system property is cleared and each
	 * preference key is removed. The method always returns true, so success in finish and next
	 * depends only on checkValid.
	 */
	protected boolean saveConnectionParams()
	{	//set HTTP proxy params
    	boolean useProxy = rbtnProxy.isSelected();
    	String host = useProxy? edtHttpProxyHost.getText(): null;
    	String port = useProxy? edtHttpProxyPort.getText(): null;
    	String user = useProxy? edtHttpProxyUser.getText(): null; 
    	String pass = useProxy? new String(edtHttpProxyPassword.getPassword()): null;
    	// The proxy-set property gets strings[3] only when a proxy is used, the same value
    	// fromSystemProperties compares against.
    	setSystemProperty(PROPERTY_HTTP_PROXY_SET, useProxy? strings[3]: null);
    	setSystemProperty(PROPERTY_HTTP_PROXY_HOST, host);
    	setSystemProperty(PROPERTY_HHTP_PROXY_PORT, port);
    	setSystemProperty(PROPERTY_HTTP_PROXY_USER, user);
    	setSystemProperty(PROPERTY_HTTP_PROXY_PASSWORD, pass);
    	//store preferences; the password is kept for this run only and never stored
    	putPreference(PROPERTY_USE_PROXY, Boolean.toString(rbtnProxy.isSelected()));
    	putPreference(PROPERTY_HTTP_PROXY_HOST, host);
    	putPreference(PROPERTY_HHTP_PROXY_PORT, port);
    	putPreference(PROPERTY_HTTP_PROXY_USER, user);
    	putPreference(PROPERTY_HTTP_PROXY_PASSWORD, null);
    	return true;
	}
	
	/**
	 * When StringUtils.noValue reports no value, the property is cleared rather than set, so a
	 * stale setting from an earlier run does not survive.
	 */
	protected void setSystemProperty(String name, String value)
	{	if (StringUtils.noValue(value))
		{   System.clearProperty(name);
		}
		else
    	{	System.setProperty(name, value);
    	}
	}
	
	/**
	 * Without a Preferences object nothing is stored; a null value removes the key instead of
	 * writing it.
	 */
	protected void putPreference(String name, String value)
	{	Preferences preferences = getPreferences();
    	if (preferences != null)
    	{	if (value != null)
    		{	preferences.put(name, value);
    		}
    		else
    		{	preferences.remove(name);
    		}
    	}
	}
    
    //attributes
    
    protected boolean fActivated = false;
    JLabel lblHttpProxyUser = new JLabel();
    JTextFieldEx edtHttpProxyUser = new JTextFieldEx();
    JLabel lblHttpProxyPassword = new JLabel();
    JPasswordFieldEx edtHttpProxyPassword = new JPasswordFieldEx();
    /**
     * Decoded in the static initializer; indexes are fixed by the order of that array, so
     * reordering it changes which label, key or message each use site gets.
     */
    private static final String[] strings;

	/**
	 * System properties win over stored preferences; preferences are read only when none of the
	 * proxy properties are set. Focus is requested through invokeLater so it runs after the pane
	 * has been shown and can actually take focus.
	 */
	public void activate(String fromPaneName)
	{	super.activate(fromPaneName);
		if (!fromSystemProperties())
    	{	fromPreferences();
		}
        SwingUtilities.invokeLater(new Runnable()
        {	public void run()
        	{	if (rbtnDirect.isSelected())
        		{	rbtnDirect.requestFocus();
        		}
        		else
        		if (rbtnProxy.isSelected())
        		{	edtHttpProxyHost.requestFocus();
        		}
        	}
        });
        fActivated = true;
	}
	
	//get values from SystemProperties
    private boolean fromSystemProperties()
    {	boolean rc = false;
        // A proxy counts as configured when the set flag equals strings[3] or the host property
        // has a value, so a host alone is enough.
        if (strings[3].equals(System.getProperty(PROPERTY_HTTP_PROXY_SET)) || !StringUtils.noValue(System.getProperty(PROPERTY_HTTP_PROXY_HOST)))
        {	rc = true;
        	// doClick, unlike setSelected, fires the action listener, so enableProxy runs and the
        	// fields are enabled before they are filled.
        	rbtnProxy.doClick();
            edtHttpProxyHost.setText(System.getProperty(PROPERTY_HTTP_PROXY_HOST));
            edtHttpProxyPort.setText(System.getProperty(PROPERTY_HHTP_PROXY_PORT));
            edtHttpProxyUser.setText(System.getProperty(PROPERTY_HTTP_PROXY_USER));
            edtHttpProxyPassword.setText(System.getProperty(PROPERTY_HTTP_PROXY_PASSWORD));
        }
        return rc;
    }
    
    //get values from preferences
    private void fromPreferences()
    {	Preferences preferences = getPreferences();
    	if (preferences != null)
    	{	boolean useProxy = preferences.get(PROPERTY_USE_PROXY, Boolean.toString(false)).equals(Boolean.toString(true));
    		if (useProxy)
    		{	rbtnProxy.doClick();
    		}
            // When no proxy is used the fields are given null text, which leaves them empty.
            edtHttpProxyHost.setText(useProxy? preferences.get(PROPERTY_HTTP_PROXY_HOST, null): null);
            edtHttpProxyPort.setText(useProxy? preferences.get(PROPERTY_HHTP_PROXY_PORT, null): null);
            edtHttpProxyUser.setText(useProxy? preferences.get(PROPERTY_HTTP_PROXY_USER, null): null);
            edtHttpProxyPassword.setText(useProxy? preferences.get(PROPERTY_HTTP_PROXY_PASSWORD, null): null);
    	}
    }
    
    //actions
    
    void rbtnDirect_actionPerformed(ActionEvent e)
    {	enableProxy();
    }

    /**
     * Both radio buttons route to enableProxy, which reads the current selection rather than the
     * event.
     */
    void rbtnProxy_actionPerformed(ActionEvent e)
    {	enableProxy();
    }
	
	//string encoding
	
	private static String decode(char[] chars)
	{	StringBuffer rc = new StringBuffer();
		// Each character is XORed with one of five mask characters chosen by its index modulo 5,
		// so the mask repeats every five characters; applying decode twice gives back the input.
		for(int i = 0, l = chars.length; i < l; i++)
		{	int c = chars[i];
			switch(i % 5)
			{	case 0:
					c ^= 'x';
					break;
				case 1:
					c ^= 'h';
					break;
				case 2:
					c ^= 'c';
					break;
				case 3:
					c ^= 'X';
					break;
				case 4:
				default:
					c ^= '@';
			}
			rc.append((char) c);
		}
		// Interning returns the canonical String instance for this content.
		return rc.toString().intern();
	}

	/**
	 * A one-character input is XORed with 0x40 here and then with the index-0 mask in decode;
	 * longer inputs get only the decode mask.
	 */
	private static char[] prepare(String s)
	{	char[] chars = s.toCharArray();
		//a single character gets an extra mask
		if (chars.length == 1)
		{	chars[0] ^= 0x40;
		}
		return chars;
	}
	
	//decode the string constants and load the resource bundle
	static
	{	PROPERTY_HTTP_PROXY_HOST = decode(prepare(""));
		PROPERTY_HTTP_PROXY_SET = decode(prepare(""));
		PROPERTY_HHTP_PROXY_PORT = decode(prepare(""));
		PROPERTY_HTTP_PROXY_PASSWORD = decode(prepare(""));
		PROPERTY_USE_PROXY = decode(prepare(""));
		PROPERTY_HTTP_PROXY_USER = decode(prepare(""));
		NAME = decode(prepare(""));
		strings = new String[] {
		/*[0]*/	decode(prepare("")),
		/*[1]*/	decode(prepare("")),
		/*[2]*/	decode(prepare("")),
		/*[3]*/	decode(prepare("")),
		/*[4]*/	decode(prepare("")),
		/*[5]*/	decode(prepare("")),
		/*[6]*/	decode(prepare("")),
		/*[7]*/	decode(prepare("")),
		/*[8]*/	decode(prepare("")),
		/*[9]*/	decode(prepare("")),
		/*[10]*/decode(prepare("")),
		/*[11]*/decode(prepare("")),
		/*[12]*/decode(prepare("")),
		/*[13]*/decode(prepare("")),
		/*[14]*/decode(prepare("")),
		/*[15]*/decode(prepare("")) };
		// The bundle is loaded last, after the key strings it is read with; jbInit depends on res
		// being non-null.
		res = ResourceBundle.getBundle(decode(prepare("")));
	}
}
