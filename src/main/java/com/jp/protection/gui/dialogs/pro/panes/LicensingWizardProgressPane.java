/*
 * A wizard step that shows progress while a licensing request runs on a background thread. The
 * constructor sets the pane's name, header texts and a client property from the class's string
 * table and resource bundle. start() runs the base progress behaviour first and then launches a
 * LicensingWizardProgressThread bound to this pane. stop() halts that thread if one exists. The
 * static block fills the table, NAME and the bundle when the class loads, so every constructor
 * call can rely on them.
 */
package com.jp.protection.gui.dialogs.pro.panes;

import dev.gui.wizard.ProgressWizardPane;

import java.util.ResourceBundle;

public class LicensingWizardProgressPane extends ProgressWizardPane {
    
    private static final String[] strings;
    /**
     * Worker launched by start(). It stays null until the first start(), which is why stop()
     * checks for null.
     */
    protected Thread fThread;    
    
    public LicensingWizardProgressPane() {
        setName(NAME);
        
        // Keys come from the string table and are looked up in the bundle loaded by the static
        // block; a missing key makes getString throw MissingResourceException.
        pnlWizardHeader.setDescriptionText(res.getString(strings[0]));
        pnlWizardHeader.setNameText(res.getString(strings[2]));
        
        putClientProperty(strings[3], strings[1]);
        
    }
    
    public boolean start() {
        super.start();
        
        // Each start() creates a new thread and replaces the reference to any earlier one, so
        // stop() only reaches the latest.
        fThread = new LicensingWizardProgressThread(this);
        fThread.start();
        
        return true;
    }
    
    public boolean stop() {
        if (fThread != null) {
            fThread.stop();
        }
        
        return true;
    }

    protected String getCancelPrompt() {
        return null;
    }

    /**
     * Copies the string into a char array. Only a one-character string has its sole character
     * XORed with a fixed character; empty and longer strings are returned unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            if (chars.length != 0)
                chars[0] ^= 's';
        return chars;
    }

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, so the keys
     * repeat every five characters; both branches apply the same cycle. Interning makes equal
     * results share one String instance.
     */
    private static String decodeString(char[] chars) {
        if (chars.length <= 1) {
            int i = 0;
            int j = chars.length;
            while (j > i) {
                switch (i % 5) {
                case 0:
                    chars[i] ^= 24;
                    break;
    
                case 1:
                    chars[i] ^= 42;
                    break;
    
                case 2:
                    chars[i] ^= 96;
                    break;
    
                case 3:
                    chars[i] ^= 25;
                    break;
    
                default:
                    chars[i] ^= 115;
                    break;
                }
                i++;
            }
        } else {
            int k = 0;
            int l = chars.length;
            while (l > k) {
                switch (k % 5) {
                case 0:
                    chars[k] ^= 24;
                    break;
    
                case 1:
                    chars[k] ^= 42;
                    break;
    
                case 2:
                    chars[k] ^= 96;
                    break;
    
                case 3:
                    chars[k] ^= 25;
                    break;
    
                default:
                    chars[k] ^= 115;
                    break;
                }
                k++;
            }
        }
        return new String(chars).intern();
    }

    static {        
        // res and NAME are declared below this block but have no initializers, so the values
        // assigned here are the ones they keep.
        strings = (new String[] {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        });
        NAME = decodeString(toXorChars(""));
        res = ResourceBundle.getBundle((decodeString(toXorChars(""))));
    }
    
    static ResourceBundle res;
    public static final String NAME;
}
