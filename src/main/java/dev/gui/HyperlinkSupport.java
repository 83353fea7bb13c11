/*
 * Turns mouse movement over a component into hyperlink events, using the href of the HTML anchor
 * under the pointer. Mouse moves and drags look up the href through the View stored in the
 * component's client properties, and setCurrentHref tracks that href. When it changes, EXITED and
 * ENTERED events go to the registered listeners and the hand cursor is switched on or off. A click
 * on an enabled component while over an href fires ACTIVATED and then clears the current href.
 * Listeners live in a copy-on-write Vector, so firing needs no lock.
 */
package dev.gui;

import dev.util.StringUtils;

import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.Position;
import javax.swing.text.View;
import javax.swing.text.html.HTML;

/**
 * One instance holds one current href and one saved cursor, and it must be registered as both
 * mouse listener and mouse motion listener on the component it serves.
 */
public class HyperlinkSupport extends MouseAdapter implements MouseMotionListener {
    //
    //  protected
    //
    /** Current Href, null if not in a Href. */
    protected String fCurrentHref;
    //--------------------------------------------------------------------------
    /** Cursor used before the hand cursor. */
    protected Cursor fSavedCursor;
    //
    //  private
    //
    //--------------------------------------------------------------------------
    /** Prevents creating every time we need this array. */
    private static Position.Bias[] fSharedBiasReturn = {Position.Bias.Forward};
    //--------------------------------------------------------------------------
    /**  Icon rectangle for painting. */
    private static Rectangle paintIconR = new Rectangle();
    //--------------------------------------------------------------------------
    /**  Text rectangle for painting. */
    private static Rectangle paintTextR = new Rectangle();
    //--------------------------------------------------------------------------
    /**  View rectangle for painting. */
    private static Rectangle paintViewR = new Rectangle();
    //--------------------------------------------------------------------------
    /**  View insets for painting. */
    private static Insets paintViewInsets = new Insets(0, 0, 0, 0);
    /**  Hyperlink listeners container. */
    private transient Vector fHyperlinkListeners;
    /**  Client property key of the label's rendering View. */
    private final static String VIEW_KEY;

    static {
        // decodes the client property key
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        VIEW_KEY = new String(chars).intern();
    }

    /**
     * Creates a support not attached to any component.
     */
    public HyperlinkSupport() {
        // No component is attached here, so the caller must add this object as mouse and mouse
        // motion listener itself.
        this(null, null);
    }

    /**
     * @param theTextComponent JComponent
     */
    public HyperlinkSupport(JComponent theTextComponent) {
        this(theTextComponent, null);
    }

    /**
     * @param theHyperlinkListener HyperlinkListener
     * @param theTextComponent JComponent
     */
    public HyperlinkSupport(JComponent theTextComponent, HyperlinkListener theHyperlinkListener) {
        if (theTextComponent != null) {
            theTextComponent.addMouseListener(this);
            theTextComponent.addMouseMotionListener(this);
        }
        if (theHyperlinkListener != null) {
            addHyperlinkListener(theHyperlinkListener);
        }
    }

    /**
     * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseDragged(MouseEvent event) {
        mouseMoved(event);
    }

    /**
     * Changes the cursor when over a href and sets currentHref.
     * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseMoved(MouseEvent event) {
        // A null href means the pointer is not over an anchor, which ends any current href.
        setCurrentHref((JComponent)event.getSource(), getHref(event));
    }

    /**
     * Checks whether the component currently shows the hand cursor.
     */
    protected boolean isHandCursor(JComponent component) {
        // Compares by reference, so this relies on getPredefinedCursor handing back its shared
        // HAND_CURSOR instance.
        return component.getCursor() == Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        // Clicks count only while an href is current, as set by the last move over the source.
        if (fCurrentHref != null) {
            if (((JComponent)event.getSource()).isEnabled()) {
                activateHref((JComponent)event.getSource());
            }
        }
    }

    /**
     * Leaves the current href.
     */
    @Override
    public void mouseExited(MouseEvent event) {
        setCurrentHref((JComponent)event.getSource(), null);
    }

    public String getCurrentHref() {
        return fCurrentHref;
    }

    public void setCurrentHref(JComponent comp, String href) {
        // Nothing fires when the href is unchanged, so moving within one anchor sends no repeated
        // ENTERED events.
        if (!StringUtils.equals(fCurrentHref, href)) {
            // Leaves before assigning, because createHyperlinkEvent reads fCurrentHref and EXITED
            // must carry the old href.
            if (fCurrentHref != null) {
                leaveHref(comp);
            }
            fCurrentHref = href;
            if (fCurrentHref != null) {
                enterHref(comp);
            }
            setHandCursor(comp, fCurrentHref != null);
        } // if
    }

    /**
     * @param type HyperlinkEvent.EventType
     * @param comp JComponent
     * @return HyperlinkEvent
     */
    protected HyperlinkEvent createHyperlinkEvent(JComponent comp, HyperlinkEvent.EventType type) {
        URL url = null;
        try {
            // A relative href such as "page.html" or "#top" makes the URL constructor throw, so
            // the event has a null URL and carries the href only as its description.
            url = new URL(fCurrentHref);
        } catch (Exception e) {
        }
        return new HyperlinkEvent(comp, type, url, fCurrentHref);
    }

    /**
     * Calls fireHyperlinkUpdate with a ENTERED-event.
     */
    protected void enterHref(JComponent comp) {
        fireHyperlinkUpdate(createHyperlinkEvent(comp, HyperlinkEvent.EventType.ENTERED));
    }

    /**
     * Calls fireHyperlinkUpdate with a EXITED-event.
     */
    protected void leaveHref(JComponent comp) {
        fireHyperlinkUpdate(createHyperlinkEvent(comp, HyperlinkEvent.EventType.EXITED));
    }

    /**
     * Calls fireHyperlinkUpdate with a ACTIVATED-event.
     */
    protected void activateHref(JComponent comp) {
        fireHyperlinkUpdate(createHyperlinkEvent(comp, HyperlinkEvent.EventType.ACTIVATED));
        // Clearing the href after ACTIVATED also fires EXITED and restores the cursor, so one
        // click yields ACTIVATED then EXITED.
        setCurrentHref(comp, null);
    }

    /**
     * @param comp
     * @param set
     */
    protected void setHandCursor(JComponent comp, boolean set) {
        // The cursor is saved only on the switch to the hand cursor, so repeated calls cannot
        // overwrite the saved cursor with the hand cursor.
        if (isHandCursor(comp) != set) {
            if (set) {
                fSavedCursor = comp.getCursor();
                comp.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            } else {
                comp.setCursor(fSavedCursor);
            }
        } // if
    }

    /**
     * The textRect can be calculated for JLabels at least.
     */
    protected Rectangle getPaintTextRect(JComponent comp) {
        if (comp instanceof JLabel) {
            JLabel label = (JLabel)comp;
            FontMetrics fm = label.getGraphics().getFontMetrics();
            // The shared static rectangles are reused on every call, and the returned paintTextR
            // is overwritten by the next call, so callers must use it at once.
            Insets insets = label.getInsets(paintViewInsets);
            paintViewR.x = insets.left;
            paintViewR.y = insets.top;
            // Example: a label 100 by 20 with insets of 2 on every side gives the view rectangle
            // (2, 2, 96, 16).
            paintViewR.width = label.getWidth() - (insets.left + insets.right);
            paintViewR.height = label.getHeight() - (insets.top + insets.bottom);
            // Icon and text rectangles are reset so that no value from an earlier layout leaks
            // into this one.
            paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
            paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;
            // The same Swing layout the label paints with places the text, so the hit test uses
            // the area where the text is drawn.
            layoutCL(label, fm, label.getText(), label.getIcon(), paintViewR, paintIconR, paintTextR);
            return paintTextR;
        }
        // Components other than labels use their whole area inside the insets as the text area.
        Insets insets = comp.getInsets();
        return new Rectangle(insets.left, insets.top, comp.getWidth() - insets.left - insets.right, comp.getHeight() - insets.top - insets.bottom);
    }

    /**
     * Lays out icon and text of the label into the given rectangles.
     * @return the clipped text
     */
    protected String layoutCL(JLabel label, FontMetrics fm, String text, Icon icon, Rectangle viewR, Rectangle iconR, Rectangle textR) {
        return SwingUtilities.layoutCompoundLabel(label, fm, text, icon, label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(),
            label.getHorizontalTextPosition(), viewR, iconR, textR, label.getIconTextGap());
    }

    /**
     * Finds the href of the anchor under the mouse position.
     * @param mouseEvent
     * @return the href, or null if none
     */
    protected String getHref(MouseEvent mouseEvent) {
        String retValue = null;
        final JComponent source = (JComponent)mouseEvent.getSource();
        // Without a View stored under this key the component has no rendered document to search,
        // and the result is null.
        View view = (View)source.getClientProperty(VIEW_KEY);
        if (view != null) {
            final Document document = view.getDocument();
            if (document != null) {  // e.g. HTMLDocument
                // Maps the mouse point to a character offset in the document, using the text
                // rectangle as the View's allocation.
                int position = view.viewToModel(mouseEvent.getX(), mouseEvent.getY(), getPaintTextRect(source), fSharedBiasReturn);
                final ElementIterator iterator = new ElementIterator(document);
                Element element;
                while ((element = iterator.next()) != null) {
                    if (element.isLeaf()) {
                        // End offsets are exclusive: for a leaf covering 5 to 12, offset 12 falls
                        // in the following leaf.
                        if ((position >= element.getStartOffset()) && (position < element.getEndOffset())) {
                            AttributeSet leafAttrSet = element.getAttributes();
                            // HTML documents store an anchor on its text as an attribute keyed by
                            // HTML.Tag.A, whose value is a set holding HREF.
                            AttributeSet anchorAttrSet = (AttributeSet)leafAttrSet.getAttribute(HTML.Tag.A);
                            if (anchorAttrSet != null) {
                                retValue = (String)anchorAttrSet.getAttribute(HTML.Attribute.HREF);
                            }
                            // Only the first leaf containing the offset decides, so plain text
                            // there returns null without checking further elements.
                            return retValue;
                        }
                    }
                } // end while
            }
        }
        return retValue;
    }

    public synchronized void removeHyperlinkListener(HyperlinkListener listener) {
        if ((fHyperlinkListeners != null) && fHyperlinkListeners.contains(listener)) {
            // Copy on write: a new Vector replaces the old one, so a fire loop already running
            // keeps iterating its unchanged snapshot.
            Vector newListeners = (Vector)fHyperlinkListeners.clone();
            newListeners.removeElement(listener);
            fHyperlinkListeners = newListeners;
        }
    }

    public synchronized void addHyperlinkListener(HyperlinkListener listener) {
        // The first listener creates a Vector of capacity 2, and a listener already present is not
        // added twice.
        Vector v = (fHyperlinkListeners == null) ? new Vector(2) : (Vector)fHyperlinkListeners.clone();
        if (!v.contains(listener)) {
            v.addElement(listener);
            fHyperlinkListeners = v;
        }
    }

    protected void fireHyperlinkUpdate(HyperlinkEvent e) {
        if (fHyperlinkListeners != null) {
            // The local reference pins the current snapshot, so listeners added or removed during
            // firing take effect from the next event.
            Vector listeners = fHyperlinkListeners;
            int n = listeners.size();
            for (int i = 0; i < n; i++) {
                HyperlinkListener hyperlinkListener = (HyperlinkListener)listeners.elementAt(i);
                hyperlinkListener.hyperlinkUpdate(e);
            }
        }
    }
}
