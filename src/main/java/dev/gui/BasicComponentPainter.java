package dev.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Painter of a box of getWidth x getHeight, placed at the leading or trailing side of the component
 * (inside its insets, fGap away from the edge) and centred vertically.
 */
public abstract class BasicComponentPainter implements ComponentPainter {
	/** Width of the painted box, used unless getWidth is overridden. */
	protected int fWidth;
	/** Gap between the box and the component edge. */
	protected int fGap;
	/** Height of the painted box, used unless getHeight is overridden. */
	protected int fHeight;
	/** True to paint at the trailing (right) side. */
	protected boolean fTrailing;

	/**
	 * The defaults give a zero-sized box at the trailing side, so subclasses override getWidth and
	 * getHeight or use the other constructor.
	 */
	public BasicComponentPainter() {
		this(0, 0, 0, true);
	}

	public BasicComponentPainter(int width, int gap, int height, boolean trailing) {
		fWidth = width;
		fGap = gap;
		fHeight = height;
		fTrailing = trailing;
	}

	public int getWidth(Graphics g, Component c) {
		return fWidth;
	}

	public int getHeight(Graphics g, Component c) {
		return fHeight;
	}

	/**
	 * Positions the box and lets paintImpl paint into it (origin at the box corner).
	 */
	public void paint(Graphics g, Component c) {
		int width = getWidth(g, c);
		int height = getHeight(g, c);
		// Only containers have insets; any other component places the box against its bare edges.
		Insets insets = c instanceof Container ? ((Container)c).getInsets() : new Insets(0, 0, 0, 0);
		// Example: a component 100 wide, with right inset 2, gap 4 and a box 16 wide, gives x =
		// 100 - 2 - 4 - 16 = 78. fTrailing means the right edge whatever the component
		// orientation.
		int x = fTrailing ? c.getWidth() - insets.right - fGap - width : insets.left + fGap;
		// Vertical insets are ignored, and an odd difference is rounded down.
		int y = (c.getHeight() - height) / 2;
		// The child Graphics is clipped to the box and is disposed even when paintImpl throws.
		Graphics box = g.create(x, y, width, height);
		try {
			paintImpl(box, c);
		} finally {
			box.dispose();
		}
	}

	/** Paints the box content; (0,0) is the top left corner of the box. */
	protected abstract void paintImpl(Graphics g, Component c);
}
