/*
 * Shows one wizard step made of a header, an optional icon, a message label whose hyperlinks open
 * in an external browser, and an optional confirmation checkbox. Next is allowed only when a next
 * pane name is set and, if the checkbox is shown, it is ticked. Ticking the box fires
 * actionPerformed, which calls update() so that rule is read again. Going back can first ask a
 * yes/no question, and this step never finishes the wizard itself.
 */
package dev.gui.wizard;

import dev.gui.ExternalBrowser;
import dev.gui.HyperlinkSupport;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class MessageWizardPane extends WizardPane implements ActionListener
{
  static ResourceBundle res = ResourceBundle.getBundle(decodeText(decodeChars("")));

  public static final String NAME    = decodeText(decodeChars(""));

  /**
   * These strings are decoded once at class load. Entry 0 is the pane name back() returns when the
   * user declines, and entries 1 and 2 seed the header description and name.
   */
  private static final String[] strings = {
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
  };

  protected String fMessage;
  protected String fHeaderName;
  protected String fHeaderDescription;
  protected String fBackConfirmation;

  WizardPaneHeader fWizardPaneHeader = new WizardPaneHeader();
  /**
   * The label reports a fixed preferred width of 200 while keeping the height Swing computes, so
   * packing the dialog does not widen it to fit a long message. The horizontal fill with weight
   * 1.0 still lets the label grow when the pane is wider.
   */
  JLabel lblMessage = new JLabel(){
    public Dimension getPreferredSize()
    {
      Dimension d = super.getPreferredSize();
      d.width = 200;
      return d;
    }
  };

  protected HyperlinkSupport fHyperlinkSupport = new HyperlinkSupport(lblMessage,new HyperlinkListener()
    {
      public void hyperlinkUpdate(HyperlinkEvent he)
      {
        // Only ACTIVATED events open the link; other hyperlink event types are ignored.
        if (he.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
          ExternalBrowser.callBrowser(he.getURL(),MessageWizardPane.this);
      }
    });

  JPanel pnlFill = new JPanel();

  protected JCheckBox chkConfirmation = new JCheckBox();
  JLabel lblIcon = new JLabel();

  public MessageWizardPane()
  {
    setName(NAME);
    // If jbInit throws, the exception is printed and the pane is still constructed, possibly with
    // an incomplete layout.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    // The checkbox starts hidden, and its visibility doubles as the need-confirmation flag read by
    // isNeedConfirmation.
    chkConfirmation.setVisible(false);
    chkConfirmation.setText("");
    chkConfirmation.addActionListener(this);
    fWizardPaneHeader.setDescriptionText(strings[1]);
    fWizardPaneHeader.setNameText(strings[2]);
    pnlFill.setMinimumSize(new Dimension(0, 0));
    pnlFill.setPreferredSize(new Dimension(0, 0));
    lblMessage.setText("");
    lblIcon.setText("");
    // The header spans three columns of row 0. The icon sits at column 0 and the message at column
    // 1 of row 1, and the checkbox spans two columns at row 3. The empty filler at row 21 takes
    // all vertical weight, so the other rows stay at the top.
    add(fWizardPaneHeader, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(lblMessage, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0));
    add(pnlFill, new GridBagConstraints(0, 21, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    add(chkConfirmation, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
            ,GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 0), 0, 0));
    add(lblIcon, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 5), 0, 0));
  }

  public String getMessage()
  {
    return fMessage;
  }

  public void setMessage(String message)
  {
    fMessage = message;
    lblMessage.setText(fMessage);
  }

  public String getHeaderDescription()
  {
    return fWizardPaneHeader.getDescriptionText();
  }

  public void setHeaderDescription(String pHeaderDescription)
  {
    fWizardPaneHeader.setDescriptionText(pHeaderDescription);
  }

  public String getHeaderName()
  {
    return fWizardPaneHeader.getNameText();
  }

  public void setHeaderName(String headerName)
  {
    fWizardPaneHeader.setNameText(headerName);
  }

  public boolean canNext()
  {
    // For example, with a next pane name set and the checkbox shown but unticked, can becomes
    // false. With the checkbox hidden, only the non-null name matters.
    boolean can = fNextPaneName != null;
    if (can && isNeedConfirmation())
      can = chkConfirmation.isSelected();
    return can;
  }

  public String next()
  {
    return fNextPaneName;
  }

  public String back()
  {
    // When a back confirmation text is set, any answer other than YES_OPTION replaces the
    // inherited target with strings[0], so the user is not sent back.
    String back = super.back();
    if (fBackConfirmation != null)
      if (WizardDialog.prompt(this,fBackConfirmation) != JOptionPane.YES_OPTION)
        back = strings[0];
    return back;
  }

  public Icon getMessageIcon()
  {
    return lblIcon.getIcon();
  }

  public void setMessageIcon(Icon icon)
  {
    lblIcon.setIcon(icon);
  }

  public boolean isNeedConfirmation()
  {
    return chkConfirmation.isVisible();
  }

  public void setNeedConfirmation(boolean pNeedConfirmation)
  {
    chkConfirmation.setVisible(pNeedConfirmation);
    // Enabling the confirmation clears any earlier tick, so the user must confirm again before
    // Next is allowed. The update() call that follows is the same one the checkbox listener makes.
    if (pNeedConfirmation)
      chkConfirmation.setSelected(false);
    update();
  }

  public String getConfirmation()
  {
    return chkConfirmation.getText();
  }

  public void setConfirmation(String pConfirmation)
  {
    chkConfirmation.setText(pConfirmation);
  }

  public String getBackConfirmation()
  {
    return fBackConfirmation;
  }

  public void setBackConfirmation(String backConfirmation)
  {
    fBackConfirmation = backConfirmation;
  }

  public boolean canFinish()
  {
    // Finishing is never offered from this pane; the user can only move next or back.
    return false;
  }

  public int finish()
  {
    return JOptionPane.OK_OPTION;
  }

  // Interface Listener(s) //

  public void actionPerformed(ActionEvent ae)
  {
    if (ae.getSource() == chkConfirmation)
      update();
  }

  // A single-character string only has its one char masked
  private static char[] decodeChars(String s) {
    // Only the copy made by toCharArray is changed, so the argument string stays unchanged;
    // strings of other lengths pass through as they are.
    char[] c = s.toCharArray();
    if (c.length == 1)
      c[0] = (char)(c[0] ^ 0x77);
    return c;
  }

  /**
   * XORs each char in place with one of five fixed values picked by index modulo 5, then interns
   * the result so equal decoded values share one instance.
   */
  private static String decodeText(char[] a) {
    int n = a.length;
    for (int i = 0; n > i; ++i) {
      switch (i % 5) { case 0:
        a[i] = (char)(a[i] ^ 0x10); break;
      case 1:
        a[i] = (char)(a[i] ^ '\007'); break;
      case 2:
        a[i] = (char)(a[i] ^ ':'); break;
      case 3:
        a[i] = (char)(a[i] ^ 'F'); break;
      default:
        a[i] = (char)(a[i] ^ 'w');
      }
    }
    return new String(a).intern();
  }
}
