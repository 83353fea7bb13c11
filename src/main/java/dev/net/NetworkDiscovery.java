package dev.net;

import dev.lang.BitTools;
import dev.util.StringUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Class discovers peers in network by multicast socket. 
 * <pre>
 * {@link NetworkDiscovery} discovery = new {@link NetworkDiscovery}();
 * discovery.start();
 * Thread.sleep(interval);
 * Object[] peers = discovery.getDiscoveredAddresses().toArray();
 * discovery.stop();
 * </pre>
 */
public class NetworkDiscovery {
    /**
     * Specifies default multicast group name.
     */
    public static final String SOCKET_GROUP_NAME = fromXorChars(toXorChars(""));

    /**
     * Specifies default multicast socket port number.
     */
    public static final int SOCKET_PORT_NUMBER = 1972;

    /**
     * Specifies default value of multicast packet time to live attribute.
     */
    public static final int SOCKET_TIME_TO_LIVE = 2;

    /**
     * Specified default packet buffer size.
     */
    public static final int SOCKET_BUFFER_SIZE = 1024;

    /**
     * Specifies default value of packet waiting timeout.
     */
    public static final int SOCKET_TIMEOUT = 0;

    /**
     * Specifies default signature.
     */
    public static String SIGNTATURE = fromXorChars(toXorChars(""));

    /**
     * Multicast socket port number.
     */
    protected int fSocketPortNumber = SOCKET_PORT_NUMBER;

    /**
     * Multicast socket time to live  property.
     */
    protected int fSocketTimeToLive = SOCKET_TIME_TO_LIVE;

    /**
     * Multicast socket group name.
     */
    protected String fSocketGroupName = SOCKET_GROUP_NAME;

    /**
     * Size of multicast packet buffer.
     */
    protected int fSocketBufferSize = SOCKET_BUFFER_SIZE;

    /**
     * Timeout for multicast packet receiving operation.
     */
    protected int fSocketTimeout = SOCKET_TIMEOUT;

    /**
     * Issuers host id;
     */
    protected String fHostID;

    /**
     * Timestamp of discovery session.
     */
    protected long fTimestamp = System.currentTimeMillis();

    /**
     * Signature of network discovery packet.
     */
    protected String fSignature = SIGNTATURE;

    /**
     * Multicast socket object.
     */
    protected MulticastSocket fMulticastSocket;

    /**
     * Controller theread.
     */
    protected Thread fRunnerTread;

    /**
     * True while discovery is running.
     */
    protected boolean fRunning = false;

    /**
     * Will send request at start and process responces on it.
     */
    public static final int MODE_CLIENT = 1;

    /**
     * Will receive requests and connect it by responces.
     */
    public static final int MODE_SERVER = 2;

    /**
     * Servce mode.
     */
    protected int fMode = MODE_CLIENT | MODE_SERVER;

    /**
     * Hosts discoverd as member of current mutlicast group.
     */
    protected Set fDiscoveredAddresses = Collections.synchronizedSet(new HashSet());

    /**
     * Instance of multicast group.
     */
    protected InetAddress fGroup;

    /**
     * Verbose mode.
     */
    protected boolean fVerbose = false;

    /**
     * Only packets sent from the same host are accepted.
     */
    public static final int POLICY_SAME_HOST = 0x01;

    /**
     * Only packets sent from other hosts are accepted.
     */
    public static final int POLICY_DIFFERENT_HOST = 0x02;

    /**
     * Any host of discovered packets is acceptable.
     */
    public static final int POLICY_ANY_HOST = POLICY_SAME_HOST | POLICY_DIFFERENT_HOST;

    /**
     * Host checking policy.
     */
    protected int fCheckHostPolicy = POLICY_ANY_HOST;

    /**
     * Constructor of NetworkDiscovery with default host name and default working modes (client and server).
     * @see #MODE_CLIENT
     * @see #MODE_SERVER
     * @throws UnknownHostException
     */
    public NetworkDiscovery() throws UnknownHostException {
        this(null, MODE_CLIENT | MODE_SERVER);
    }

    /**
     * Constructor of NetworkDiscovery with specif working modes (client and server).
     * @param mode is present as union of client ( {@link #MODE_CLIENT}) and server ({@link #MODE_SERVER}) modes.
     * @throws UnknownHostException
     */
    public NetworkDiscovery(int mode) throws UnknownHostException {
        this(null, mode);
    }

    /**
     * Constructor of NetworkDiscovery with specific name.
     * @param hostID host name.
     * @param mode is present as union of client ( {@link #MODE_CLIENT}) and server ({@link #MODE_SERVER}) modes.
     * @throws UnknownHostException thrown if host name was not sent and not failed to be detected.
     */
    public NetworkDiscovery(String hostID, int mode) throws UnknownHostException {
        if (hostID == null) {
            InetAddress inet = InetAddress.getLocalHost();
            fHostID = inet.getHostName();
            if (fHostID == null) {
                // fall back to the local address
                fHostID = inet.getHostAddress();
            }
        } else {
            fHostID = hostID;
        }
        fMode = mode;
    }

    /**
     * Returns socket timeout.
     * @return the fSocketTimeout
     */
    public int getSocketTimeout() {
        return fSocketTimeout;
    }

    /**
     * @param socketTimeout
     */
    public void setSocketTimeout(int socketTimeout) {
        fSocketTimeout = socketTimeout;
    }

    /**
     * Returns socket buffer size.
     * @return socket packet buffer size.
     */
    public int getSocketBufferSize() {
        return fSocketBufferSize;
    }

    /**
     * Sets socket buffer size
     * @param socketBufferSize
     */
    public void setSocketBufferSize(int socketBufferSize) {
        fSocketBufferSize = socketBufferSize;
    }

    /**
     * Returns multicast group name.
     * @return the socketGroupName
     */
    public String getSocketGroupName() {
        return fSocketGroupName;
    }

    /**
     * @param socketGroupName the socketGroupName to set
     */
    public void setSocketGroupName(String socketGroupName) {
        fSocketGroupName = socketGroupName;
        fGroup = null;
    }

    /**
     * @return the socketTimeToLive
     */
    public int getSocketTimeToLive() {
        return fSocketTimeToLive;
    }

    /**
     * @param socketTimeToLive
     */
    public void setSocketTimeToLive(int socketTimeToLive) {
        fSocketTimeToLive = socketTimeToLive;
    }

    /**
     * @return the socketPortNumber
     */
    public int getSocketPortNumber() {
        return fSocketPortNumber;
    }

    /**
     * @param socketPortNumber the socketPortNumber to set
     */
    public void setSocketPortNumber(int socketPortNumber) {
        fSocketPortNumber = socketPortNumber;
    }

    /**
     * Starts multicast controller. Nothing happens if it was started before.
     */
    public synchronized void start() {
        if (fRunning) {
            return;
        }
        fDiscoveredAddresses.clear();
        createMulticastSocket();
        fRunning = true;
        fRunnerTread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int size = fMulticastSocket.getReceiveBufferSize();
                    final DatagramPacket packet = new DatagramPacket(new byte[size], size);
                    try {
                        while (fRunning) {
                            fMulticastSocket.receive(packet);
                            processDatagramPacket(packet);
                        }
                    } catch (Throwable e) {
                        // receiving ends silently, e.g. when the socket is closed
                    }
                    synchronized (NetworkDiscovery.this) {
                        // a later start() may already run its own thread
                        if (fRunnerTread == Thread.currentThread()) {
                            stop();
                        }
                    }
                } catch (Exception e) {
                    error(e);
                }
                fireNetworkDiscoveryFinished();
            }
        });
        fRunnerTread.start();
        fireNetworkDiscoveryStarted();
        if (isClient()) {
            send(createRequest());
        }
    }

    /**
     * Flag determines work mode. Client sends requests and processes responces.
     * @return true if client mode is set
     * @see #MODE_CLIENT
     */
    public boolean isClient() {
        return BitTools.checkBit(fMode, MODE_CLIENT);
    }

    /**
     * Flag determines work mode. Server sends responces on requests.
     * @return true if server mode is set
     * @see #MODE_SERVER
     */
    public boolean isServer() {
        return BitTools.checkBit(fMode, MODE_SERVER);
    }

    /**
     * Error.
     * @param t
     */
    private void error(Throwable t) {
        if (isVerbose()) {
            t.printStackTrace();
        }
    }

    /**
     * Stops multicast controller. Nothing happens if it was stopped before.
     */
    public synchronized void stop() {
        if (!fRunning) {
            return;
        }
        fRunning = false;
        if (fRunnerTread.isAlive()) {
            fRunnerTread.interrupt();
        }
        releaseMulticastSocket();
    }

    /**
     * Returns flag of opened state.
     * @return true if multicast is running.
     */
    protected boolean isRunning() {
        return fRunning;
    }

    /**
     * Returns set of discovered addresses. Addresses represented by InetAddress object.
     * @return set of discovered addresses.
     * @see InetAddress
     */
    public Set getDiscoveredAddresses() {
        return fDiscoveredAddresses;
    }

    /**
     * Sends network discovery packet. It can throw an exception.
     * @param packet
     */
    protected void send(NetworkDiscoveryPacket packet) {
        if (fMulticastSocket == null) {
            throw new IllegalStateException(NOT_CREATED_MESSAGE);
        }
        try {
            byte[] data = packet.toByteArray();
            packet.fromByteArray(data, 0, data.length);
            DatagramPacket datagram = new DatagramPacket(data, data.length, getGroup(), getSocketPortNumber());
            fMulticastSocket.send(datagram);

        } catch (Throwable t) {
            error(t);
        }
    }

    /**
     * Creates multicast socket and joins the group.
     * @throws IllegalStateException if the socket cannot be created or cannot join the group; no socket stays open.
     */
    protected synchronized void createMulticastSocket() {
        try {
            fMulticastSocket = new MulticastSocket(getSocketPortNumber());
            fMulticastSocket.setTimeToLive(getSocketTimeToLive());
            fMulticastSocket.setSendBufferSize(getSocketBufferSize());
            fMulticastSocket.setSoTimeout(getSocketTimeout());
            fMulticastSocket.joinGroup(getGroup());
        } catch (Throwable t) {
            error(t);
            releaseMulticastSocket();
            throw new IllegalStateException(NOT_CREATED_MESSAGE, t);
        }
    }

    /**
     * Multicast group.
     * @return an instance of InetAddress that represents a mulicast group.
     * @throws UnknownHostException
     */
    protected InetAddress getGroup() throws UnknownHostException {
        if (fGroup == null) {
            fGroup = InetAddress.getByName(getSocketGroupName());
        }
        return fGroup;
    }

    /**
     * Closes multicast socket.
     */
    protected synchronized void releaseMulticastSocket() {
        try {
            try {
                fMulticastSocket.leaveGroup(getGroup());
            } finally {
                fMulticastSocket.close();
                fMulticastSocket = null;
            }
        } catch (Throwable t) {
            error(t);
        }
    }

    /**
     * Returnes flag of verbose mode. Verbose mode casues to display error like stack trace.
     * @return
     */
    public boolean isVerbose() {
        return fVerbose;
    }

    /**
     * Sets verbose mode.
     * @param verbose
     */
    public void setVerbose(boolean verbose) {
        fVerbose = verbose;
    }

    /**
     * Proocess binary representation of packet got from datagram packet. It constructs instance of NetworkDiscoveryPacket,
     * checks it and depending on type invoke internal methods to process.
     * @param packet /datagram packet
     * @see NetworkDiscoveryPacket
     * @see DatagramPacket
     */
    protected void processDatagramPacket(DatagramPacket packet) {
        try {
            NetworkDiscoveryPacket nPacket = new NetworkDiscoveryPacket();
            nPacket.fromByteArray(packet.getData(), packet.getOffset(), packet.getLength());
            if (nPacket.getType() == NetworkDiscoveryPacket.TYPE_REQUEST) {
                if (isServer()) {
                    if (checkRequest(nPacket)) {
                        send(createResponce());
                    }
                }
            }
            if (nPacket.getType() == NetworkDiscoveryPacket.TYPE_RESPONSE) {
                if (isClient()) {
                    if (checkResponce(nPacket)) {
                        InetAddress address = packet.getAddress();
                        fDiscoveredAddresses.add(address);
                        fireAddressDiscovered(address, nPacket);
                    }
                }
            }
        } catch (Throwable t) {
            error(t);
        }
    }

    /**
     * Returns checking host policy.
     * @return the fCheckHostPolicy
     * @see #fCheckHostPolicy
     * @see #POLICY_ANY_HOST
     * @see #POLICY_DIFFERENT_HOST
     * @see #POLICY_SAME_HOST
     */
    public int getCheckHostPolicy() {
        return fCheckHostPolicy;
    }

    /**
     * Sets processing policy for hosts send packets to multicasting group.
     * @param checkHostPolicy new policy.
     */
    public void setCheckHostPolicy(int checkHostPolicy) {
        fCheckHostPolicy = checkHostPolicy;
    }

    /**
     * Checks responce packet.
     * @param packet
     * @return result of check.
     * @see NetworkDiscoveryPacket
     */
    protected boolean checkResponce(NetworkDiscoveryPacket packet) {
        return acceptsResponce(packet) && checkHost(packet) && packet.getTimestamp() != fTimestamp;
    }

    /**
     * Checks request packet.
     * @param packet
     * @return result of check.
     * @see NetworkDiscoveryPacket
     */
    protected boolean checkRequest(NetworkDiscoveryPacket packet) {
        return acceptsRequest(packet);
    }

    /**
     * Checks host of sender.
     * @param packet
     * @return result of check.
     * @see NetworkDiscoveryPacket
     */
    protected boolean checkHost(NetworkDiscoveryPacket packet) {
        boolean accepts = true;
        switch (fCheckHostPolicy) {
            case POLICY_SAME_HOST:
                accepts = StringUtils.equals(packet.getHostID(), fHostID);
                break;
            case POLICY_DIFFERENT_HOST:
                accepts = !StringUtils.equals(packet.getHostID(), fHostID);
                break;
        }
        return accepts;
    }

    /**
     * Returns object for response operation.
     * @return
     */
    protected NetworkDiscoveryPacket createResponce() {
        return new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_RESPONSE);
    }

    /**
     * Checks if the response carries the expected signature.
     * @param packet packet for check.
     * @return true if responce is accepted.
     */
    protected boolean acceptsResponce(NetworkDiscoveryPacket packet) {
        return fSignature.equals(packet.getSignature());
    }

    /**
     * Checks if the request carries the expected signature.
     * @param packet
     * @return true if request is accepted.
     */
    protected boolean acceptsRequest(NetworkDiscoveryPacket packet) {
        return fSignature.equals(packet.getSignature());
    }

    /**
     * Returns object for request operation.
     * @return
     */
    protected NetworkDiscoveryPacket createRequest() {
        return new NetworkDiscoveryPacket(fSignature, fHostID, fTimestamp, NetworkDiscoveryPacket.TYPE_REQUEST);
    }

    /**
     * Sets signature for discovering session.
     * @param signature
     */
    public void setSignature(String signature) {
        fSignature = signature;
    }

    /**
     * Returns signature of discovering session.
     * @return signature.
     */
    public String getSignature() {
        return fSignature;
    }

    /**
     * Debug option.
     * @param args
     */
    public static void main(String[] args) {
        try {
            NetworkDiscovery nd = new NetworkDiscovery();
            nd.start();
            Thread.sleep(5000);
            nd.stop();
            nd.getDiscoveredAddresses().toString();
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
//-------------------------------------------------
//
// Listeners.
//
//-------------------------------------------------
    /**
     * Collection of network discovery listeners.
     */
    transient Vector fNetworkDiscoveryListeners;

    /**
     * Adds network discovery listener.
     * @param listener
     */
    public synchronized void addNetworkDiscoveryListener(NetworkDiscoveryListener listener) {
        Vector vector;
        if (fNetworkDiscoveryListeners == null) {
            vector = new Vector(2);
        } else {
            vector = (Vector) fNetworkDiscoveryListeners.clone();
        }
        if (!vector.contains(listener)) {
            vector.addElement(listener);
            fNetworkDiscoveryListeners = vector;
        }
    }

    /**
     * Removes network discovery listener.
     * @param listener
     */
    public synchronized void removeNetworkDiscoveryListener(NetworkDiscoveryListener listener) {
        Vector vector;
        if (fNetworkDiscoveryListeners != null && fNetworkDiscoveryListeners.contains(listener)) {
            vector = (Vector) fNetworkDiscoveryListeners.clone();
            vector.removeElement(listener);
            fNetworkDiscoveryListeners = vector;
        }
    }

    /**
     * Notifies about starting of discovering process.
     */
    protected void fireNetworkDiscoveryStarted() {
        if (fNetworkDiscoveryListeners != null) {
            Vector vector = fNetworkDiscoveryListeners;
            int count = vector.size();
            for (int i = 0; i < count; i++) {
                ((NetworkDiscoveryListener) vector.elementAt(i)).networkDiscoveryStarted(this);
            }
        }
    }

    /**
     * Notifies about stopping of discovering process.
     */
    protected void fireNetworkDiscoveryFinished() {
        if (fNetworkDiscoveryListeners != null) {
            Vector vector = fNetworkDiscoveryListeners;
            int count = vector.size();
            for (int i = 0; i < count; i++) {
                ((NetworkDiscoveryListener) vector.elementAt(i)).networkDiscoveryFinished(this);
            }
        }
    }

    /**
     * Notifies about discovering address of server.
     * @param address discovered address.
     * @param packet received packet.
     * @see #getSignature()
     */
    protected void fireAddressDiscovered(InetAddress address, NetworkDiscoveryPacket packet) {
        if (fNetworkDiscoveryListeners != null) {
            Vector vector = fNetworkDiscoveryListeners;
            int count = vector.size();
            for (int i = 0; i < count; i++) {
                ((NetworkDiscoveryListener) vector.elementAt(i)).addressDiscovered(
                        this, address, packet);
            }
        }
    }
    /**
     * Message.
     */
    private static final String NOT_CREATED_MESSAGE = fromXorChars(toXorChars(""));

    public static int guard = 0;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        // single-char strings get an extra mask on the first char
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x6d);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int i = 0;
        int[] keys = {116, 6, 12, 42, 109};
        int length = keys.length;
        int len = chars.length;
        while (i < len) {
            chars[i] = (char) (chars[i] ^ keys[i % length]);
            i++;
        }
        return new String(chars).intern();
    }
}
