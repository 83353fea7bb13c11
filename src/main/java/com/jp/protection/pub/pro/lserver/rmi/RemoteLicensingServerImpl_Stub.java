/*
 * Client-side RMI proxy that forwards two remote calls through the RemoteRef it is built with. The
 * static block resolves both Method objects by reflection once, from names decoded through
 * decodeChars then decodeString. Each call hands ref.invoke the Method, its argument array and a
 * fixed hash. RuntimeException and RemoteException pass through, and other exceptions are wrapped
 * in UnexpectedException.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

public final class RemoteLicensingServerImpl_Stub extends RemoteStub implements RemoteLicensingServer, Remote {

	private static final long serialVersionUID = 2L;

	private static Method createLicensingServiceMethod;

	private static Method releaseLicensingServiceMethod;

	/**
	 * Class cache filled lazily by the ternaries below, so each Class.forName runs at most once.
	 */
	static Class remoteServerClass;
	static Class stringClass;
	static Class mapClass;

	/**
	 * Index 1 is the NoSuchMethodError message; index 0 is used for wrapped unexpected exceptions.
	 */
	private static final String[] errorMessages;
	static {
		errorMessages=new String[]{decodeString(decodeChars("")),decodeString(decodeChars(""))};
		try {
			Class<RemoteLicensingServer> clazz=(remoteServerClass!=null?remoteServerClass:(remoteServerClass=RemoteLicensingServerImpl_Stub.<RemoteLicensingServer>classForName(decodeString(decodeChars("")))));
			createLicensingServiceMethod = clazz.getMethod(decodeString(decodeChars("")), new Class[] { (mapClass!=null?mapClass:(mapClass=RemoteLicensingServerImpl_Stub.<Map>classForName(decodeString(decodeChars("")))))});
			clazz=(remoteServerClass!=null?remoteServerClass:(remoteServerClass=RemoteLicensingServerImpl_Stub.<RemoteLicensingServer>classForName(decodeString(decodeChars("")))));
			releaseLicensingServiceMethod=clazz.getMethod(decodeString(decodeChars("")), new Class[]{(stringClass!=null?stringClass:(stringClass=RemoteLicensingServerImpl_Stub.<String>classForName(decodeString(decodeChars("")))))});
		} catch (NoSuchMethodException e) {
			// A missing method becomes an Error, so the class fails to initialize.
			throw new NoSuchMethodError(errorMessages[1]);
		}
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Rethrown as an Error because a static initializer cannot throw checked exceptions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public RemoteLicensingServerImpl_Stub(RemoteRef ref) {
		super(ref);
	}

	public RemoteLicensingService createLicensingService(Map arg0) throws RemoteException {
		try {
			// The long is the method hash identifying the operation; the cast throws
			// ClassCastException if the reply has another type.
			Object tmpResult=ref.invoke(this, createLicensingServiceMethod, new Object[]{arg0},6854007728908301758L);
			return (RemoteLicensingService) tmpResult;
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(errorMessages[0], e);
		}
	}

	public void releaseLicensingService(String arg0) throws RemoteException {
		try {
			ref.invoke(this, releaseLicensingServiceMethod, new Object[]{arg0}, -2278894085064325981L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException(errorMessages[0], e);
		}
	}

	// First decoding stage: single-character strings get their only char masked.
    private static char[] decodeChars(String clearString) {
		char [] charArray=clearString.toCharArray();
		if (charArray.length == 1) {
			// A one-char string is thus XORed twice: with 0x6b here, then with 96 at index 0.
			charArray[0]^=0x6b;
		}
		return charArray;
	}

	// Second decoding stage: XOR every char with a repeating five-value key.
	private static String decodeString(char[] encoded) {
		for (int i=0;i<encoded.length;i++) {
			// The key cycles by i%5; for example i=7 gives 7%5=2, so 82.
			encoded[i]^=(i%5==0?96:(i%5==1?106:(i%5==2?82:(i%5==3?9:107))));
		}
		return new String(encoded).intern();
	}
}
