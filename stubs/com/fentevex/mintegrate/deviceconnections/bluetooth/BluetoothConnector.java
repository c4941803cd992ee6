package com.fentevex.mintegrate.deviceconnections.bluetooth;

public class BluetoothConnector {
}
