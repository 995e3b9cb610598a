package pushserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the push server, on loopback. It speaks the push frames: a client frame is the
 * signed form (magic, header length, command 7, flags, body flag, identity, options, signature,
 * then nonce, time, length, type and body); the server answers in the same form without identity
 * or signature. It echoes a heartbeat (a frame without body), answers a login (body type 96) with a
 * login result (type 20, result 1), records every body type it gets, and sends the packets it is given.
 */
public final class PushServer implements Runnable {
    public static final int MAGIC = 0x73EA68FB;
    private volatile Socket client;
    /** Body types of the frames received, -1 for a frame without body. */
    public final List<Integer> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile DataOutputStream out;
    private int nonce;

    public PushServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "push-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address in the SDK's form, to put in its connect-address setting. */
    public String address() {
        return "socket://127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                client = socket;
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    readFrame(in);
                }
            } catch (IOException e) {
                out = null;
            }
        }
    }

    private void readFrame(DataInputStream in) throws IOException {
        if (in.readInt() != MAGIC) {
            throw new IOException("bad magic");
        }
        in.readUnsignedByte();
        int command = in.readUnsignedByte();
        in.readUnsignedByte();
        boolean hasBody = in.readUnsignedByte() != 0;
        if (command != 7) {
            throw new IOException("command " + command);
        }
        in.skipBytes(in.readUnsignedByte());
        in.readUnsignedByte();
        in.skipBytes(in.readUnsignedByte());
        if (!hasBody) {
            received.add(-1);
            send(0, null);
            return;
        }
        in.readInt();
        in.readInt();
        byte[] body = new byte[in.readUnsignedShort()];
        int type = in.readUnsignedByte();
        in.readFully(body);
        received.add(type);
        if (type == 96) {
            send(20, new byte[] {1});
        }
    }

    /** Whether a client is connected. */
    public boolean hasClient() {
        return out != null;
    }

    /** Sends a frame of the given body type; a null body makes a frame without body. */
    public synchronized void send(int type, byte[] body) throws IOException {
        DataOutputStream stream = out;
        if (stream == null) {
            throw new IOException("no client");
        }
        stream.writeInt(MAGIC);
        stream.writeByte(11);
        stream.writeByte(7);
        stream.writeByte(0);
        stream.writeByte(body == null ? 0 : 1);
        stream.write(new byte[] {0, 0, 0});
        if (body != null) {
            stream.writeInt(++nonce);
            stream.writeInt((int) (System.currentTimeMillis() / 1000));
            stream.writeShort(body.length);
            stream.writeByte(type);
            stream.write(body);
        }
        stream.flush();
    }

    /** Stops listening and drops the client's connection at once (a reset, as a server that goes away). */
    public void close() throws IOException {
        server.close();
        Socket socket = client;
        if (socket != null && !socket.isClosed()) {
            try {
                socket.setSoLinger(true, 0);
            } catch (SocketException closedMeanwhile) {
                // the client's end went first: nothing is left to reset
            }
            socket.close();
        }
    }
}
