/*
 * Provides a text field for entering a serial number through an input mask, with letters forced to
 * upper case as they are typed. The constructor installs a SerialNumberFormatter, whose mask is
 * the mask constant with every '#' changed to 'A', and sizes the field from the length of a
 * template string. getSerialNumber commits the edit and returns the value only when the text fits
 * the mask, otherwise null.
 */
package com.jp.protection.gui;

import dev.gui.JFormattedTextFieldEx;

import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.MaskFormatter;

public class SerialNumberTextField extends JFormattedTextFieldEx
{
   /**
    * Creates a text field that formats and edits a product serial number.
    */ 
   public SerialNumberTextField()
   {
      super(createSerialNumberFormatter());
      setFont(new Font(strings[0], Font.PLAIN, 12));
      // PERSIST neither commits nor reverts on focus loss, so partly typed input stays in the
      // field.
      setFocusLostBehavior(PERSIST);
      // The field is exactly as many columns wide as strings[1] has characters.
      setColumns(strings[1].length());
   }
   
   
   /**
    * Returns null when the text does not fit the mask or commitEdit fails; the exception is
    * swallowed.
    */
   public String getSerialNumber()
   {
      String value = null;
      if(isEditValid())
      { try 
         { 
            commitEdit();
            value = (String)getValue(); 
         }
         catch(Exception ex)
         { 
         }
      }
      return value;
   }
   public void setSerialNumber(String value)
   {
      setValue(value);
   }
   

   public Dimension getPreferredSize()
   {
      Dimension size =  super.getPreferredSize();
      // Two extra pixels of width on top of the column-based size.
      size.width += 2;
      return size;
   }


   /**
    * Minimum equals preferred, so layouts cannot shrink the field below the full serial width.
    */
   public Dimension getMinimumSize()
   {
      return getPreferredSize();
   }
   
   
   /**
    * Returns null after printing the trace if the mask fails to parse, and that null is what the
    * constructor passes to the base field.
    */
   protected static SerialNumberFormatter createSerialNumberFormatter()
   {  
      try { return new SerialNumberFormatter(); }
      catch(ParseException e) { e.printStackTrace(); }
      return null;
   }
   /**
    * Serial number formatter using a mask.
    */
   static class SerialNumberFormatter extends MaskFormatter
   {
      public SerialNumberFormatter() throws ParseException
      {
         super(obtainMask());
      }
   
   
      /**
       * Example: a mask "##-##" becomes "AA-AA"; in MaskFormatter '#' accepts only digits, while
       * 'A' accepts letters or digits.
       */
      protected static String obtainMask()
      {
         StringBuffer buffer = new StringBuffer(mask);
         for(int i = 0; i < buffer.length(); ++i)
         { if(buffer.charAt(i) == '#') buffer.setCharAt(i, 'A');
         }
         return buffer.toString();
      }
   
      
      /**
       * Wraps the base filter instead of replacing it, so the mask checks still run on the
       * upper-cased text.
       */
      protected DocumentFilter getDocumentFilter() 
      {
         final DocumentFilter superFilter = super.getDocumentFilter();

         return
            new DocumentFilter()
            { 
               public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
               {
                  // A null string passes through unchanged instead of failing on toUpperCase.
                  superFilter.insertString(fb, offset, string != null ? string.toUpperCase() : string, attr);
               }
               public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
               {
                  superFilter.remove(fb, offset, length);
               }
               public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
               {
                  superFilter.replace(fb, offset, length, text != null ? text.toUpperCase() : text, attrs);
               }
            };
      }

   
      /**
       * Source mask that obtainMask copies and rewrites for each new formatter.
       */
      private static final String mask =
        decodeString("".toCharArray()) ; 

      // XOR-decodes an obfuscated string constant with a repeating key
      private static String decodeString(char[] chars) {	char[] key = new char[] {15,116,88,96,61};	for (int i1 = 0, i2 = 0; i1 < chars.length; i1++, i2++) {	if(i2 >= key.length) i2 = 0;	chars[i1] ^= key[i2];	}	return new String(chars).intern();	}
   }
   
   /**
    * strings[0] names the field's font and strings[1] only supplies a length for setColumns.
    */
   private static final String [] strings = { 
         SerialNumberTextField.decodeString("".toCharArray()), 
         SerialNumberTextField.decodeString("".toCharArray()), 
      };

   // XOR-decodes an obfuscated string constant with a repeating key
   private static String decodeString(char[] chars) {	char[] key = new char[] {84,82,76,12,7};	for (int i1 = 0, i2 = 0; i1 < chars.length; i1++, i2++) {	if(i2 >= key.length) i2 = 0;	chars[i1] ^= key[i2];	}	return new String(chars).intern();	}
}
