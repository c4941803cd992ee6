/*
 * Sends raw byte streams to a printer over a plain TCP socket, with one new connection per job.
 * Each static entry point creates an instance, calls connect, writes through writeChunked, and
 * calls close in a finally block. The static methods are synchronized on the class, so a
 * connection test, a receipt and a raw command never overlap within the process. printWithCopies
 * builds the receipt from the setting's hex command strings around the caller's image data, while
 * sendRaw writes a prepared buffer unchanged.
 */
package app.printer;

import com.dormevo.pos.bean.PrinterSetting;
import com.dormevo.printer.PrinterException;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

public class NetworkPrinter {
    private Socket socket;
    private OutputStream outputStream;

    /**
     * Opens a connection and closes it at once, so success only shows that the TCP connect
     * finished within 20 seconds; any failure comes out as a PrinterException.
     */
    public synchronized static void testConnection(String ip, int port) throws PrinterException {
        NetworkPrinter printer = new NetworkPrinter();
        try {
            printer.connect(ip, port);
        } finally {
            printer.close();
        }
    }


    public synchronized static void printWithCopies(PrinterSetting setting, ArrayList<byte[]> bitmapData) throws PrinterException {
        //First copy.
        ArrayList<byte[]> dataList = new ArrayList<byte[]>();

        // The first copy is built in this order: the initial command, then at most one of drawer
        // or beep (drawer wins when both are enabled), the image, a line feed, then the cut
        // command.
        dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));

        if (setting.isEnableDrawer()) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommDrawer()));
        } else if (setting.isEnableBeep()) {
            dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommBeep()));
        }

        dataList.addAll(bitmapData);
        dataList.add(PrinterCommands.lineFeed);
        dataList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommCut()));

        NetworkPrinter printer = new NetworkPrinter();
        PrinterException failure = null;
        try {
            printer.connect(setting.getIp(), setting.getPort());
            printer.writeChunked(RasterPrinterUtil.concatBytes(dataList));

            //Following copies, sent over the same connection without drawer or beep.
            if (setting.getPrintNum() > 1) {

                ArrayList<byte[]> copyList = new ArrayList<byte[]>();

                copyList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommInitial()));

                copyList.addAll(bitmapData);
                copyList.add(PrinterCommands.lineFeed);
                copyList.add(RasterPrinterUtil.hexStringToBytes(setting.getCommCut()));

                // With printNum 3 the loop runs for i = 1 and 2, so two extra writes follow the
                // first copy; a printNum of 0 or 1 skips this block and prints one copy.
                for (int i = 1; i < setting.getPrintNum(); i++) {
                    printer.writeChunked(RasterPrinterUtil.concatBytes(copyList));
                }

            }
        } catch (PrinterException e) {
            // The caught exception is kept so that a failing close in finally does not hide it;
            // when printing succeeded, a close failure is thrown instead.
            failure = e;
            throw e;
        } finally {
            try {
                printer.close();
            } catch (PrinterException e) {
                if (failure == null) {
                    throw e;
                }
            }
            try {
                // The 1.2 second pause runs after every job, success or failure, while the class
                // lock is still held, so the next job on any address waits for it. An interrupted
                // sleep throws a new PrinterException, which replaces any exception already
                // leaving the try.
                Thread.sleep(1200);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }
    }

    public synchronized static void sendRaw(String ip, int port, byte[] data)
            throws PrinterException {

        NetworkPrinter printer = new NetworkPrinter();
        PrinterException failure = null;
        try {

            printer.connect(ip, port);
            printer.writeChunked(data);

        } catch (PrinterException e) {
            failure = e;
            throw e;
        } finally {
            try {
                printer.close();
            } catch (PrinterException e) {
                if (failure == null) {
                    throw e;
                }
            }
            try {
                // A shorter 300 ms pause for raw commands, with the same lock and exception
                // handling as printWithCopies.
                Thread.sleep(300);
            } catch (Exception e) {
                throw new PrinterException("Close printer error", e);
            }
        }

    }

    /**
     * Buffers of up to 10240 bytes go out in one write. Larger ones go out in 10240-byte chunks,
     * each flushed and followed by a 15 ms pause. For 25000 bytes the loop runs ceil(25000/10240)
     * = 3 times: 10240 bytes from offset 0, 10240 from offset 10240, and, since 3*10240 exceeds
     * 25000, a last chunk of 25000-20480 = 4520 bytes. While outputStream is null nothing is
     * written and no error is raised.
     */
    private void writeChunked(byte[] data) throws PrinterException {

        synchronized (this) {
            try {
                if (outputStream != null) {
                    if (data.length <= 10240) {
                        outputStream.write(data);
                        outputStream.flush();
                    } else {
                        byte[] curByteToWrite;
                        for (int loopByteSent = 0; loopByteSent < Math.ceil((double) data.length / (double) 10240); loopByteSent++) {

                            if ((loopByteSent + 1) * 10240 > data.length) {
                                curByteToWrite = new byte[data.length - (loopByteSent * 10240)];
                                System.arraycopy(data, (10240 * loopByteSent), curByteToWrite, 0, data.length - (loopByteSent * 10240));
                            } else {
                                curByteToWrite = new byte[10240];
                                System.arraycopy(data, (10240 * loopByteSent), curByteToWrite, 0, 10240);
                            }

                            outputStream.write(curByteToWrite);
                            outputStream.flush();
                            Thread.sleep(15);
                        }
                    }
                }
            } catch (Exception e) {
                throw new PrinterException("Printing error", e);
            }
        }
    }


    /**
     * Flushes and closes the stream before the socket. If that fails, the socket is still closed
     * quietly and the first error is rethrown wrapped, so the connection is let go either way.
     */
    public synchronized void close() throws PrinterException {

        try {
            if (outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }

            if (socket != null) {
                socket.close();
            }
            socket = null;

        } catch (Exception e) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            socket = null;
            throw new PrinterException("Close printer error", e);
        }

    }


    /**
     * The connect and read timeouts are both 20 seconds, and TCP_NODELAY makes each flushed chunk
     * go out without waiting to be batched. Any failure, including a host that cannot be resolved,
     * is printed and wrapped as a PrinterException.
     */
    public synchronized void connect(String ip, int port) throws PrinterException {
        try {
            InetSocketAddress address = new InetSocketAddress(ip, port);
            socket = new Socket();
            socket.setSoTimeout(20000);
            socket.setKeepAlive(false);
            socket.setTcpNoDelay(true);
            socket.setReuseAddress(true);
            socket.connect(address, 20000);
            outputStream = socket.getOutputStream();

        } catch (Exception e) {
            e.printStackTrace();
            throw new PrinterException("Open printer error", e);
        }

    }

}
