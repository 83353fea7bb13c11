/*
 * Checks that the one-argument loadImageIcon finds an application icon by its absolute classpath
 * path.
 */
package dev.gui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class ResourceUtilsTest {
	@Test
	public void oneArgumentIconLoadFindsApplicationResources() {
		assertNotNull(ResourceUtils.loadImageIcon("/dev/gui/wizard/res/text_field.png"));
	}
}
