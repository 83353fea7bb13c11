/*
 * Acts as the client-side RMI proxy for the remote licensing service. Each interface method packs
 * its arguments into an Object array and forwards them, with a fixed per-method hash, through the
 * inherited RemoteRef. The static initializer resolves the remote interface's Method objects once,
 * by reflection, and every forwarding method relies on those fields being set. Class names, method
 * names and error messages are produced at class load by passing a string through unscramble and
 * then decode. Checked failures other than RemoteException reach callers wrapped in
 * UnexpectedException.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;

import dev.util.StringUtils;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Map;

/**
 * Client-side RMI stub for RemoteLicensingService.
 */
public final class RemoteLicensingServiceImpl_Stub
	extends RemoteStub
	implements RemoteLicensingService, Remote
{
	/** Serial Version id. */
	@SuppressWarnings( "unused" )
	private static final long serialVersionUID = 2L;

	// ----------------------------------------------------------------------------------------------------------------
	// Fields
	// ----------------------------------------------------------------------------------------------------------------

	private static Method getLicenseMethod;

	/**
	 * Like the other Method fields, this is set once in the static initializer and passed to
	 * RemoteRef.invoke to identify the call. If resolution fails, the class fails to initialize,
	 * so no stub method ever runs with a null Method.
	 */
	private static Method canLockLicenseMethod;

	private static Method unlockLicenseMethod;

	private static Method lockLicenseMethod;

	private static Method confirmLicenseLockMethod;

	private static Method getTimeoutMethod;

	private static Method getTicketMethod;

	/**
	 * These Class caches are filled lazily inside the static initializer. Each ternary there loads
	 * the class on first use and reuses the cached object afterwards, so a type shared by several
	 * method signatures is looked up only once.
	 */
	static Class licenseRequestClass;

	static Class remoteLicensingServiceClass;

	static Class stringClass;

	static Class mapClass;

	/** Scrambled error messages. */
	private static final String strings[] = {
			decode( unscramble( "" ) ), decode( unscramble( "" ) )
	};

	// ----------------------------------------------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------------------------------------------

	/**
	 * RemoteLicensingServiceImpl_Stub constructor
	 */
	public RemoteLicensingServiceImpl_Stub( RemoteRef ref )
	{
		// RemoteStub stores this RemoteRef, and it becomes the inherited ref field that every
		// invocation below goes through.
		super( ref );
	}
	

	// ----------------------------------------------------------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------------------------------------------------------
	
	public LicensingServiceResult canLockLicense( LicenseData.Request request, Map parameters )
		throws RemoteException
	{
		try
		{
			// The long argument is the method hash the RMI runtime sends with the call. It must
			// match the hash the server computes for the same interface method, or the server
			// cannot dispatch the call.
			return ( LicensingServiceResult )ref.invoke( this, canLockLicenseMethod, new Object[] {
					request, parameters
			}, -4015216711165045558L );
		}
		catch( RuntimeException e )
		{
			// Runtime and remote exceptions are rethrown unchanged. The catch order matters,
			// because the final catch of Exception would otherwise swallow them too.
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			// Any other checked exception, which the interface method does not declare, is wrapped
			// in UnexpectedException. That class is a RemoteException subtype, so it fits the
			// throws clause.
			throw new UnexpectedException( strings[0], e );
		}
	}
	
	public LicensingServiceResult confirmLicenseLock( String lockToken, Map parameters )
		throws RemoteException
	{
		try
		{
			return ( LicensingServiceResult )ref.invoke( this, confirmLicenseLockMethod, new Object[] {
					lockToken, parameters
			}, 4289758994790440069L );
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
	}
	
	public LicensingServiceResult.LicenseResult getLicense( LicenseData.Request request, Map parameters, int version )
		throws RemoteException
	{
		boolean state = RmiLicensingServiceProvider.LicensingServiceImpl.printEmptyLine;
		LicensingServiceResult.LicenseResult result;
		
		try
		{
			// The int version is boxed because invoke only accepts an Object array. The argument
			// order must match the parameter order of the resolved Method.
			result = ( LicensingServiceResult.LicenseResult )ref.invoke( this, getLicenseMethod, new Object[] {
					request, parameters, new Integer( version )
			}, -6113105457376856239L );
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
		
		if( StringUtils.flag )
		{
			RmiLicensingServiceProvider.LicensingServiceImpl.printEmptyLine = !state;
		}
		return result;
	}
	
	public String getTicket()
		throws RemoteException
	{
		try
		{
			// Null stands for an empty argument list, since this remote method takes no
			// parameters.
			return ( String )ref.invoke( this, getTicketMethod, null, 4572737807391544267L );
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
	}
	
	public long getTimeout()
		throws RemoteException
	{
		try
		{
			// The primitive long return arrives boxed as a Long and is unboxed here. A null reply
			// would raise a NullPointerException, which the RuntimeException branch rethrows.
			return ( ( Long )ref.invoke( this, getTimeoutMethod, null, 7385521208972423806L ) ).longValue();
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
	}
	
	public LicensingServiceResult lockLicense( LicenseData.Request request, Map parameters )
		throws RemoteException
	{
		try
		{
			return ( LicensingServiceResult )ref.invoke( this, lockLicenseMethod, new Object[] {
					request, parameters
			}, 4376350761089218872L );
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
	}
	
	public LicensingServiceResult unlockLicense( String lockToken, Map parameters )
		throws RemoteException
	{
		try
		{
			return ( LicensingServiceResult )ref.invoke( this, unlockLicenseMethod, new Object[] {
					lockToken, parameters
			}, 8432014880176413130L );
		}
		catch( RuntimeException e )
		{
			throw e;
		}
		catch( RemoteException e )
		{
			throw e;
		}
		catch( Exception e )
		{
			throw new UnexpectedException( strings[0], e );
		}
	}	

	/**
	 * Gets the class object for the Class name received.
	 */
	static Class classForName( String name )
	{
		try
		{
			// Converts the checked ClassNotFoundException into NoClassDefFoundError, keeping its
			// message, so it can escape the static initializer and stop the class from
			// initializing.
			return Class.forName( name );
		}
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}

	// Resolves the remote interface methods, caching each looked-up class.
	static
	{
		try
		{
			// Each lookup fetches the public method from the interface by name and exact parameter
			// types. Further down, Integer.TYPE stands for the primitive int parameter of
			// getLicense.
			canLockLicenseMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {
					( licenseRequestClass != null? licenseRequestClass : ( licenseRequestClass = classForName( decode( unscramble( "" ) ) ) ) ),
							( mapClass != null? mapClass : ( mapClass = classForName( decode( unscramble( "" ) ) ) ) )
			} );
			confirmLicenseLockMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {
					( stringClass != null? stringClass : ( stringClass = classForName( decode( unscramble( "" ) ) ) ) ),
							( mapClass != null? mapClass : ( mapClass = classForName( decode( unscramble( "" ) ) ) ) )
			} );
			getLicenseMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {
					( licenseRequestClass != null? licenseRequestClass : ( licenseRequestClass = classForName( decode( unscramble( "" ) ) ) ) ),
							( mapClass != null? mapClass : ( mapClass = classForName( decode( unscramble( "" ) ) ) ) ), Integer.TYPE
			} );
			getTicketMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {} );
			getTimeoutMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {} );
			lockLicenseMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {
					( licenseRequestClass != null? licenseRequestClass : ( licenseRequestClass = classForName( decode( unscramble( "" ) ) ) ) ),
							( mapClass != null? mapClass : ( mapClass = classForName( decode( unscramble( "" ) ) ) ) )
			} );
			unlockLicenseMethod = ( remoteLicensingServiceClass != null? remoteLicensingServiceClass : ( remoteLicensingServiceClass = classForName( decode( unscramble( "" ) ) ) ) ).getMethod( decode( unscramble( "" ) ), new Class[] {
					( stringClass != null? stringClass : ( stringClass = classForName( decode( unscramble( "" ) ) ) ) ),
							( mapClass != null? mapClass : ( mapClass = classForName( decode( unscramble( "" ) ) ) ) )
			} );
		}
		catch( NoSuchMethodException e )
		{
			// Static initializers run in textual order, so the strings array is already filled
			// when this message is read. The error aborts class initialization.
			throw new NoSuchMethodError( strings[1] );
		}
	}
	
	private static char[] unscramble( String scrambled )
	{
		// Only a one-character input is changed, by XOR of that char with 0x5f; for example, 'A'
		// (0x41) becomes 0x1E. Empty or longer inputs are returned unchanged. The loop exits on
		// its first pass in every branch.
		char chars[] = scrambled.toCharArray();
		do
		{
			if( chars.length >= 2 )
			{
				break;
			}
			if( chars.length == 0 )
			{
				break;
			}
			chars[0] ^= 0x5f;
			break;
		}
		while( true );
		return chars;
	}

	private static String decode( char q[] )
	{
		// Each char is XORed in place with a key char chosen by its index modulo 5, so the key
		// repeats every five positions. For example, index 7 gives 7 % 5 = 2 and uses '\032'.
		// Because XOR with the same key undoes itself, running the loop again over the same array
		// restores it. The caller's array is overwritten.
		int length = q.length;
		int i = 0;
		while( i < length )
		{
			char c2;
			switch( i
					% 5 )
			{
				case 0:
					c2 = 'k';
					break;

				case 1:
					c2 = '=';
					break;

				case 2:
					c2 = '\032';
					break;

				case 3:
					c2 = '-';
					break;

				default:
					c2 = '_';
					break;
			}
			q[i] = ( char )( q[i] ^ c2 );
			i++;
		}
		// intern returns the canonical pooled String, so equal decoded names share one instance.
		return new String( q ).intern();
	}
}
