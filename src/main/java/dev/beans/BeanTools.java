package dev.beans;

import dev.lang.NestedException;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

/** Java bean helpers. */
public class BeanTools {

	/**
	 * Copies the named properties from the source bean to the target bean.
	 * A null source copies nothing; a name that the source cannot read or the
	 * target cannot write is skipped.
	 */
	public static void beanCopy(Object aSource, Object aTarget, String[] aPropertyNames) {
		if (aSource == null) {
			return;
		}
		try {
			for (int i = 0; i < aPropertyNames.length; i++) {
				Method getter = getAccessor(aSource, aPropertyNames[i], true);
				// Introspects both beans for each property. Names must match exactly, e.g.
				// "licenseNumber" for getLicenseNumber.
				Method setter = getAccessor(aTarget, aPropertyNames[i], false);
				if (getter != null && setter != null) {
					// The value is passed as read, without conversion. A type mismatch makes
					// invoke throw.
					setter.invoke(aTarget, getter.invoke(aSource));
				}
			}
		} catch (Exception e) {
			// Properties copied before the failure stay set on the target.
			throw new NestedException(e);
		}
	}

	/** The getter (read) or setter of the named property of the bean, or null. */
	private static Method getAccessor(Object aBean, String aName, boolean aRead) throws IntrospectionException {
		PropertyDescriptor[] properties = Introspector.getBeanInfo(aBean.getClass()).getPropertyDescriptors();
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].getName().equals(aName)) {
				return aRead ? properties[i].getReadMethod() : properties[i].getWriteMethod();
			}
		}
		return null;
	}
}
