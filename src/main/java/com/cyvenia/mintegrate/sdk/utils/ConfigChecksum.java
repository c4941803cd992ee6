package com.cyvenia.mintegrate.sdk.utils;

import com.cyvenia.mintegrate.chipandpin.driver.response.MIURAGetDeviceInfoResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.CRC32;

/**
 * Checksum of the configuration files a reader reports (name and version of each), used to tell
 * whether its configuration changed since the last update.
 */
final class ConfigChecksum {

    private ConfigChecksum() {
    }

    static int compute(ArrayList<MIURAGetDeviceInfoResponse.ConfigFileEntry> files) {
        CRC32 crc = new CRC32();
        if (files != null) {
            for (MIURAGetDeviceInfoResponse.ConfigFileEntry entry : files) {
                crc.update(String.valueOf(entry.getName()).getBytes(StandardCharsets.UTF_8));
                crc.update('=');
                crc.update(String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8));
                crc.update(';');
            }
        }
        return (int) crc.getValue();
    }
}
