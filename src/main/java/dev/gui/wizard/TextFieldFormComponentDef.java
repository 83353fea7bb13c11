/*
 * Describes a text field entry for a wizard form. It carries the inherited name, hint, label,
 * component and required settings plus an optional mask. createFormComponent turns the description
 * into a TextFieldFormComponent that receives this object. The icon and the component name are the
 * same for every instance.
 */
package dev.gui.wizard;

import dev.gui.wizard.res.Images;

import javax.swing.Icon;

public class TextFieldFormComponentDef extends ValueFormComponentDef
{
  /**
   * Decoded once at class load and interned, then returned by getComponentName for every instance.
   */
  private static final String componentName = new String(decodeChars("")).intern();

  protected String fMask;

  public TextFieldFormComponentDef()
  {
  }

  public TextFieldFormComponentDef(String name, String hint)
  {
    super(name, hint);
  }

  public TextFieldFormComponentDef(String name, String hint, String label)
  {
    super(name, hint, label);
  }

  public TextFieldFormComponentDef(String name, String hint, String label, String component)
  {
    super(name, hint, label, component);
  }

  public TextFieldFormComponentDef(String name, String hint, String label, String component, boolean required)
  {
    super(name, hint, label, component, required);
  }

  public TextFieldFormComponentDef(String name, String hint, String label, String component, boolean required, String mask)
  {
    super(name, hint, label, component, required);
    // Only this constructor sets a mask; the others leave it null until setMask is called.
    fMask = mask;
  }

  public String getMask()
  {
    return fMask;
  }

  public void setMask(String mask)
  {
    fMask = mask;
  }

  public FormComponent createFormComponent()
  {
    return new TextFieldFormComponent(this);
  }

  public Icon getIcon()
  {
    return Images.TEXT_FIELD;
  }

  public String getComponentName()
  {
    return componentName;
  }
  /**
   * XORs each char of the toCharArray copy with one of five fixed values chosen by index modulo 5,
   * leaving the argument string unchanged.
   */
  private static char[] decodeChars(String s) { char[] a = s.toCharArray();
    for (int i = 0; a.length > i; ++i) {
      switch (i % 5) { case 0:
        a[i] = (char)(a[i] ^ 'z'); break;
      case 1:
        a[i] = (char)(a[i] ^ 0x1A); break;
      case 2:
        a[i] = (char)(a[i] ^ 'k'); break;
      case 3:
        a[i] = (char)(a[i] ^ '\t'); break;
      default:
        a[i] = (char)(a[i] ^ '\t');
      }
    }
    return a;
  }
}
