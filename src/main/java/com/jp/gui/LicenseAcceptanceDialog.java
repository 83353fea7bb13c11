/*
 * Shows an end-user agreement in a modal dialog, either for the user to accept or reject, or for
 * read-only viewing. The static acceptLicense and viewLicense build a dialog, fill it through
 * setLicenseText and setLicenseAccepted, then pack, center and show it, and dispose it in a
 * finally block. setLicenseAccepted switches between the two modes by changing the prompt, the
 * radio buttons and the OK and Cancel buttons. OK stays disabled until Accept is selected, and OK
 * and Cancel store modal results 1 and 2, which acceptLicense turns into its boolean. Titles and
 * labels are looked up in the resource bundle res with keys taken from strings.
 */
package com.jp.gui;

import dev.gui.GradientPanel;
import dev.gui.OkCancelHelpDialog;
import dev.gui.UIUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Dialog used by an end-user to accept an end-user agreement (EUA).
 *
 */
public class LicenseAcceptanceDialog extends OkCancelHelpDialog 
{


   /**
    * Grid holding the header in row 0, the scrolling text in row 1 and the Accept and Reject
    * buttons in rows 2 and 3.
    */
   protected JPanel pnlLicense = new JPanel();
   protected GridBagLayout gridBagLayout1 = new GridBagLayout();
   protected JLabel lblPrompt = new JLabel();
   /**
    * Its viewport shows edtLicenseText, so long agreements scroll instead of growing the dialog.
    */
   protected JScrollPane fScrollPane = new JScrollPane();

   
   /**
    * Builds the widgets and then forces accept-or-reject mode; an exception from jbInit is only
    * printed, so the dialog can be left partly built.
    */
   public LicenseAcceptanceDialog() 
   {
      try 
      {
         jbInit();

         setLicenseAccepted(false);
      }
      catch(Exception ex) 
      { ex.printStackTrace();
      }
   }


   /**
    * Passes the frame that contains owner to the base dialog; this path calls only jbInit, so the
    * mode widgets keep their jbInit state until setLicenseAccepted is called, which both static
    * helpers do.
    */
   public LicenseAcceptanceDialog(Component owner) 
   {
      super(JOptionPane.getFrameForComponent(owner));
      try 
      { jbInit();
      }
      catch(Exception ex) 
      { ex.printStackTrace();
      }
   }

   
   /**
    * Indicates whether the EUA has already been accepted by the end-user.
    * When this is the case, no buttons to accept or reject are displayed.
    */
   public boolean isLicenseAccepted()
   {
      return fLicenseAccepted;
   }
   /**
    * @see isLicenseAccepted
    */
   public void setLicenseAccepted(boolean value)
   {
      fLicenseAccepted = value;
      
      // Accepted means view-only: the prompt changes, both radio buttons and OK are hidden, and
      // Cancel, relabelled, is left as the only way to close.
      if(fLicenseAccepted)
      { lblPrompt.setText(res.getString(strings[9]));
        rbtnAccept.setVisible(false);
        rbtnReject.setVisible(false);
        btnOk.setVisible(false);
        btnCancel.setText(res.getString(strings[8]));
      }
      else
      { lblPrompt.setText(res.getString(strings[10]));
        rbtnAccept.setVisible(true);
        rbtnReject.setVisible(true);
        btnOk.setVisible(true);
        btnCancel.setText(res.getString(strings[5]));
      }
   }
   /**
    * Only setLicenseAccepted updates the widgets, so writing this field directly leaves the dialog
    * showing the old mode.
    */
   protected boolean fLicenseAccepted = false;
   
   
   private void jbInit() throws Exception
   {
      // Modal, so a later setVisible(true) blocks the caller until OK or Cancel hides the dialog.
      btnHelp.setVisible(false);
      setModal(true);
      setTitle(res.getString(strings[3]));
      pnlLicense.setLayout(gridBagLayout1);
      lblPrompt.setIcon(UIManager.getIcon (strings[6]));
      btnOk.setText(res.getString(strings[0]));
      btnOk.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            btnOK_actionPerformed(e);
         }
         });
      btnCancel.setText(res.getString(strings[5]));
      btnCancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            btnCancel_actionPerformed(e);
         }
         });
      // Gives pack a 450 by 300 text area to size the dialog around.
      fScrollPane.setPreferredSize(new Dimension(450, 300));
      edtLicenseText.setEditable(false);
      // The content type from strings[7] decides how setLicenseText parses the agreement text.
      edtLicenseText.setContentType (strings[7]);
      rbtnAccept.setText(res.getString(strings[2]));
      rbtnAccept.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            rbtnAccept_actionPerformed(e);
         }
         });
      rbtnReject.setText(res.getString(strings[4]));
      rbtnReject.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e)
         {
            rbtnReject_actionPerformed(e);
         }
         });
      pnlHeader.setLayout(flowLayout1);
      flowLayout1.setAlignment (FlowLayout.LEADING);
      pnlHeader.setOpaque (false);
      // Reject starts selected and OK starts disabled, so the user has to pick Accept before OK
      // can be pressed.
      rbtnReject.setSelected (true);
      this.getContentPane().add(pnlLicense, strings[1]);
      // The scroll pane spans all 4 columns and carries the only vertical weight, so it takes
      // every extra pixel when the dialog is resized.
      pnlLicense.add(fScrollPane,  new GridBagConstraints(0, 1, 4, 1, 100.0, 100.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
      pnlLicense.add(rbtnAccept, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
      pnlLicense.add(rbtnReject, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
      pnlLicense.add(pnlHeader, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
      pnlHeader.add(lblPrompt);
      fScrollPane.getViewport().add(edtLicenseText, null);
      btnOk.setEnabled (false);
      // The group keeps Accept and Reject mutually exclusive.
      fAcceptButtonGroup.add(rbtnAccept);
      fAcceptButtonGroup.add(rbtnReject);

      UIUtils.applyComponentOrientation(this);
   }
   
   
   
   void btnOK_actionPerformed(ActionEvent e)
   {
      // Result 1 is the only value acceptLicense treats as acceptance; hiding the dialog ends the
      // blocked modal call.
      setModalResult(1);
      setVisible(false);
   }


   void btnCancel_actionPerformed(ActionEvent e)
   {
      // Result 2 makes acceptLicense return false; in view-only mode this is the only button left.
      setModalResult(2);
      setVisible(false);
   }
   
   
   /**
    * The end-user agreeement (EUA) text.
    */
   public String getLicenseText()
   {
      return edtLicenseText.getText();
   }
   /**
    * @see getLicenseText
    */
   public void setLicenseText(String value)
   {
      edtLicenseText.setText(value);
      // Moves the caret back to the start so the dialog opens at the top of the text, not where
      // setText left it.
      edtLicenseText.setCaretPosition(0);
   }
   

   /**
    * Indicates whether the user has accepted or not accepted a given EUA.
    * Embeds the dialog to handle this process and returns false
    * if the user actively rejected the EUA or dismissed the dialog
    * with anything but a positive determination.
    */
   public static boolean acceptLicense(Component owner, String title, String licenseText) 
   { 
      // Each call makes a fresh dialog, shown once and disposed in finally, even if showing
      // throws.
      LicenseAcceptanceDialog dlg = new LicenseAcceptanceDialog(owner);

      try 
      {
         // A null title keeps the title set in jbInit.
         if(title != null) dlg.setTitle(title);
         dlg.setLicenseText(licenseText);

         dlg.setLicenseAccepted(false);
         dlg.pack();
         dlg.centerOnOwner();
         dlg.setVisible(true);
         // Read after the blocking modal call returns; any result other than 1 gives false.
         return (dlg.getModalResult() ==  1);
      }
      finally 
      {  dlg.dispose();
      }
   }
   
   
   JEditorPane edtLicenseText = new JEditorPane();
   JRadioButton rbtnAccept = new JRadioButton();
   JRadioButton rbtnReject = new JRadioButton();
   ButtonGroup fAcceptButtonGroup = new ButtonGroup();
   JPanel pnlHeader = new GradientPanel();
   FlowLayout flowLayout1 = new FlowLayout();
   /**
    * Keys and constants used by position: bundle keys for texts, an icon key, a content type and a
    * layout constraint, so reordering entries changes every lookup.
    */
   private static final String [] strings = {
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars("")),
      LicenseAcceptanceDialog.decodeString(decodeChars(""))};
   /**
    * Static initializers run in textual order, so strings is filled before this block runs; a
    * missing bundle makes getBundle throw and class initialization fail.
    */
   static 
   {
      res = ResourceBundle.getBundle (LicenseAcceptanceDialog.decodeString(decodeChars("")));
   } 
   /**
    * Declared after the block that assigns it, which Java allows; with no initializer here, the
    * value set in the block is kept.
    */
   static ResourceBundle res;


   /**
    * Displays the specified EUA in a read-only format.
    * This can be used to allow the user to view the EUA without the ability
    * to accept or reject it (because it has already been done).
    */
   public static void viewLicense(Component owner, String title, String licenseText) 
   { 
      // Accepted mode hides the accept controls, so the user can only read and close; no result is
      // returned.
      LicenseAcceptanceDialog dlg = new LicenseAcceptanceDialog(owner);

      try 
      {
         if(title != null) dlg.setTitle(title);
         dlg.setLicenseText(licenseText);

         dlg.setLicenseAccepted(true);
         dlg.pack();
         dlg.centerOnOwner();
         dlg.setVisible(true);
      }
      finally 
      {  dlg.dispose();
      }
   }


   /**
    * Both radio listeners recompute the same state, so OK is enabled exactly while Accept is
    * selected, whichever button fired.
    */
   void rbtnAccept_actionPerformed (ActionEvent e)
   {
     btnOk.setEnabled (rbtnAccept.isSelected ());
   }


   void rbtnReject_actionPerformed (ActionEvent e)
   {
     btnOk.setEnabled (rbtnAccept.isSelected ());
   }
   
   // XOR-decodes an obfuscated string constant with a repeating key
   private static String decodeString(char[] chars) {	char[] key = new char[] {62,24,15,55,97};	for (int i1 = 0, i2 = 0; i1 < chars.length; i1++, i2++) {	if(i2 >= key.length) i2 = 0;	chars[i1] ^= key[i2];	}	return new String(chars).intern();	}	private static char[] decodeChars(String str) {	char[] chars = str.toCharArray();	if(chars.length == 1) {	chars = str.toCharArray();	chars[0] ^= 'a';	}	return chars;	}
}
