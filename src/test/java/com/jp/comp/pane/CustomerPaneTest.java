package com.jp.comp.pane;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import dev.entities.Customer;
import dev.gui.DialogCloser;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;

/** The customer form: a Customer goes in and comes out, and a required field left blank is flagged. */
public class CustomerPaneTest {
	@Rule
	public DialogCloser closer = new DialogCloser();

	static Customer customer() {
		Customer customer = new Customer();
		customer.setFirstName("Ada");
		customer.setLastName("Lovelace");
		customer.setTitle("Dr");
		customer.setCompany("Analytical Engines");
		customer.setPhone("+44 20 7946 0000");
		customer.setEmail("ada@example.org");
		customer.setAddress("12 St James's Square");
		customer.setCity("London");
		customer.setZip("SW1Y 4JH");
		// the state combo box is enabled for no country (its country names are hidden strings): state stays null
		customer.setCountry(new Locale("", "GB").getDisplayCountry());
		return customer;
	}

	@Test
	public void customerRoundTripsThroughTheForm() throws Exception {
		Customer customer = customer();
		CustomerPane pane = new CustomerPane();
		pane.toForm(customer);
		Customer copy = new Customer();
		pane.fromForm(copy);
		// Every listed property must come back equal; the property name is the assertion message,
		// so a field the form drops is named.
		for (String property : Customer.PROPERTIES) {
			Method getter = new PropertyDescriptor(property, Customer.class).getReadMethod();
			assertEquals(property, getter.invoke(customer), getter.invoke(copy));
		}
	}

	@Test
	public void checkValidFlagsABlankRequiredField() {
		Customer customer = customer();
		// Only spaces: a required field holding whitespace counts as blank.
		customer.setLastName("   ");
		CustomerPane pane = new CustomerPane();
		pane.toForm(customer);
		assertFalse(pane.checkValid());
		// checkValid remembers the field that failed, here the last name.
		assertSame(pane.edtLastName, pane.fInvalidComponent);
		// The failed check shows exactly one dialog, which the rule closes.
		assertEquals(asList("JDialog"), closer.events);
	}
}
