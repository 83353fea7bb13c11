/*
 * Hosts a sequence of WizardPane steps in a modal dialog, stacking them in a CardLayout and adding
 * Back and Next buttons beside the inherited OK button, which finishes. Every pane change goes
 * through the layout. Showing a pane fires the componentShown handler registered by addWizardPane,
 * which records the active pane, activates it, repacks and refreshes the buttons through update().
 * next(), back() and finish() ask the active pane for a target name or modal result. Panes must
 * therefore be added before executeModal, which shows the first pane when none is visible yet.
 */
package dev.gui.wizard;

import dev.gui.DividerLabel;
import dev.gui.FakeOwnerFrame;
import dev.gui.OkCancelHelpDialog;
import dev.gui.ResourceUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class WizardDialog extends OkCancelHelpDialog
{
  /**
   * A pane's next() returns this value to keep the current card shown instead of moving.
   */
  public static final String NEXT_PANE_NONE = decodeText(decodeChars(""));

  public static final String PROPERTY_TOPIC_ID = decodeText(decodeChars(""));

  private static final String[] strings = {
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars("")),
    decodeText(decodeChars(""))
  };

  /**
   * This image is loaded once per class, and jbInit puts it in the wizard image label as the
   * default.
   */
  public static final ImageIcon ICON_WIZARD = ResourceUtils.loadImageIcon(WizardDialog.class,decodeText(decodeChars("")));

  static ResourceBundle res = ResourceBundle.getBundle(decodeText(decodeChars("")));

  protected JButton btnBack = new JButton();
  protected JButton btnNext = new JButton();
  protected JPanel pnlContent = new JPanel();
  protected DividerLabel lblDivider = new DividerLabel();
  protected JLabel lblWizardImage = new JLabel();
  JPanel pnlWizardPanes = new JPanel();
  CardLayout fWizardPanesLayout = new CardLayout();

  /**
   * This form calls the superclass default constructor, while the others pass true for modality;
   * executeModal sets modality either way.
   */
  public WizardDialog()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public WizardDialog(Frame owner)
  {
    super(owner,true);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public WizardDialog(Frame owner, String title)
  {
    super(owner, title,true);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public WizardDialog(Dialog owner)
  {
    super(owner,true);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public WizardDialog(Dialog owner, String title)
  {
    super(owner, title,true);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Icon getWizardIcon()
  {
    return lblWizardImage.getIcon();
  }

  public void setWizardIcon(Icon wizardIcon)
  {
    lblWizardImage.setIcon(wizardIcon);
  }

  public boolean isWizardIconVisible()
  {
    return lblWizardImage.isVisible();
  }

  public void setWizardIconVisible(boolean visible)
  {
    lblWizardImage.setVisible(visible);
  }

  private void jbInit() throws Exception
  {
    lblWizardImage.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    lblWizardImage.setIcon(ICON_WIZARD);
    lblWizardImage.setVerticalAlignment(SwingConstants.TOP);
    pnlContent.setLayout(new BorderLayout());
    // Mnemonics take the first character of their resource strings, so those entries must be
    // non-empty or charAt(0) throws and the constructor only prints it.
    btnBack.setMnemonic(res.getString(strings[6]).charAt(0));
    btnBack.setText(res.getString(strings[7]));
    btnBack.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        WizardDialog.this.btnBack_actionPerformed(ae);
      }
    });
    btnNext.setMnemonic(res.getString(strings[5]).charAt(0));
    btnNext.setText(res.getString(strings[0]));
    btnNext.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        WizardDialog.this.btnNext_actionPerformed(ae);
      }
    });
    btnOk.setText(res.getString(strings[4]));
    btnOk.setMnemonic(res.getString(strings[1]).charAt(0));
    pnlContent.setBorder(BorderFactory.createEmptyBorder(5,5,0,5));
    pnlWizardPanes.setLayout(fWizardPanesLayout);
    // Back and Next go in grid columns 9 and 10 of the inherited button panel. Back has no right
    // inset, and Next keeps a 5-pixel gap on each side.
    pnlButtons.add(btnBack, new GridBagConstraints(9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START
            ,GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    pnlButtons.add(btnNext, new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0, GridBagConstraints.LINE_START
            ,GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    // The strings entries act as BorderLayout constraints. The divider, the wizard image and the
    // card panel share pnlContent, and the card panel takes the same region that pnlContent takes
    // in the content pane.
    getContentPane().add(pnlContent, strings[2]);
    pnlContent.add(lblDivider, strings[8]);
    pnlContent.add(lblWizardImage, strings[3]);
    pnlContent.add(pnlWizardPanes, strings[2]);
  }

  public static void main(String[] args)
  {
    // Opens a dialog with no panes added, so the card area has nothing to show.
    WizardDialog wizardDialog = new WizardDialog();
    wizardDialog.executeModal();
  }

  void btnBack_actionPerformed(ActionEvent ae)
  {
    back();
  }

  void btnNext_actionPerformed(ActionEvent ae)
  {
    next();
  }

  /**
   * Set only just before a named forward jump and cleared by componentShown, this flag tells that
   * handler to pass the previous pane's name to activate().
   */
  protected boolean fIsNextOperation = false;

  public void next()
  {
    if (canNext())
    {
      // The active pane decides the target. null moves to the next card in add order,
      // NEXT_PANE_NONE leaves the current card shown, and any other value is taken as a card name.
      String nextPaneName = doNext();
      if (nextPaneName != null)
      {
        if (!NEXT_PANE_NONE.equals(nextPaneName))
        {
          // Only the named path sets the flag, so a pane reached by layout order is activated with
          // null instead of the previous pane's name.
          fIsNextOperation = true;
          fWizardPanesLayout.show(pnlWizardPanes, nextPaneName);
        }
      }
      else
        fWizardPanesLayout.next(pnlWizardPanes);
    }
  }

  protected String doNext()
  {
    return fActiveWizardPane.next();
  }

  public void back()
  {
    if (canBack())
    {
      // A null target steps to the previous card in add order; otherwise the named card is shown,
      // which may be the current one when a pane refuses to leave.
      String backPaneName = doBack();
      if (backPaneName != null)
        fWizardPanesLayout.show(pnlWizardPanes, backPaneName);
      else
        fWizardPanesLayout.previous(pnlWizardPanes);
    }
  }

  protected void first()
  {
    fWizardPanesLayout.first(pnlWizardPanes);
  }

  protected void updateSize()
  {
    pack();
  }

  protected String doBack()
  {
    return fActiveWizardPane.back();
  }

  // Interface Listener(s) //

  protected void onButtonOkActionPerformed(ActionEvent ae)
  {
    finish();
  }

  public void finish()
  {
    if (canFinish())
    {
      setModalResult(doFinish());
      // Results 1 and 2 hide the dialog; any other value from the pane leaves it open.
      // executeModal then reports success only for 1.
      if ((getModalResult() == 1) || (getModalResult() == 2))
        setVisible(false);
    }
  }
  
  protected String getMessageTitle()
  {
    String messageTitle = res.getString(strings[9]);
    // Uses the title of the nearest Dialog found by walking up from this dialog's parent, and
    // falls back to a resource string when none is found.
    for (Component c = getParent(); c != null; c = c.getParent())
      if (c instanceof Dialog)
      {
        messageTitle = ((Dialog)c).getTitle();
        break;
      }
    return messageTitle;
  }

  protected void error(String message)
  {
    JOptionPane.showMessageDialog(this, message, getMessageTitle(), JOptionPane.ERROR_MESSAGE);
  }

  protected int doFinish()
  {
    return fActiveWizardPane.finish();
  }

  public void update()
  {
    // Each button state is recomputed from the active pane. Call this after anything that changes
    // what canBack, canNext or canFinish would report.
    btnBack.setEnabled(canBack());
    btnNext.setEnabled(canNext());
    btnOk.setEnabled(canFinish());
  }

  protected boolean canBack()
  {
    // Back needs a pane that allows it and is past the first card, so the pane at index 0 never
    // enables Back.
    return
      fActiveWizardPane != null &&
      fActiveWizardPane.canBack() &&
      getWizardPaneIndex(fActiveWizardPane) > 0;
  }

  protected boolean canNext()
  {
    // For example, with three panes and the last one (index 2) active, Next is enabled only if
    // that pane names a next pane. At index 0 or 1, the layout order alone is enough, provided the
    // pane's canNext agrees.
    return
      fActiveWizardPane != null &&
      fActiveWizardPane.canNext() &&
      (
        getWizardPaneIndex(fActiveWizardPane) < getWizardPaneCount() -1 ||
        fActiveWizardPane.getNextPaneName() != null
      );
  }

  protected boolean canFinish()
  {
    return
      fActiveWizardPane != null &&
      fActiveWizardPane.canFinish();
  }

  protected ComponentAdapter fComponentAdapter = new ComponentAdapter()
    {
      public void componentShown(ComponentEvent ce)
      {
        // The previous active pane is captured before being replaced, so its name can be handed to
        // the new pane when the change came from a named Next.
        WizardPane fromWizardPane = fActiveWizardPane;
        fActiveWizardPane = (WizardPane)ce.getComponent();
        fActiveWizardPane.activate(
          fromWizardPane != null && fIsNextOperation  ? fromWizardPane.getName() : null
        );        
        fIsNextOperation = false;
        // Packing on every change resizes the dialog to the new pane's preferred size before the
        // buttons are refreshed.
        updateSize();
        update();
      }
    };

  protected WizardPane fActiveWizardPane;

  public void addWizardPane(WizardPane wizardPane)
  {
    // The listener must be attached before the pane is ever shown, or switching to it would not
    // update fActiveWizardPane. Panes start hidden and are keyed by getName(), which next(),
    // back() and setActiveWizardPane use as show() targets.
    wizardPane.addComponentListener(fComponentAdapter);
    wizardPane.setWizardDialog(this);
    wizardPane.setVisible(false);
    pnlWizardPanes.add(wizardPane, wizardPane.getName());
  }

  public void removeWizardPane(WizardPane wizardPane)
  {
    // Removing a pane from the panel does not clear fActiveWizardPane, which may still point at
    // it.
    pnlWizardPanes.remove(wizardPane);
    wizardPane.removeComponentListener(fComponentAdapter);
  }

  public int getWizardPaneCount()
  {
    return pnlWizardPanes.getComponentCount();
  }

  public WizardPane getWizardPane(int index)
  {
    return (WizardPane)pnlWizardPanes.getComponent(index);
  }

  public int getWizardPaneIndex(WizardPane wizardPane)
  {
    // Compares by identity and returns -1 for a pane that was not added, which canBack then treats
    // as not past the first card.
    int index = -1;
    Component[] components = pnlWizardPanes.getComponents();
    for (int i = 0; i < components.length; i++)
      if (components[i] == wizardPane)
      {
        index = i;
        break;
      }
    return index;
  }

  public WizardPane getActiveWizardPane()
  {
    return fActiveWizardPane;
  }

  protected void setActiveWizardPane(WizardPane activeWizardPane)
  {
    // Switching to another pane goes through the layout so componentShown does the activation.
    // Asking for the already active pane re-activates it directly with no previous name.
    if (fActiveWizardPane != activeWizardPane)
      fWizardPanesLayout.show(pnlWizardPanes, activeWizardPane.getName());
    else
    if (fActiveWizardPane != null)
      fActiveWizardPane.activate(null);
  }

  protected boolean hasActiveWizardPane()
  {
    // Added panes start hidden and the card layout shows one at a time, so any visible pane means
    // a card has already been chosen.
    boolean hasActiveWizardPane = false;
    int count = getWizardPaneCount();
    for (int i = 0; i < count; i++)
      if (getWizardPane(i).isVisible())
      {
        hasActiveWizardPane = true;
        break;
      }
    return hasActiveWizardPane;
  }

  public boolean executeModal()
  {
    setModal(true);
    // The first added card is shown only when none is visible, so a pane picked earlier through
    // setActiveWizardPane stays. The method returns true only when finish set modal result 1.
    if (!hasActiveWizardPane())
      first();
    pack();
    centerOnOwner();
    setVisible(true);
    return getModalResult() == 1;
  }

  protected void doCancel()
  {
    // While a ProgressWizardPane is active, closing depends on its cancel(); a false result keeps
    // the dialog open.
    if (
      !(getActiveWizardPane() instanceof ProgressWizardPane) ||
      ((ProgressWizardPane)getActiveWizardPane()).cancel())
      super.doCancel();
  }

  public void setVisible(boolean visible)
  {
    Window owner = getOwner();
    // When the owner is a hidden FakeOwnerFrame, that frame is shown with this dialog's title
    // before the dialog appears. It is hidden again after the dialog is hidden, so the frame is
    // visible only while the wizard is up.
    if (
      owner instanceof FakeOwnerFrame &&
      !owner.isVisible() &&
      visible
    )
    {
      FakeOwnerFrame frame = (FakeOwnerFrame)owner;
      frame.showFrame(getTitle());
    }
    super.setVisible(visible);
    if (
      owner instanceof FakeOwnerFrame &&
      owner.isVisible() &&
      !visible
    )
    {
      FakeOwnerFrame frame = (FakeOwnerFrame)owner;
      frame.hideFrame();
    }
  }

  // A single-character string only has its one char masked
  private static char[] decodeChars(String s) {
    // Only the copy made by toCharArray is changed; strings of other lengths pass through as they
    // are.
    char[] a = s.toCharArray();
    if (a.length == 1)
      a[0] = (char)(a[0] ^ ']');
    return a;
  }

  /**
   * XORs each char in place with one of five fixed values chosen by index modulo 5, then interns
   * the result so equal decoded values share one instance.
   */
  private static String decodeText(char[] a) {
    int n = a.length;
    for (int i = 0; n > i; ++i) {
      switch (i % 5) { case 0:
        a[i] = (char)(a[i] ^ '>'); break;
      case 1:
        a[i] = (char)(a[i] ^ '-'); break;
      case 2:
        a[i] = (char)(a[i] ^ '-'); break;
      case 3:
        a[i] = (char)(a[i] ^ '\\'); break;
      default:
        a[i] = (char)(a[i] ^ ']');
      }
    }
    return new String(a).intern();
  }
}
