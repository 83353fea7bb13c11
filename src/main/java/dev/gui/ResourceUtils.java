/*
 * Loads an ImageIcon from a resource found through a given class. A missing resource does not
 * throw: an error line with errorPrefix and the name goes to standard error, followed by a stack
 * trace, and null is returned. errorPrefix is set once in the static block by XORing a char array.
 */
package dev.gui;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Utility methods. Currently it has method for reading images
 */
public class ResourceUtils {

    /**
     * Reads an icon from resource.
     */
    public static ImageIcon loadImageIcon(String resourceName) {
        // Class.getResource resolves relative names against the dev/gui package of ResourceUtils,
        // unless the name starts with a slash.
        return loadImageIcon(ResourceUtils.class, resourceName);
    }
    
    public static ImageIcon loadImageIcon(Class clazz, String resourceName) {

        ImageIcon resultIcon = null;
        URL iconURL = clazz.getResource(resourceName);
        if (iconURL == null) {
            // Callers must handle a null return.
            System.err.println(errorPrefix + resourceName);

            // The exception is never thrown; it exists only to print the current call stack.
            Exception e = new Exception();
            e.printStackTrace();
        } else {
            resultIcon = new ImageIcon(iconURL);
        }
        
        return resultIcon;
    }    

    private static final String errorPrefix;
    static{
    	char chars1[] = "".toCharArray();
    {
        char[] data = chars1;
        char[] c = data;
        int l = (c).length;
        // XOR every char with a repeating five-value key
        for (int i = 0; i < l; ++i) {
            switch (i%5) {
            	case 0:
            		c[i] ^= 0x66;break;
            	case 1:
            		c[i] ^= 0x1d;break;
            	case 2:
            		c[i] ^= 0x06;break;
            	case 3:
            		c[i] ^= 0x43;break;
            	default:
            		c[i] ^= 0x65;
            	}
        }
        {
            // The key has already been applied in place to data, so the String is built from the
            // changed chars.
            errorPrefix = (new String(data)).intern();
        }
        }   
    }    

}
