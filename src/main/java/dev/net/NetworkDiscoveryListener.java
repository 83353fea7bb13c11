package dev.net;

import java.net.InetAddress;
import java.util.EventListener;

/**
 * Listener of a NetworkDiscovery. Only networkDiscoveryStarted comes on the thread that started the discovery;
 * the others come on the discovery thread.
 */
public interface NetworkDiscoveryListener extends EventListener {
	void networkDiscoveryStarted(NetworkDiscovery discovery);

	void networkDiscoveryFinished(NetworkDiscovery discovery);

	/**
	 * Runs on the discovery thread, so listeners that touch Swing must pass the work to the event
	 * thread.
	 */
	void addressDiscovered(NetworkDiscovery discovery, InetAddress address, NetworkDiscoveryPacket packet);
}
