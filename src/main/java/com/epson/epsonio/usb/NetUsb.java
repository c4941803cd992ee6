/*
 * Maps integer handles to open UsbConnecter objects kept in a static Vector of at most
 * M_MAX_HANDLE_COUNT entries. open finds the device by name in UsbManager's list, requests
 * permission if needed and polls for it, then connects a new UsbConnecter and registers it under
 * the next handle. read and write split a transfer into blocks handed to balkRead and balkWrite,
 * and loop until the count is reached or the timeout passes. close, kill and the status calls look
 * the handle up and forward to the connecter. Results are int codes, with counts and handles
 * passed back through one-element arrays.
 */
package com.epson.epsonio.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.Vector;

public class NetUsb {
    private static final int  M_INVALID_HANDLE_INDEX   = (-1);
    private final static String ACTION_USB_PERMISSION = "com.android.eposprint.USB_PERMISSION";

    private static int mCurrentHandle = 0;

    private static final int    M_MAX_HANDLE_COUNT              = 16;
    private static final int    M_MAX_SENT_SIZE_AT_ONCE         = 4096;
    private static final int    M_MAX_RECEIVE_BUFFER_SIZE       = 1024;

    private static Vector<UsbConnecter> m_ConnectertList = new Vector<UsbConnecter>();

    public NetUsb(){
    }

    /**
     * Linear scan by handle; an exception during the scan yields null, which callers report as 6.
     */
    protected static UsbConnecter getConnecter(int handle){
        UsbConnecter connecter = null;
        try{
            for(int i = 0; i < m_ConnectertList.size();i++){
                UsbConnecter candidate = m_ConnectertList.get(i);
                if(candidate.checkHandle(handle)){
                    connecter = candidate;
                    break;
                }
            }
        }catch (Exception ex){
        }
        return connecter;
    }

    /**
     * True when a registered connecter already holds this device name; open uses it to refuse
     * opening the same device twice.
     */
    protected static Boolean checkDeviceName(String deviceName){
        Boolean chk = false;
        try{
            for(int i = 0;  i < m_ConnectertList.size();i++){
                if(m_ConnectertList.get(i).checkDevice(deviceName)){
                    chk = true;
                    break;
                }
            }
        }catch (Exception ex){ };
        return chk;
    }

    protected static Boolean removeConnecter(int handle){
        Boolean chk = false;
        try{
            for(int i = 0; i < m_ConnectertList.size();i++){
                if(m_ConnectertList.get(i).checkHandle(handle)){
                    m_ConnectertList.remove(i);
                    chk = true;
                    break;
                }
            }
        }catch (Exception ex){ };
        return chk;
    }

    /**
     * handle[0] is set to -1 right after the argument checks, so every later failure leaves an
     * invalid handle. Returns 1 for bad arguments or an unknown device name, 6 for a device
     * already open or a full table, 255 without a UsbManager, 2 when permission does not arrive,
     * and otherwise the connect result.
     */
    public static int open(String deviceName, String pass, int[] handle, Object context){
        int result = 0;

        if((null==deviceName) || (null==context) || (null==handle) || (0==handle.length)) {
            return 1;
        }
        handle[0] = M_INVALID_HANDLE_INDEX;

        if(checkDeviceName(deviceName)){
            return 6;
        }

        if(M_MAX_HANDLE_COUNT <= m_ConnectertList.size()){
            return 6;
        }

        UsbConnecter connecter = new UsbConnecter();

        // Get the UsbDevice from device name
        UsbDevice usbDevice = null;
        Context ctx = (Context)context;
        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return 255;
        }
        usbDevice = usbManager.getDeviceList().get(deviceName);
        if (usbDevice == null) {
            return 1;
        }

        if (usbManager.hasPermission(usbDevice) == false) {
            // The broadcast carries ACTION_USB_PERMISSION, which DevUsb's receiver listens for.
            // The loop then checks hasPermission every 100 ms and gives up after more than 30000
            // ms; an interrupted sleep leaves the loop and goes on to connect.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), 0);
            if (permissionIntent == null) {
                return 1;
            }
            usbManager.requestPermission(usbDevice, permissionIntent);
            long startTime = System.currentTimeMillis();
            while (true) {
                if (usbManager.hasPermission(usbDevice)) {
                    break;
                }
                if ((System.currentTimeMillis() - startTime) > 30000) {
                    return 2;
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    break;
                }
            }
        }

        // Choosing the number and registering happen under the class lock, so two concurrent opens
        // cannot take the same handle. mCurrentHandle advances only on success, so a failed
        // connect leaves its number for the next open. Handles start at 1.
        synchronized (NetUsb.class) {
            int hdl = mCurrentHandle + 1;
            result = connecter.connect(hdl, usbManager , usbDevice);
            if(0 == result){
                mCurrentHandle = hdl;
                handle[0]  = hdl;
                m_ConnectertList.add(connecter);
            }
        }
        return result;
    }

    /**
     * The connecter leaves the table before it is closed, and the result is 0 whatever
     * connecter.close returns.
     */
    public static int close(int handle){
        int result = 255;
        try{
            UsbConnecter connecter = getConnecter(handle);
            if(null != connecter){
                removeConnecter(handle);
                connecter.close();
                result = 0;
            }else{
                result = 6;
            }
        }catch(Exception ex){
        }
        return  result;
    }

    /**
     * Performs the same steps as close.
     */
    public static int kill(int handle){
        int result = 255;
        try{
            UsbConnecter connecter = getConnecter(handle);
            if(null != connecter){
                removeConnecter(handle);
                connecter.close();
                result = 0;
            }else{
                result = 6;
            }
        }catch(Exception ex){
        }
        return  result;
    }

    /**
     * Checks run in this order: size array, negative offset, length or timeout (1), unknown handle
     * (6), zero length (0, before p is checked), offset+length overflowing to negative (255), and
     * p too short (1). size[0] accumulates the bytes the device reports, so after a timeout or
     * exception it still shows how much was sent.
     */
    public static int write(int handle, byte[] p, int offset, int length , int timeout , int[] size){
        int result = 255;
        int sentSize = 0;
        int blockSize = 0;
        long startTime;

        if((null == size) || (1 > size.length)){
            return 1;
        }

        size[0] = 0;

        if((0 > offset) || (0 > length) || (0> timeout) ){
            return 1;
        }

        UsbConnecter connecter = getConnecter(handle);
        if(null == connecter){
            return 6;
        }

        if(0 == length){
            return 0;
        }

        if(0 > (offset+length)){
            return 255;
        }

        if((null == p) || (p.length < (offset+length))){
            return 1;
        }

        byte[] data_parcial = null;
        try{
            data_parcial = new byte[length];
            System.arraycopy(p, offset, data_parcial, 0, length);
        }catch(Exception ex){
            return 5;
        }
        try{
            startTime = System.currentTimeMillis();
            // Each pass offers min(length, 4096) bytes starting at sentSize; for 10000 bytes
            // accepted in full the blocks are 4096, 4096 and 1808. The timeout is checked only
            // after a pass that sent nothing, is measured from the start of the whole write, and
            // is followed by a 20 ms pause. When balkWrite rejects a pass it reports zero bytes,
            // so that pass counts as no progress.
            do{
                blockSize = M_MAX_SENT_SIZE_AT_ONCE;
                if(length < M_MAX_SENT_SIZE_AT_ONCE){
                    blockSize = length;
                }
                byte[] buffer = new byte[M_MAX_SENT_SIZE_AT_ONCE];
                int[] sentSizeAtOnce = new int[1];
                System.arraycopy(data_parcial, sentSize, buffer, 0, blockSize);
                connecter.balkWrite(buffer, blockSize, sentSizeAtOnce,timeout);
                length -= sentSizeAtOnce[0];
                sentSize += sentSizeAtOnce[0];
                size[0] += sentSizeAtOnce[0];
                if(0 == sentSizeAtOnce[0]){
                    if((System.currentTimeMillis() - startTime) > timeout){
                        result = 4;
                        break;
                    }
                    Thread.sleep(20);
                }
            }while(0 < length);

            if(0 >= length){
                result = 0;
            }

        }catch(Exception ex){

        }
        return result;
    }


    /**
     * Validation follows the same order as write. Fills p from offset and keeps the running total
     * in size[0]. Returns 0 when exactly length bytes arrived or when data stopped after at least
     * one nonempty read, 4 when nothing arrived before the timeout, and 5 if a copy throws.
     */
    public static int read(int handle, byte[] p, int offset, int length , int timeout, int[] size){
        int result = 255;
        int receivedSize = 0;

        if((null == size) || (1 > size.length)){
            return 1;
        }
        size[0] = 0;

        if((0 > offset) || (0 > length) ){
            return 1;

        }
        if(0> timeout){
            return 1;
        }

        UsbConnecter connecter = getConnecter(handle);
        if(null == connecter){
            return 6;
        }

        if(0 == length){
            return 0;
        }

        if(0 > (offset+length)){
            return 255;
        }
        if((null == p) || (p.length < (offset+length))){
            return 1;
        }

        boolean bReadData = false;
        long startTime = System.currentTimeMillis();
        do{
            int expectedSize = 0;
            // Each request asks for at most 1024 bytes; for length 3000 delivered in full the
            // requests are 1024, 1024 and 952. offset advances by each chunk, so chunks land back
            // to back.
            byte[] buffer = new byte[M_MAX_RECEIVE_BUFFER_SIZE];
            expectedSize = M_MAX_RECEIVE_BUFFER_SIZE;
            if((length - receivedSize) < M_MAX_RECEIVE_BUFFER_SIZE){
                expectedSize = length - receivedSize;
            }
            int[] receivedSizeAtOnce = new int[1];
            connecter.balkRead(buffer, expectedSize, receivedSizeAtOnce,timeout);
            if(0 < receivedSizeAtOnce[0]){
                try{
                    System.arraycopy(buffer, 0, p, offset, receivedSizeAtOnce[0]);
                }catch(Exception ex){
                    return 5;
                }
                receivedSize += receivedSizeAtOnce[0];
                size[0] = receivedSize;
                offset += receivedSizeAtOnce[0];
                if(receivedSize == length){
                    result = 0;
                    break;
                }
                bReadData = true;
            }
            // The timeout applies only until the first data arrives. A failed balkRead reports
            // zero bytes and is handled like an empty read.
            if((!bReadData)&& ((System.currentTimeMillis() - startTime) > timeout)){
                result = 4;
                break;
            }
            // once data has arrived, an empty read ends the transfer
            if(bReadData && (0 >= receivedSizeAtOnce[0])){
                result = 0;
                break;
            }
        }while(true);

        return result;
    }

    /**
     * Each status and flow-control call returns 6 for an unknown handle and otherwise the
     * connecter's own code.
     */
    public static int getOnlineTMStatus(int handle, int[] status){
        UsbConnecter connecter = getConnecter(handle);
        if(null != connecter){
            return connecter.getOnlineTMStatus(status);
        }
        return 6;
    }
    public static int getOnlineDMStatus(int handle, int[] status){
        UsbConnecter connecter = getConnecter(handle);
        if(null != connecter){
            return connecter.getOnlineDMStatus(status);
        }
        return 6;
    }
    public static int enableFlowControl(int handle, int enable) {
        UsbConnecter connecter = getConnecter(handle);
        if(null != connecter){
            return connecter.enableFlowControl(enable);
        }
        return 6;
    }
}
