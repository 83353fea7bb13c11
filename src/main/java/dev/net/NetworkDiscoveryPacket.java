package dev.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Network discovery package class. It describes the structure of packet for communication
 * in {@link NetworkDiscovery} classes.
 * @see NetworkDiscovery
 */
public class NetworkDiscoveryPacket implements Externalizable {

    /**
     * Omitter host name.
     */
    protected String fHostID;

    /**
     * Session timestamp. Any session has unique timestamp.
     */
    protected long fTimestamp;

    /**
     * Type of packet.
     */
    protected byte fType = TYPE_REQUEST;

    /**
     * Represents the packet as request in discovering session.
     */
    public static final byte TYPE_REQUEST = 0;

    /**
     * Represents the packet as response in discovering session.
     */
    public static final byte TYPE_RESPONSE = 1;

    /**
     * Diovering packet signature.
     */
    protected String fSignature;

    /**
     * Custom attributes.
     */
    protected HashMap fAttributes = new HashMap();

    /**
     * Attribute name keeps port number to connect with.
     */
    public static final String ATTR_PORT = fromXorString("");

    /**
     * Default constructor for NetworkDiscoveryPacket. Necessary for streaming.
     */
    public NetworkDiscoveryPacket() {
    }

    /**
     * Constructor of NetworkDiscoveryPacket, assigns all parameters.
     * @param signature packet signature.
     * @param hostID name of emitter host.
     * @param timestamp session timestamp.
     * @param type of packet.
     */
    public NetworkDiscoveryPacket(String signature, String hostID, long timestamp, byte type) {
        fSignature = signature;
        fHostID = hostID;
        fTimestamp = timestamp;
        fType = type;
    }

    /**
     * Custom attributes.
     * @return
     */
    public HashMap getAttributes() {
        return fAttributes;
    }

    /**
     * @return the hostID
     */
    public String getHostID() {
        return fHostID;
    }

    /**
     * @return the timestamp
     */
    public long getTimestamp() {
        return fTimestamp;
    }

    /**
     * @return the signature.
     */
    public String getSignature() {
        return fSignature;
    }

    /**
     * @return the type
     */
    public byte getType() {
        return fType;
    }

    /**
     * Serializes packet to binary data transferred by multicast socket. Signature, type, host name, timestamp
     * is stored consequently. Then the number of additional attributes is stored.
     * If there are additical attribuites, then a HashMap with them is serialized.
     * @param out
     * @throws IOException
     */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        writeString(out, fSignature);
        out.writeByte(fType);
        writeString(out, fHostID);
        out.writeLong(fTimestamp);
        out.writeInt(fAttributes.size());
        if (fAttributes.size() > 0) {
            out.writeObject(fAttributes);
        }
    }

    /**
     * Writes String to output byt two steps. Length of its UTF-8 bytes is written first. Then the bytes are written.
     * @param out
     * @param string
     * @throws IOException
     */
    protected static void writeString(ObjectOutput out, String string) throws IOException {
        byte[] data = string.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        out.write(data);
    }

    /**
     * Reads String from input. Length is read first; a negative one, or one longer than a datagram (0xFFFF bytes) can carry, is a damaged packet.
     * Then byte array is read, where it is converted to a string.
     * @param in
     * @return
     * @throws IOException
     */
    protected static String readString(ObjectInput in) throws IOException {
        if (in.available() > 0) {
            int length = in.readInt();
            if (length < 0 || length > 0xFFFF) {
                throw new StreamCorruptedException(String.valueOf(length));
            }
            byte[] data = new byte[length];
            in.readFully(data);
            return new String(data, StandardCharsets.UTF_8);
        } else {
            return null;
        }
    }

    /**
     * Deserializes packet from binary data received by multicast socket. This steps are in reverse order to
     * {@link #writeExternal(ObjectOutput)}. Serialized HashMap is deserialized only if the stored attribute count is positive.
     * @param in
     * @throws IOException
     * @throws ClassNotFoundException
     */
    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        fSignature = readString(in);
        fType = in.readByte();
        fHostID = readString(in);
        fTimestamp = in.readLong();
        if (in.readInt() > 0) {
            fAttributes = (HashMap) in.readObject();
        }
    }

    /**
     * Gets a byte array representing current packet. It is used to obtain packet data, which later will be sent to mult
     * icast socket.
     * @return packet data.
     * @throws IOException
     */
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        ObjectOutputStream objstr = new ObjectOutputStream(bao);
        this.writeExternal(objstr);
        objstr.flush();
        return bao.toByteArray();
    }

    /**
     * Initialize packet from byte array. It is resposible for assigment of all member variables.
     * It is used to deserialize packet when data is retrived by multicast socket.
     * @param data received from multicast socket data buffer.
     * @param offset offset in buffer where packet data starts.
     * @param length packet data length
     * @throws ClassNotFoundException
     * @throws IOException
     */
    public void fromByteArray(byte[] data, int offset, int length) throws ClassNotFoundException, IOException {
        ByteArrayInputStream bai = new ByteArrayInputStream(data, offset, length);
        ObjectInputStream objstr = new ObjectInputStream(bai);
        objstr.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.base/*;!*"));
        this.readExternal(objstr);
    }

    private static String fromXorString(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        int[] keys = {66, 24, 91, 116, 60};
        int length = keys.length;
        int len = chars.length;
        while (i < len) {
            chars[i] = (char) (chars[i] ^ keys[i % length]);
            i++;
        }
        return new String(chars).intern();
    }
}
