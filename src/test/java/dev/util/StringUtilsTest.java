/*
 * JUnit 4 tests pin down StringUtils through example inputs: splitting text at a separator
 * character, trimming whitespace from one end only, and finding a substring in a char array from a
 * start index.
 */
package dev.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** StringUtils: splitting, one-sided trimming and searching in char arrays. */
public class StringUtilsTest {
	@Test
	public void parseStringSplitsAtTheSeparatorAndTrimsEachPart() {
		// Adjacent separators yield an empty part, and each part loses its surrounding spaces.
		assertArrayEquals(new String[] {"a", "b c", "", "d"}, StringUtils.parseString(" a ;b c;; d ", ';'));
	}

	@Test
	public void parseStringKeepsTextWithoutSeparatorAsItIsAndGivesNullForNoText() {
		// Without any separator the whole input returns untrimmed.
		assertArrayEquals(new String[] {" a b "}, StringUtils.parseString(" a b ", ';'));
		assertNull(StringUtils.parseString("", ';'));
		assertNull(StringUtils.parseString(null, ';'));
	}

	@Test
	public void trimLeadingAndTrimTrailingCutOneSideOnly() {
		assertEquals("a b \t\n", StringUtils.trimLeading(" \t\na b \t\n"));
		assertEquals(" \t\na b", StringUtils.trimTrailing(" \t\na b \t\n"));
		assertEquals("", StringUtils.trimLeading(" \t "));
		assertEquals("", StringUtils.trimTrailing(" \t "));
	}

	@Test
	public void indexOfFindsTheTargetFromTheGivenIndex() {
		assertEquals(3, StringUtils.indexOf("abcabd".toCharArray(), "abd"));
		assertEquals(6, StringUtils.indexOf("abcabcab".toCharArray(), "ab", 6));
	}

	@Test
	public void indexOfAnswersMinusOneWhenAbsentAndBoundsTheStartIndex() {
		char[] source = "abcab".toCharArray();
		assertEquals(-1, StringUtils.indexOf(source, "abd"));
		assertEquals(-1, StringUtils.indexOf(source, "abc", 1));
		// A negative start index behaves like zero.
		assertEquals(0, StringUtils.indexOf(source, "a", -3));
		assertEquals(2, StringUtils.indexOf(source, "", 2));
		// An empty target matches at index 2 but not at 5, the array length, which gives -1.
		assertEquals(-1, StringUtils.indexOf(source, "", 5));
		assertEquals(0, StringUtils.indexOf(new char[0], ""));
	}
}
