package dev.gui.net;

import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryListener;
import dev.net.NetworkDiscoveryPacket;

import java.net.InetAddress;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Label showing the state of a NetworkDiscovery: the finding format while it runs, the found format
 * when it has finished. Both get the number of addresses found as argument {0}.
 */
public class NetworkDiscoveryProgress extends JLabel implements NetworkDiscoveryListener {
	protected MessageFormat fFindingFormat;
	protected MessageFormat fFoundFormat;

	public NetworkDiscoveryProgress() {
	}

	public void setFindingFormat(MessageFormat format) {
		fFindingFormat = format;
	}

	public void setFoundFormat(MessageFormat format) {
		fFoundFormat = format;
	}

	public void networkDiscoveryStarted(NetworkDiscovery discovery) {
		showCount(fFindingFormat, 0);
	}

	public void networkDiscoveryFinished(NetworkDiscovery discovery) {
		// The count is the size of the discovery's own list when the callback runs.
		showCount(fFoundFormat, discovery.getDiscoveredAddresses().size());
	}

	public void addressDiscovered(NetworkDiscovery discovery, InetAddress address, NetworkDiscoveryPacket packet) {
		showCount(fFindingFormat, discovery.getDiscoveredAddresses().size());
	}

	/** Shows the formatted count on the event thread. */
	protected void showCount(final MessageFormat format, final int count) {
		// setText is queued to the event thread; the format and count are taken at the time of the
		// call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null format clears the text. The count is formatted as a number, e.g. 1234 as
				// "1,234" in an English locale.
				setText(format == null ? null : format.format(new Object[] {Integer.valueOf(count)}));
			}
		});
	}
}
