package dev.gui.net;

import dev.gui.JComboBoxEx;
import dev.net.NetworkDiscovery;
import dev.net.NetworkDiscoveryListener;
import dev.net.NetworkDiscoveryPacket;
import dev.util.StringUtils;

import java.net.InetAddress;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

/**
 * Combo box of the addresses (Strings) that its NetworkDiscovery finds.
 * An address is "host" or "host:port" when the answer names a port (NetworkDiscoveryPacket.ATTR_PORT).
 */
public class NetworkDiscoveryCombobox extends JComboBoxEx implements NetworkDiscoveryListener {
	protected NetworkDiscovery fNetworkDiscovery;
	/** Select the first address found when nothing is selected. */
	protected boolean fSelectFirstAddress = false;

	public NetworkDiscoveryCombobox() {
	}

	public void setNetworkDiscovery(NetworkDiscovery networkDiscovery) {
		// Detaching from the old discovery stops it feeding this list after the replacement.
		if (fNetworkDiscovery != null) {
			fNetworkDiscovery.removeNetworkDiscoveryListener(this);
		}
		fNetworkDiscovery = networkDiscovery;
		if (fNetworkDiscovery != null) {
			fNetworkDiscovery.addNetworkDiscoveryListener(this);
		}
	}

	public void setSelectFirstAddress(boolean selectFirstAddress) {
		fSelectFirstAddress = selectFirstAddress;
	}

	/** Starts the discovery; the list is filled anew. */
	public void start() {
		// A discovery must be set first.
		fNetworkDiscovery.start();
	}

	public void stop() {
		fNetworkDiscovery.stop();
	}

	/** Clears the list, keeps the selected (typed) address. */
	public void networkDiscoveryStarted(NetworkDiscovery discovery) {
		// Model changes are queued to the event thread, so the callbacks may arrive on any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Object selected = getSelectedItem();
				removeAllItems();
				// Restoring the selection keeps a typed or chosen address that is no longer in the
				// list.
				setSelectedItem(selected);
			}
		});
	}

	public void networkDiscoveryFinished(NetworkDiscovery discovery) {
	}

	public void addressDiscovered(NetworkDiscovery discovery, InetAddress address, NetworkDiscoveryPacket packet) {
		Object port = packet.getAttributes().get(NetworkDiscoveryPacket.ATTR_PORT);
		final String item = port == null ? address.getHostAddress() : address.getHostAddress() + ":" + port;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Strings already in the list are skipped, so repeated answers from one host add
				// one entry.
				if (((DefaultComboBoxModel)getModel()).getIndexOf(item) < 0) {
					// Read before addItem, because adding the first item to an empty combo selects
					// it.
					boolean noSelection = StringUtils.noValue((String)getSelectedItem());
					addItem(item);
					if (noSelection) {
						// This undoes that automatic selection unless fSelectFirstAddress asks to
						// keep the first item.
						setSelectedItem(fSelectFirstAddress ? getItemAt(0) : null);
					}
				}
			}
		});
	}
}
