/*
 * Exercises the serialization of NetworkDiscoveryPacket and how NetworkDiscovery handles packets,
 * sockets and host checks. The datagram helper turns packets into datagrams that are passed
 * straight to processDatagramPacket. Only the start/stop test opens a real socket, on an ephemeral
 * port and without joining a group.
 */
package dev.net;

import static java.util.Collections.singleton;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/** Discovery packets and how a client takes the responses it receives; datagrams are built here, no socket is opened. */
public class NetworkDiscoveryTest {
	static DatagramPacket datagram(NetworkDiscoveryPacket packet, InetAddress from) throws Exception {
		byte[] data = packet.toByteArray();
		// Addressed to the discovery port only to make a complete datagram; nothing is sent.
		return new DatagramPacket(data, data.length, from, NetworkDiscovery.SOCKET_PORT_NUMBER);
	}

	@Test
	public void packetWithAttributesSurvivesByteArrayRoundTrip() throws Exception {
		NetworkDiscoveryPacket packet = new NetworkDiscoveryPacket("licensing", "server-host", 42L, NetworkDiscoveryPacket.TYPE_RESPONSE);
		packet.getAttributes().put("port", Integer.valueOf(1099));
		packet.getAttributes().put("name", "server");
		byte[] data = packet.toByteArray();
		// Padding after the data checks that fromByteArray reads only the given length and ignores
		// trailing bytes.
		byte[] buffer = new byte[data.length + 16];
		System.arraycopy(data, 0, buffer, 0, data.length);

		NetworkDiscoveryPacket copy = new NetworkDiscoveryPacket();
		copy.fromByteArray(buffer, 0, data.length);
		assertEquals("licensing", copy.getSignature());
		assertEquals("server-host", copy.getHostID());
		assertEquals(42L, copy.getTimestamp());
		assertEquals(NetworkDiscoveryPacket.TYPE_RESPONSE, copy.getType());
		assertEquals(new HashMap(packet.getAttributes()), copy.getAttributes());
	}

	@Test(expected = StreamCorruptedException.class)
	public void packetWithAHugeStringLengthIsRejectedAsDamaged() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// A stream header followed by Integer.MAX_VALUE where a string length is read; the packet
		// must refuse it with StreamCorruptedException instead of trying to read that much.
		out.writeInt(Integer.MAX_VALUE);
		out.flush();
		new NetworkDiscoveryPacket().fromByteArray(bytes.toByteArray(), 0, bytes.size());
	}

	/** Runs on a socket of its own that joins no group, and waits in receive until the test lets it go. */
	static class UnjoinedDiscovery extends NetworkDiscovery {
		/**
		 * go blocks any caller of getReceiveBufferSize on the socket until the test releases it,
		 * and receiving opens once receive has been entered.
		 */
		final CountDownLatch go = new CountDownLatch(1);
		final CountDownLatch receiving = new CountDownLatch(1);

		UnjoinedDiscovery() throws IOException {
			super("server-host", MODE_SERVER);
		}

		/**
		 * Replaces the socket with one on an ephemeral port that joins no group, so the test needs
		 * no multicast network.
		 */
		protected synchronized void createMulticastSocket() {
			try {
				fMulticastSocket = new MulticastSocket(0) {
					public int getReceiveBufferSize() throws java.net.SocketException {
						try {
							go.await();
						} catch (InterruptedException e) {
						}
						return super.getReceiveBufferSize();
					}

					public void receive(DatagramPacket p) throws IOException {
						receiving.countDown();
						super.receive(p);
					}
				};
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	public void stopRightAfterStartClosesTheSocketAndARestartKeepsRunning() throws Exception {
		UnjoinedDiscovery discovery = new UnjoinedDiscovery();
		discovery.start();
		MulticastSocket first = discovery.fMulticastSocket;
		Thread firstThread = discovery.fRunnerTread;
		// Stop comes while the first runner is still held: the socket must be closed and the field
		// cleared at once, not when the thread ends.
		discovery.stop();
		assertTrue(first.isClosed());
		assertNull(discovery.fMulticastSocket);
		// Releasing the hold lets the first runner meet its closed socket, and it must end within
		// five seconds.
		discovery.go.countDown();
		firstThread.join(5000);
		assertFalse(firstThread.isAlive());

		discovery.start();
		// Once the second runner is blocked in receive, the test stops and restarts at once, so
		// the old thread ends while a new run is active; that ending must leave the new run and
		// its open socket untouched.
		discovery.receiving.await();
		Thread secondThread = discovery.fRunnerTread;
		discovery.stop();
		discovery.start();
		secondThread.join(5000);
		assertFalse(secondThread.isAlive());
		assertTrue(discovery.isRunning());
		assertFalse(discovery.fMulticastSocket.isClosed());
		discovery.stop();
	}

	@Test
	public void clientTakesAResponseOfItsSignatureFromAnotherSessionAndDropsItsOwn() throws Exception {
		NetworkDiscovery discovery = new NetworkDiscovery("client-host", NetworkDiscovery.MODE_CLIENT);
		discovery.setSignature("licensing");
		final List<InetAddress> discovered = new ArrayList<InetAddress>();
		discovery.addNetworkDiscoveryListener(new NetworkDiscoveryListener() {
			public void networkDiscoveryStarted(NetworkDiscovery d) {
			}

			public void networkDiscoveryFinished(NetworkDiscovery d) {
			}

			public void addressDiscovered(NetworkDiscovery d, InetAddress address, NetworkDiscoveryPacket packet) {
				discovered.add(address);
			}
		});
		InetAddress server = InetAddress.getByAddress(new byte[] {127, 0, 0, 2});
		// One more than the discovery's own timestamp marks the packet as coming from another
		// session.
		long otherSession = discovery.fTimestamp + 1;

		// The discovery's own response and a response with another signature are both dropped.
		discovery.processDatagramPacket(datagram(discovery.createResponce(), server));
		discovery.processDatagramPacket(datagram(
				new NetworkDiscoveryPacket("other", "server-host", otherSession, NetworkDiscoveryPacket.TYPE_RESPONSE), server));
		assertTrue(discovered.isEmpty());

		discovery.processDatagramPacket(datagram(
				new NetworkDiscoveryPacket("licensing", "server-host", otherSession, NetworkDiscoveryPacket.TYPE_RESPONSE), server));
		// Only the packet with the matching signature and a foreign timestamp reaches the listener
		// and the discovered set.
		assertEquals(singletonList(server), discovered);
		assertEquals(singleton(server), discovery.getDiscoveredAddresses());
	}

	@Test
	public void checkHostFollowsThePolicy() throws Exception {
		NetworkDiscovery discovery = new NetworkDiscovery("me", NetworkDiscovery.MODE_CLIENT);
		NetworkDiscoveryPacket mine = new NetworkDiscoveryPacket("s", "me", 1L, NetworkDiscoveryPacket.TYPE_RESPONSE);
		NetworkDiscoveryPacket other = new NetworkDiscoveryPacket("s", "you", 1L, NetworkDiscoveryPacket.TYPE_RESPONSE);

		// Same-host accepts only the discovery's own host ID, different-host accepts only other
		// IDs, and any-host accepts both.
		discovery.setCheckHostPolicy(NetworkDiscovery.POLICY_SAME_HOST);
		assertTrue(discovery.checkHost(mine));
		assertFalse(discovery.checkHost(other));
		discovery.setCheckHostPolicy(NetworkDiscovery.POLICY_DIFFERENT_HOST);
		assertFalse(discovery.checkHost(mine));
		assertTrue(discovery.checkHost(other));
		discovery.setCheckHostPolicy(NetworkDiscovery.POLICY_ANY_HOST);
		assertTrue(discovery.checkHost(mine));
		assertTrue(discovery.checkHost(other));
	}
}
