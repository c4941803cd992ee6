/*
 * Owns one opened USB device. connect takes interface 0, keeps its first OUT and first IN
 * endpoints, opens the device, claims the interface and records the handle NetUsb assigned. Bulk
 * data goes through balkWrite and balkRead. Status, the device's transfer counter and flow control
 * use vendor control requests addressed to the claimed interface through ioctrlRev and ioctrlSend.
 * checkHandle and checkDevice let NetUsb find connecters, and close releases the device and resets
 * its fields so both checks return false.
 */
package com.epson.epsonio.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class UsbConnecter {
    /**
     * Request types combine direction, type and recipient:
     * USB_ENDPOINT_IN|USB_RECIP_INTERFACE|USB_TYPE_VENDOR is 0x80|0x01|0x40 = 0xC1 for reads, and
     * the OUT form is 0x41.
     */
    private static final int USB_TYPE_VENDOR            = (0x02 << 5);
    private static final int USB_RECIP_INTERFACE        = 0x01;
    private static final int USB_REQ_SET_FEATURE        = 0x03;
    private static final int USB_REQ_CLEAR_FEATURE      = 0x01;
    private static final int VSR_GET_UB_CONFIGURATION   = 0;
    private static final int VSR_GET_TM_STATUS          = 1;
    private static final int VSR_SET_TM_STATUS		    = 2;
    private static final int VSR_GET_DM_STATUS			= 3;
    private static final int VSR_CLEAR_TM_COUNT		    = 17;
    private static final int VSR_GET_TM_COUNT		    = 18;

    private static final int USB_SUPPORT_FLOW_CONTROL   = 0x02;
    private static final int USB_FLOW_CONTROL_ENABLE    = 0;
    private static final int USB_FLOW_CONTROL_DISABLE   = 2;
    private static final int USB_OFFLINE_STATUS_OFFLINE = 1;

    private static final int USB_ENDPOINT_OUT = 0x00;
    private static final int USB_ENDPOINT_IN  = 0x80;
    private static final int  M_INVALID_HANDLE_INDEX   = (-1);

    private int mHandle = M_INVALID_HANDLE_INDEX;

    private UsbDevice mUsbDevice = null;
    private UsbDeviceConnection mConnection = null;
    private UsbInterface mUsbInterface = null;
    private UsbEndpoint mUsbSendEndpoint = null;
    private UsbEndpoint mUsbReceiveEndpoint = null;

    public UsbConnecter(){

    }

    /**
     * An unassigned connecter matches no handle, not even -1.
     */
    public Boolean checkHandle(int handle){
        Boolean chk = false;
        if(M_INVALID_HANDLE_INDEX == mHandle){
            return false;
        }
        if(mHandle == handle){
            chk = true;
        }
        return chk;
    }

    public Boolean checkDevice(String deviceName){
        Boolean chk = false;
        if(null == mUsbDevice){
            return false;
        }
        if(mUsbDevice.getDeviceName().equals(deviceName)){
            chk = true;
        }
        return chk;
    }

    /**
     * Sends value as the request code, with wValue 0 and the interface ID as index, and reads
     * rev_data.length bytes with a 100 ms timeout. A successful transfer is issued a second time,
     * so rev_data holds the second reply. A failure on either attempt returns 255, as does a
     * missing connection.
     */
    protected int ioctrlRev(int value,byte[] rev_data){
        int ioctrl_reqtype = USB_ENDPOINT_IN|USB_RECIP_INTERFACE|USB_TYPE_VENDOR;
        int ioctrl_value = 0;

        int result = 255;
        int retryCount = 0;

        if(null == mConnection){
            return result;
        }
        int ioctrl_index = mUsbInterface.getId();
        do{
            if(retryCount < 2){
                int retval = mConnection.controlTransfer(ioctrl_reqtype, value, ioctrl_value, ioctrl_index,rev_data, rev_data.length, 100);
                if(retval >= 0){
                    result = 0;
                }else{
                    result = 255;
                    break;
                }
            }else{
                break;
            }
            retryCount++;
        }while(true);

        return result;
    }

    /**
     * Host-to-device request with no data buffer, where ioctrl_value goes out as wValue; every
     * caller passes 0 for rev_size. Returns 0 when the transfer succeeds and 255 otherwise.
     */
    protected int ioctrlSend(int value, int ioctrl_value, int rev_size){
        int ioctrl_reqtype = USB_ENDPOINT_OUT | USB_RECIP_INTERFACE | USB_TYPE_VENDOR;
        int result = 255;

        if (mConnection != null) {
            int ioctrl_index = mUsbInterface.getId();
            int retval = mConnection.controlTransfer(ioctrl_reqtype, value, ioctrl_value, ioctrl_index, null, rev_size, 100);
            if (retval >= 0) {
                result = 0;
            }
        }

        return result;
    }

    public int balkWrite(byte[] p, int size, int[] sendSize,int timeout){
        int result = 255;
        int retval = 0;
        byte[] rev_data = new byte[2];
        if(null == sendSize){
            return 1;
        }
        sendSize[0] = 0;

        if(null == mConnection || (null == mUsbSendEndpoint)){
            return 2;
        }

        // Clearing the counter before the transfer makes the later counter read count only this
        // block.
        ioctrlRev(VSR_GET_TM_STATUS, rev_data);
        ioctrlSend(VSR_CLEAR_TM_COUNT, 0, 0);
        ioctrlRev(VSR_GET_TM_COUNT, rev_data);

        retval = mConnection.bulkTransfer(mUsbSendEndpoint, p, size, timeout);

        // After a failed bulk transfer, both status requests go out as OUT requests without data
        // and their results are ignored. The counter is still read and 0 is returned.
        if (0 > retval) {
            ioctrlSend(VSR_GET_DM_STATUS, 0, 0);
            ioctrlSend(VSR_GET_TM_STATUS, 0, 0);
        }

        // the sent size is the device's transfer counter (little endian)
        ioctrlRev(VSR_GET_TM_COUNT, rev_data);
        // Reply bytes {0x00, 0x10} give 0x1000 = 4096, and the largest value the two bytes can
        // hold is 65535.
        retval = rev_data[1] & 0x000000ff;
        retval <<= 8;
        retval |= (rev_data[0] & 0x000000ff);

        sendSize[0] = retval;
        result = 0;

        return result;
    }

    /**
     * Returns 0 with readSize[0] set to the bulkTransfer count, which may be 0. A negative count
     * returns 255 with readSize[0] left at 0, and a missing connection or IN endpoint returns 2.
     */
    public int balkRead(byte[] p, int size, int[] readSize, int timeout){
        int retval = 0;

        if(null == readSize){
            return 1;
        }
        readSize[0] = 0;

        if(null == mConnection || (null == mUsbReceiveEndpoint)){
            return 2;
        }

        retval = this.mConnection.bulkTransfer(mUsbReceiveEndpoint, p, size, timeout);

        if(0 > retval){
            return 255;
        }

        readSize[0] = retval;
        return 0;
    }

    public int connect(int handle, UsbManager usbManager, UsbDevice device){

        if(null == device){
            return 255;
        }

        mUsbDevice = device;
        try{
            mUsbInterface = device.getInterface(0);
            if (mUsbInterface == null) {
                return 255;
            }
            int nr = mUsbInterface.getEndpointCount();
            mUsbSendEndpoint = null;
            mUsbReceiveEndpoint = null;
            int i= 0;
            // getDirection gives 0 for OUT and 0x80 for IN, matching the two cases; only the first
            // endpoint of each direction is kept.
            for(i=0; i<nr; i++){
                int dir	= mUsbInterface.getEndpoint(i).getDirection();
                switch(dir){
                    case USB_ENDPOINT_OUT:
                    {
                        if(mUsbSendEndpoint==null){
                            mUsbSendEndpoint = mUsbInterface.getEndpoint(i);
                        }
                        break;
                    }
                    case USB_ENDPOINT_IN:
                    {
                        if(mUsbReceiveEndpoint==null){
                            mUsbReceiveEndpoint = mUsbInterface.getEndpoint(i);
                        }
                        break;
                    }
                }
            }
            mConnection = usbManager.openDevice(mUsbDevice);
            if (mConnection != null) {
                // claimInterface is forced, so Android may detach a kernel driver. On failure the
                // connection is closed and dropped.
                if (mConnection.claimInterface(mUsbInterface, true) == false) {
                    mConnection.close();
                    mConnection = null;
                    return 255;
                }
            }
            // The handle is stored only at the end, so checkHandle matches nothing for a connecter
            // whose connect failed earlier.
            mHandle = handle;
            return 0;
        }catch(Exception ex){
            return 255;
        }
    }


    /**
     * Returns 6 when not connected. Otherwise it closes, releases the interface and clears all
     * fields, returning 255 if any of these calls throws.
     */
    public int close(){
        int result = 255;

        if(null == mConnection){
            return 6;
        }
        try{
            mConnection.close();
            mConnection.releaseInterface(mUsbInterface);
            mHandle = M_INVALID_HANDLE_INDEX;
            mConnection = null;
            mUsbDevice = null;
            mConnection = null;
            mUsbInterface = null;
            mUsbSendEndpoint = null;
            mUsbReceiveEndpoint = null;
            result = 0;
        }catch(Exception ex){
            //ignored
        }
        return result;
    }
    public int getOnlineTMStatus(int[] status){
        return getOnlineStatus(status, VSR_GET_TM_STATUS);
    }
    public int getOnlineDMStatus(int[] status){
        return getOnlineStatus(status, VSR_GET_DM_STATUS);
    }
    /**
     * Reads two status bytes and uses only the USB_OFFLINE_STATUS_OFFLINE bit of the first: 0x03
     * gives err_code[0] = 0 and 0x02 gives 1. Returns 1 for a missing array and 255 when the
     * request fails.
     */
    protected int getOnlineStatus(int[] err_code,int ioctrl){
        byte[] revData = new byte[2];
        if((null == err_code) ||(1 > err_code.length)){
            return 1;
        }
        revData[0] = 0x00;
        int res = ioctrlRev(ioctrl,revData);
        if(0 != res){
            return 255;
        }

        if ((revData[0] & USB_OFFLINE_STATUS_OFFLINE) == USB_OFFLINE_STATUS_OFFLINE) {
            err_code[0] = 0;
        } else {
            err_code[0] = 1;
        }

        return 0;
    }

    /**
     * enable 1 maps to USB_FLOW_CONTROL_ENABLE (0) and any other value to USB_FLOW_CONTROL_DISABLE
     * (2). If the configuration byte lacks the USB_SUPPORT_FLOW_CONTROL bit, no request is sent
     * and 0 is returned.
     */
    public int enableFlowControl(int enable) {
        byte[] ioctrl_rev_data = new byte[2];
        byte[] ioctrl_rev_data2 = new byte[2];
        int res;

        if (enable == 1) {
            enable = USB_FLOW_CONTROL_ENABLE;
        } else {
            enable = USB_FLOW_CONTROL_DISABLE;
        }
        res = ioctrlRev(VSR_GET_UB_CONFIGURATION, ioctrl_rev_data2);
        if (res != 0) {
            return res;
        }
        if ((ioctrl_rev_data2[0] & USB_SUPPORT_FLOW_CONTROL) ==
                USB_SUPPORT_FLOW_CONTROL) {
            // Sets the mode, reads it back and compares the USB_SUPPORT_FLOW_CONTROL bit with the
            // mapped value: enabling waits for the bit to clear and disabling waits for it to be
            // set. It repeats every 100 ms until the bit matches or a request fails, and returns
            // that request's code.
            do {
                if ((res = ioctrlSend(VSR_SET_TM_STATUS, enable, 0)) !=
                        0) {
                    break;
                }
                if ((res = ioctrlRev(VSR_GET_TM_STATUS,
                        ioctrl_rev_data)) != 0) {
                    break;
                }
                if ((ioctrl_rev_data[0] & USB_SUPPORT_FLOW_CONTROL) == enable) {
                    break;
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            } while (true);
            return res;
        }
        return 0;
    }
}
