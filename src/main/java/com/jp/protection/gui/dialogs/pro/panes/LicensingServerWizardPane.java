/*
 * Shows a wizard step where the user names a licensing server, either by typing it or by picking
 * an address found on the local network. The constructor builds the layout, then creates a
 * client-mode NetworkDiscovery whose request packets carry one extra attribute. It sets a
 * signature on that discovery, attaches it to the combo box and sends its events to the progress
 * component, which formats them with FMT_FINDING and FMT_FOUND. Each activation restarts discovery
 * on the event thread. next() and finish() both need a selection accepted by getLicensingServer();
 * otherwise they show the bundle error text and return focus to the combo box.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.net.NetworkDiscoveryCombobox;
import dev.gui.net.NetworkDiscoveryProgress;
import dev.gui.wizard.WizardPane;
import dev.gui.wizard.WizardPaneHeader;
import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryPacket;
import dev.util.StringUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LicensingServerWizardPane extends WizardPane {
    static ResourceBundle res;

    public static final String NAME;
    
    /**
     * Built once in the static block from bundle patterns after res is loaded; a missing key makes
     * class initialization fail.
     */
    protected static final MessageFormat FMT_FINDING;

    protected static final MessageFormat FMT_FOUND;

    
    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#canFinish()
     */
    public boolean canFinish() {
        // Finish is always offered; finish() does the validation.
        return true;
    }
    
    protected void error() {
        // Shows the bundle's error text through the base class error(String).
        error(res.getString(strings[2]));
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#finish()
     */
    public int finish() {
        // Example: text rejected by StringUtils.noValue makes getLicensingServer() return null, so
        // result is 0, the error is shown and focus goes back to the combo box; accepted text
        // gives 1.
        int result = getLicensingServer() != null ? 1 : 0;

        if (result != 1) {
            error();
            cbxLicensingServer.requestFocus();            
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#canNext()
     */
    public boolean canNext() {
        // Next is always offered; next() does the validation and may keep the user on strings[0].
        return true;
    }

    public String getLicensingServer() {
        // The selected item is cast to String, so the combo model must hold only Strings or null.
        String item = (String)cbxLicensingServer.getSelectedItem();
        // Returns null instead of a no-value string, so callers only need to test for null.
        return StringUtils.noValue(item) ? null : item;
    }
    
    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#next()
     */
    public String next() {
        // The same check as finish(); on failure the error is shown and strings[0] is returned
        // instead of strings[1].
        if (getLicensingServer() != null)
            return strings[1];
        else {
            error();
            cbxLicensingServer.requestFocus();            
            return strings[0];
        }
    }

    public LicensingServerWizardPane() {
        setName(NAME);
        
        try {
            jbInit();
            
            putClientProperty(strings[7], strings[8]);
            
            // Anonymous subclass whose createRequest() adds one attribute to every request packet,
            // with attributes[1] as the key and attributes[0] as the value.
            NetworkDiscovery discovery = new NetworkDiscovery(NetworkDiscovery.MODE_CLIENT) {
                private final String[] attributes = new String[] {
                    toRequestText(""),
                    toRequestText("")
                };

                protected NetworkDiscoveryPacket createRequest() {
                    NetworkDiscoveryPacket result = new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_REQUEST);
                    result.getAttributes().put(attributes[1], attributes[0]);
                    
                    return result;
                }
            };
            
            // Set here, before activate() first starts discovery, so every request sent carries
            // it.
            discovery.setSignature(strings[6]);
            
            cbxLicensingServer.setNetworkDiscovery(discovery);
            
            // The progress component receives discovery events; its formats are set below, before
            // any search starts.
            discovery.addNetworkDiscoveryListener(fNetworkDiscoveryProgress);
            
            fNetworkDiscoveryProgress.setFindingFormat(FMT_FINDING);
            fNetworkDiscoveryProgress.setFoundFormat(FMT_FOUND);
        }
        catch (Exception ex) {
            // Exceptions are printed and swallowed, so discovery may be left unattached.
            ex.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see dev.gui.wizard.WizardPane#activate(java.lang.String)
     */
    public void activate(String previousName) {
        super.activate(previousName);
        
        // Deferred with invokeLater, so focus and restart happen after the current event has been
        // handled.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    cbxLicensingServer.requestFocus();
                    
                    try {
                        // Calling stop() before start() restarts the search on each activation
                        // instead of starting a second one; exceptions from either call are
                        // ignored.
                        cbxLicensingServer.stop();
                        cbxLicensingServer.start();
                    }
                    catch (Exception ex) {
                    }
                }
            }
        );
    }

    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());

        // Editable, so an address that discovery does not find can still be typed.
        cbxLicensingServer.setEditable(true);
        cbxLicensingServer.setSelectFirstAddress(true);
        
        pnlWizardHeader.setDescriptionText(res.getString(strings[4]));
        pnlWizardHeader.setNameText(res.getString(strings[5]));

        // front label
        lblLicensingServer.setLabelFor(cbxLicensingServer);
        lblLicensingServer.setText(res.getString(strings[3]));

        // A zero minimum size lets the filler shrink when space is short.
        pnlFillV.setMinimumSize(new Dimension(0,0));
        
                // The header spans three columns in row 0. The label and combo box share row 1,
                // and the progress line sits under the combo box in row 2. The filler at row 20
                // holds all vertical weight; the empty rows between take no space.
                add(pnlWizardHeader, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(lblLicensingServer, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                        ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(15, 5, 0, 0), 0, 0));
                add(cbxLicensingServer, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));
                
        add(fNetworkDiscoveryProgress, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                        ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
                
        add(pnlFillV, new GridBagConstraints(1, 20, 2, 1, 0.0, 1.0
                        ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    WizardPaneHeader pnlWizardHeader = new WizardPaneHeader();
    
    // front label
    JLabel lblLicensingServer = new JLabel();

    // combo box
    NetworkDiscoveryCombobox cbxLicensingServer = new NetworkDiscoveryCombobox();

    // status of searching licensing servers
    NetworkDiscoveryProgress fNetworkDiscoveryProgress = new NetworkDiscoveryProgress();

    // vertical filler
    JPanel pnlFillV = new JPanel();
    
    /**
     * Resource keys, client property values, the discovery signature and step names, built in the
     * static block.
     */
    private static final String[] strings;

    static {
        String[] ss = new String[11];
        NAME = toText(toChars(""));
        ss[0] = toText(toChars(""));
        ss[1] = toText(toChars(""));
        ss[2] = toText(toChars(""));
        ss[3] = toText(toChars(""));
        ss[4] = toText(toChars(""));
        ss[5] = toText(toChars(""));
        ss[6] = toText(toChars(""));
        ss[7] = toText(toChars(""));
        ss[8] = toText(toChars(""));
        ss[9] = toText(toChars(""));
        ss[10] = toText(toChars(""));
        strings = ss;
        res = ResourceBundle.getBundle(toText(toChars("")));
        // Pattern keys come from the end of the table: strings[10] for finding and strings[9] for
        // found.
        FMT_FINDING = new MessageFormat(res.getString(strings[10]));
        FMT_FOUND = new MessageFormat(res.getString(strings[9]));
    }

    // first step of decoding an obfuscated string: single characters get their own key
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input gets this extra XOR, followed by toText's index-0 key.
        if (cs.length == 1) {
            cs[0] ^= 0x1e;
        }
        return cs;
    }

    // second step of decoding an obfuscated string: xor with a repeating 5-char key
    private static String toText(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            // Keys repeat every five characters; index 6 gives 6 % 5 = 1, so key 78 applies.
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 30;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    // decodes the obfuscated attribute strings of the discovery request
    private static String toRequestText(String s) {
        // Unlike toChars and toText, there is no one-character step, and this uses its own five
        // keys; index 5 wraps to case 0 and key 125.
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 85;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
