/*
 * Connects the licensing layer to a remote licensing server over Java RMI. The provider looks up a
 * RemoteLicensingServer stub at a URL built from its address and caches it. For each licensing
 * service it creates, it asks that server for a RemoteLicensingService and wraps it in
 * LicensingServiceImpl, which forwards each call and rethrows remote failures as unchecked
 * RuntimeExceptions. Releasing a service reads the remote service's ticket and hands it back to
 * the same cached server stub, so creation and release share one lookup.
 */
package com.jp.protection.pub.pro.lserver.rmi;

import com.jp.protection.pub.pro.lserver.BasicLicensingServiceProvider;
import com.jp.protection.pub.pro.lserver.LicenseData;
import com.jp.protection.pub.pro.lserver.LicensingService;
import com.jp.protection.pub.pro.lserver.LicensingServiceResult;
import com.jp.protection.pub.pro.lserver.TimeoutHolder;

import dev.util.StringUtils;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class RmiLicensingServiceProvider
                                            extends
                                            BasicLicensingServiceProvider
{

        /**
         * Index 0 is the message for a missing address and index 1 is the pattern behind
         * URL_FORMAT; both are built first in textual order, so strings[1] is ready when
         * URL_FORMAT is initialized.
         */
        private static final String[] strings = { decode(""), decode("") };

        /**
         * Formatted in getRemoteLicensingServer with a one-element array holding the configured
         * address.
         */
        public static final MessageFormat URL_FORMAT = new MessageFormat(strings[1]);

        /**
         * Adapter that lets a remote service be used through the local LicensingService and
         * TimeoutHolder interfaces; it holds only the stub, so each method is a single remote
         * call.
         */
        public static class LicensingServiceImpl
                                                implements
                                                LicensingService,
                                                TimeoutHolder
        {

                /**
                 * Remote stub handed out by the server; its ticket is what
                 * releaseLicensingServiceImpl sends back to the server.
                 */
                protected RemoteLicensingService fRemoteLicensingService;

                public LicensingServiceImpl(RemoteLicensingService remoteLicensingService)
                {
                    fRemoteLicensingService = remoteLicensingService;
                }

                public RemoteLicensingService getRemoteLicensingService()
                {
                    return fRemoteLicensingService;
                }

                public LicensingServiceResult.LicenseResult getLicense(LicenseData.Request request,
                                                                       Map attributes)
                {
                    try
                    {
                        // This adapter passes -1 as the third argument on every call, and callers
                        // of getLicense cannot choose another value.
                        return fRemoteLicensingService
                                                      .getLicense(request, attributes, -1);
                    }
                    catch (RemoteException e)
                    {
                        // The RemoteException is kept as the cause, so callers see network
                        // failures only as unchecked runtime errors.
                        throw new RuntimeException(e);
                    }
                }

                public LicensingServiceResult confirmLicenseLock(String ticket,
                                                                 Map attributes)
                {
                    try
                    {
                        return fRemoteLicensingService.confirmLicenseLock(ticket,
                                                                          attributes);
                    }
                    catch (RemoteException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                public LicensingServiceResult unlockLicense(String ticket, Map attributes)
                {
                    try
                    {
                        return fRemoteLicensingService.unlockLicense(ticket, attributes);
                    }
                    catch (RemoteException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                public long getTimeout()
                {
                    try
                    {
                        // Unlike the other methods this catches every Exception, so any checked or
                        // runtime failure from the stub arrives wrapped in a RuntimeException.
                        return fRemoteLicensingService.getTimeout();
                    }
                    catch (Exception e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                public LicensingServiceResult lockLicense(LicenseData.Request request, Map attributes)
                {
                    try
                    {
                        return fRemoteLicensingService.lockLicense(request, attributes);
                    }
                    catch (RemoteException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                public LicensingServiceResult canLockLicense(LicenseData.Request request, Map attributes)
                {
                    try
                    {
                        return fRemoteLicensingService.canLockLicense(request,
                                                                                   attributes);
                    }
                    catch (RemoteException e)
                    {
                        throw new RuntimeException(e);
                    }
                }

                /**
                 * Static flag read by the test's print method to decide whether a blank line
                 * follows a result message.
                 */
                public static boolean printEmptyLine;
        }

        /**
         * Cached server stub; null until the first successful lookup.
         */
        protected RemoteLicensingServer fRemoteLicensingServer;

        public RmiLicensingServiceProvider()
        {
        }

        public RemoteLicensingServer getRemoteLicensingServer()
        {
            try
            {
                // The lookup runs only while the field is null; a failed lookup leaves it null, so
                // the next call tries again.
                if (fRemoteLicensingServer == null)
                {
                    // A null address is formatted as an empty string instead of MessageFormat's
                    // text "null".
                    fRemoteLicensingServer = (RemoteLicensingServer) Naming
                                                                           .lookup(URL_FORMAT
                                                                                             .format(new Object[] { fAddress != null ? fAddress
                                                                                                     : ""}));
                }
            }
            catch (Throwable e)
            {
                // Catching Throwable folds malformed URLs, unbound names and connection errors
                // into one RuntimeException.
                throw new RuntimeException(e);
            }
            return fRemoteLicensingServer;
        }

        protected LicensingService createLicensingServiceImpl(Map attributes)
        {
            // Fails before any network work when no address is configured, using the message in
            // strings[0].
            if (StringUtils.noValue(fAddress))
                throw new IllegalStateException(strings[0]);

            // Provider-wide attributes are copied first and the caller's second, so on a duplicate
            // key the caller's value wins; the inherited map itself is not modified.
            Map attrs = new HashMap();
            attrs.putAll(fAttributes);
            if (attributes != null)
            {
                attrs.putAll(attributes);
            }

            try
            {
                // May trigger the first server lookup; each call sends one createLicensingService
                // request with the merged attributes.
                RemoteLicensingService remoteService = getRemoteLicensingServer()
                                                                               .createLicensingService(attrs);
                return new LicensingServiceImpl(remoteService);
            }
            catch (RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        protected void releaseLicensingServiceImpl(LicensingService licensingService)
        {
            try
            {
                // Only services made by createLicensingServiceImpl can be released; any other
                // LicensingService fails this cast with ClassCastException.
                RemoteLicensingService remoteService = ((LicensingServiceImpl) licensingService)
                                                                                            .getRemoteLicensingService();
                // The ticket is read with one remote call and returned to the server with a
                // second; a RemoteException from either is wrapped.
                String ticket = remoteService.getTicket();
                getRemoteLicensingServer().releaseLicensingService(ticket);
            }
            catch (RemoteException e)
            {
                throw new RuntimeException(e);
            }
        }

        // XOR-decodes an encoded string constant with a rotating five-value key
        private static String decode(String encoded)
        {
            // toCharArray returns a new array, so XOR-ing in place leaves the argument string
            // unchanged.
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 61;
                        break;
                    case 3:
                        key = 118;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning lets equal decoded constants share one String instance.
            return new String(chars).intern();
        }

}
