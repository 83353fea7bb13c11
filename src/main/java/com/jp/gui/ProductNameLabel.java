/*
 * Product-name label that turns every font set on it into a bold font one point larger.
 */
package com.jp.gui;

import java.awt.Font;

import javax.swing.JLabel;

class ProductNameLabel extends JLabel
{
	private final AboutPanel owner;

	ProductNameLabel(AboutPanel owner)
	{
		this.owner = owner;
	}
															
	public void setFont(Font f)
	{
		super.setFont(f.deriveFont(Font.BOLD, f.getSize() + 1));
	}
}
