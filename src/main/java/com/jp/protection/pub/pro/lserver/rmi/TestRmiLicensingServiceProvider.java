/*
 * Runs a JUnit scenario against the RMI licensing provider through
 * LicensingServiceProviderFactory. Class initialization registers the provider class with the
 * factory; setUp creates a provider by name and turns on lock confirmation, and tearDown releases
 * it. testLicenseLock drives one request through canLockLicense and lockLicense and, when the
 * first check succeeds, a second check, confirmation, unlock and a final check, printing each
 * result instead of asserting it. Label and data text comes from the strings table, built at class
 * initialization by the two decode overloads applied in turn.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicenseDataImpl;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.LicensingServiceResultImpl;

import dev.util.StringUtils;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.HashMap;

import junit.framework.TestCase;

public class TestRmiLicensingServiceProvider
                                            extends
                                            TestCase
{

        /**
         * Provider under test, replaced in each setUp and released and cleared in tearDown.
         */
        protected LicensingServiceProvider fLicensingServiceProvider;
        /**
         * Cache for the provider class, filled on first use inside the static block.
         */
        static Class rmiProviderClass;

        /**
         * Runs before strings is assigned, because strings is declared later in the class; this
         * block therefore decodes its own constants and must not read strings, which would still
         * be null.
         */
        static
        {
            try
            {
                // Registering in a static initializer makes the provider available once, before
                // any test's setUp asks the factory for it.
                LicensingServiceProviderFactory.getInstance()
                                                             .registerProvider(decode(decode("")),
                                                                               (rmiProviderClass != null ? rmiProviderClass
                                                                                       : (rmiProviderClass = classForName(decode(decode(""))))),
                                                                               null, true);
            }
            catch (Exception e)
            {
                // Only Exception is caught; a NoClassDefFoundError from classForName is an Error,
                // so it escapes and class initialization fails.
                e.printStackTrace();
            }
        }

        protected void setUp() throws Exception
        {
            super.setUp();
            // The cast below requires the factory to return a BasicLicensingServiceProvider;
            // anything else fails setUp with ClassCastException.
            fLicensingServiceProvider = LicensingServiceProviderFactory
                                                                       .getInstance()
                                                                       .createProvider(strings[12],
                                                                                       null);

            ((BasicLicensingServiceProvider) fLicensingServiceProvider)
                                                                       .setConfirmLicenseLocks(true,
                                                                                               null);

        }

        protected void tearDown() throws Exception
        {
            // JUnit calls tearDown after each test method even when the test fails, so the
            // provider is released in either case.
            fLicensingServiceProvider.release();
            fLicensingServiceProvider = null;
            super.tearDown();
        }

        /**
         * Prints a label and the result code's text on one line; a message, when present, ends the
         * line, and printEmptyLine then adds a blank line. Without a message an empty println ends
         * the line.
         */
        protected void print(LicensingServiceResult result)
        {
            System.out.print(strings[9]
                                       + LicensingServiceResultImpl.getResultStr(result
                                                                                                      .getResult()));
            if (result.getMessage() != null)
            {
                System.out.println(strings[8] + result.getMessage());
                if (RmiLicensingServiceProvider.LicensingServiceImpl.printEmptyLine)
                    System.out.println("");
            }
            else
                System.out.println("");
        }

        public void testLicenseLockFloating() throws RemoteException
        {
            LicenseDataImpl.RequestImpl request = createRequest();

            // The model value 4 is passed as is, and no wait is requested between lock checks.
            request.setUserLicensingModel(4);
            testLicenseLock(request, false);
        }

        protected void testLicenseLock(LicenseData.Request request, boolean waitAfterSecondCanLockLicense)
                                                                                             throws RemoteException
        {
            // The static flag is read at entry, so the toggle at the end depends on its value
            // before the scenario ran.
            boolean oldEmptyLine = RmiLicensingServiceProvider.LicensingServiceImpl.printEmptyLine;

            String ipAddress = null;
            try
            {
                // If the local address can't be found, the stack trace is printed and ipAddress
                // stays null, so null goes into both attribute maps.
                ipAddress = InetAddress.getLocalHost().getHostAddress();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The same key and address are sent once when creating services and again with every
            // service call.
            HashMap serviceAttrs = new HashMap();
            serviceAttrs.put(strings[1], ipAddress);

            LicensingService licensingService = fLicensingServiceProvider
                                                                         .createLicensingService(serviceAttrs);
            // A second service is made with the same attributes; the finally block releases it
            // along with the first.
            LicensingService licensingService1 = fLicensingServiceProvider
                                                                          .createLicensingService(serviceAttrs);

            // Only the first service is checked for null; it is the one every step below uses.
            assertTrue(strings[7], licensingService != null);
            try
            {
                HashMap attrs = new HashMap();
                attrs.put(strings[1], ipAddress);

                System.out.println(strings[6]);
                // This first check's result decides whether the later steps run at all.
                LicensingServiceResult serviceResult = licensingService.canLockLicense(request,
                                                                                       attrs);
                print(serviceResult);
                System.out.println(strings[0]);

                System.out.println(strings[2]);
                // The lock is attempted whatever the check returned, and its ticket is what
                // confirm and unlock use below.
                LicensingServiceResult lockResult = licensingService
                                                                    .lockLicense(request,
                                                                                 attrs);
                print(lockResult);
                System.out.println(strings[0]);

                // Branches on the first canLockLicense result, not on lockResult, so a failed lock
                // after a successful check still runs confirm and unlock with lockResult's ticket.
                if (serviceResult.getResult() == LicensingServiceResult.RESULT_SUCCESS)
                {
                    if (waitAfterSecondCanLockLicense)
                    {
                        try
                        {
                            System.out
                                      .println(strings[3]);
                            // Waits 70 seconds (70 * 1000 ms); any exception, such as an
                            // interrupt, just ends the wait early.
                            Thread.sleep(70 * 1000);
                        }
                        catch (Exception e)
                        {
                        }
                    }

                    {
                        System.out.println(strings[6]);
                        // Checks again after the lock attempt and before confirmation.
                        LicensingServiceResult canLockResult = licensingService
                                                                                .canLockLicense(request,
                                                                                                attrs);
                        print(canLockResult);
                        System.out.println(strings[0]);
                    }

                    {
                        System.out.println(strings[5]);
                        // Confirmation uses the ticket returned by lockLicense; setUp enabled lock
                        // confirmation on the provider.
                        LicensingServiceResult confirmResult = licensingService
                                                                                .confirmLicenseLock(lockResult
                                                                                                              .getTicket(),
                                                                                                    attrs);
                        print(confirmResult);
                        System.out.println(strings[0]);
                    }

                    {
                        System.out.println(strings[4]);
                        // Unlocks the same ticket, so the final canLockLicense shows the state
                        // after the unlock.
                        LicensingServiceResult unlockResult = licensingService
                                                                                .unlockLicense(lockResult
                                                                                                         .getTicket(),
                                                                                               attrs);
                        print(unlockResult);
                        System.out.println(strings[0]);
                    }

                    {
                        System.out.println(strings[6]);
                        LicensingServiceResult canLockResult = licensingService
                                                                                .canLockLicense(request,
                                                                                                attrs);
                        print(canLockResult);
                        System.out.println(strings[0]);
                    }
                }
            }
            finally
            {
                // Runs even if a step throws, releasing the second service first and then the
                // first.
                fLicensingServiceProvider.releaseLicensingService(licensingService1);
                fLicensingServiceProvider.releaseLicensingService(licensingService);
            }
            if (oldEmptyLine)
                StringUtils.flag = !StringUtils.flag;

        }

        /**
         * Builds a request for one copy, with license number and product taken from the strings
         * table; callers set the licensing model themselves.
         */
        protected LicenseDataImpl.RequestImpl createRequest()
        {
            LicenseDataImpl.RequestImpl request = new LicenseDataImpl.RequestImpl();

            request.setLicenseNumber(strings[10]);
            request.setProduct(strings[11]);
            request.setNumberCopies(1);

            return request;
        }

        /**
         * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can sit
         * inside an expression in the static block.
         */
        static Class classForName(String name)
        {
            try
            {
                return Class.forName(name);
            }
            catch (ClassNotFoundException e)
            {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }

        // First decoding step: a single-character constant gets its character XOR-ed
        private static char[] decode(String encoded)
        {
            // Only a one-character input is changed here; inputs of any other length pass to the
            // second step unchanged.
            char[] chars = encoded.toCharArray();
            if (chars.length == 1)
            {
                chars[0] ^= 0x79;
            }
            return chars;
        }

        // Second decoding step: XOR with a rotating five-value key
        private static String decode(char[] chars)
        {
            // Modifies the array in place; the first step already returned a new array from
            // toCharArray, so no string passed in by a caller changes.
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 6;
                        break;
                    case 2:
                        key = 91;
                        break;
                    case 3:
                        key = 8;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning lets equal decoded constants share one String instance.
            return new String(chars).intern();
        }

        /**
         * Assigned after the registration block in textual order; setUp and the test methods run
         * only after class initialization completes, so they always see the table filled.
         */
        private static final String[] strings = { decode(decode("")),
                decode(decode("")), decode(decode("")),
                decode(decode("")),
                decode(decode("")),
                decode(decode("")),
                decode(decode("")),
                decode(decode("")),
                decode(decode("")), decode(decode("")),
                decode(decode("")), decode(decode("")),
                decode(decode("")) };

}
