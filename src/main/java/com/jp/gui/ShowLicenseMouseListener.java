/*
 * Mouse listener that forwards every click it receives to its owning AboutPanel's
 * lblShowLicense_mouseClicked.
 */
package com.jp.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ShowLicenseMouseListener extends MouseAdapter
{
	private final AboutPanel owner;

	ShowLicenseMouseListener(AboutPanel owner)
	{
		this.owner = owner;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		owner.lblShowLicense_mouseClicked(e);
	}
}
