/*
 * Reads a file from the device in 128-byte chunks. readFile registers on the EventBus at priority
 * 101 and sends a select request. Each ResponseFrame then drives a state machine from the select
 * reply to repeated read-binary requests, until a chunk shorter than 128 bytes arrives. The hex
 * payloads build up in one StringBuffer that is handed to the listener on completion. Each
 * completion or error path unregisters before calling the listener. An instance handles one read
 * at a time, and a new readFile call replaces the buffer, path, listener and state.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.fentevex.mintegrate.deviceconnections.Connector;
import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.ReadBinaryRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.ResetRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.SelectFileRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import de.greenrobot.event.EventBus;

public class ReadFileService extends BaseMiuraService {

    /**
     * Chunk length in bytes, used both as the length of each read request and to detect the final
     * short chunk.
     */
    private final int packetSize = 128;
    private final String logTag = ReadFileService.class.getSimpleName();
    private String filePath;
    /**
     * Hex text of every chunk received so far, in order; this same buffer is passed to the
     * listener.
     */
    private StringBuffer fileData;
    /**
     * Byte offset of the next chunk in the selected file; it grows by half the hex payload length
     * of each frame.
     */
    private int offset;
    private ReadFileListener listener;
    /**
     * Each ReadFileService instance keeps its own state value.
     */
    private ReadFileState state;

    public interface ReadFileListener {
        void onCompleteReadFile(StringBuffer buffer);

        void onErrorReadFile(MIURAError error);
    }

    /**
     * readFile sets Initial, and completion sets it again; SelectFile waits for the select reply,
     * and ReadFile waits for each chunk.
     */
    enum ReadFileState {
        MIURAReadFileServiceStateInitial,
        MIURAReadFileServiceStateSelectFile,
        MIURAReadFileServiceStateReadFile
    }

    public ReadFileService(Connector device) {
        super(device);
    }

    public void readFile(String filePath, ReadFileListener listener) {
        this.fileData = new StringBuffer();
        this.filePath = filePath;
        this.listener = listener;
        this.state = ReadFileState.MIURAReadFileServiceStateInitial;
        // Registering before the select is sent means the reply cannot arrive before this
        // subscriber is on the bus. Priority 101 runs this handler ahead of default-priority
        // subscribers.
        super.registerWithPriority(101);
        selectFile(filePath);
    }

    /**
     * Cancelling only unregisters: the listener is not called and the state is left as it is.
     */
    public void cancel() {
        unregister();
    }

    @Override
    public void onEvent(ResponseFrame response) {
        MintLog.logVerboseKv(logTag, "onEvent: ");

        // Stops lower-priority subscribers from also handling this frame.
        EventBus.getDefault().cancelEventDelivery(response);

        MintLog.logVerboseKv(logTag, "state: " + state);
        // Frames without hasMoreData set are dropped, and the state does not change.
        if (!response.hasMoreData()) {
            MintLog.logVerboseKv(logTag, "Unsolicited.. Returning");
            return;
        }
        switch (state) {
            // Selects the stored path again, which moves the state to SelectFile.
            case MIURAReadFileServiceStateInitial: {
                selectFile(filePath);
            }
            break;

            case MIURAReadFileServiceStateReadFile: {
                // An error status fails the read only when nothing has been collected yet; after
                // at least one chunk, the payload of an error frame is appended like data.
                if (response.isErrorStatus() && fileData.length() == 0) {

                    MintLog.logVerboseKv(logTag, "Invalid data returned!!");
                    MIURAError error = new MIURAError();
                    error.setErrorCode(1006);
                    error.setErrorMessage("Invalid response packet.");
                    unregister();
                    listener.onErrorReadFile(error);
                    break;
                }

                fileData.append(response.getPayload());

                // payload is hex text, two characters per byte
                offset += response.getPayload().length() / 2;

                // The payload length is in hex characters, two per byte. A payload under 128 bytes
                // ends the read, and a full one requests the next chunk.
                if (response.getPayload().length() / 2 < packetSize) {
                    state = ReadFileState.MIURAReadFileServiceStateInitial;
                    // Unregistering before the callback lets a readFile started from inside
                    // onCompleteReadFile register again, without that registration being undone
                    // afterwards.
                    unregister();
                    listener.onCompleteReadFile(fileData);
                    break;
                }

                // Example: frames of 256, 256 and 100 hex characters move offset to 128, 256 and
                // 306. The third frame is 50 bytes, so the read completes with 612 characters.
                readNextPacket();
            }
            break;

            case MIURAReadFileServiceStateSelectFile: {
                TlvResponse tlvResult = response.getTlvResult();

                // A select reply without TLV data is skipped, and the service keeps waiting in
                // SelectFile.
                if (tlvResult == null) break;

                // Only the SIX_F tag counts as a successful select. Any other tag ends the read
                // with 1006.
                if (tlvResult.getTagValue() == TlvResponse.TagValue.SIX_F) {
                    // Offset restarts at zero so that reading begins at the start of the newly
                    // selected file.
                    offset = 0;
                    state = ReadFileState.MIURAReadFileServiceStateReadFile;
                    readNextPacket();
                } else {
                    MIURAError error = new MIURAError();
                    error.setErrorCode(1006);
                    error.setErrorMessage("Invalid response packet.");
                    unregister();
                    listener.onErrorReadFile(error);
                }
            }
            break;
        }
    }

    private void selectFile(String filePath) {
        // The state changes before sending, so the reply to this request is handled as a select
        // result.
        state = ReadFileState.MIURAReadFileServiceStateSelectFile;

        SelectFileRequest selectFileRequest = new SelectFileRequest(SelectFileRequest.SelectFileMode.MIURASelectFilePacketModeAppend, filePath);
        sendPacket(selectFileRequest);
    }

    private void sendPacket(BaseRequest request) {

        // When closed or disconnected, this unregisters, reports 1007 and leaves the state
        // unchanged.
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(request.toBytes());
        } else {
            MIURAError error = new MIURAError();
            error.setErrorCode(1007);
            error.setErrorMessage("Bluetooth connection lost. Please try again.");
            unregister();
            listener.onErrorReadFile(error);
        }
    }


    private void readNextPacket() {
        ReadBinaryRequest readBinaryRequest = new ReadBinaryRequest();
        // readRecord prepares the request for the current offset and a 128-byte length. A false
        // return ends the read with error 1006 instead of sending.
        boolean readRecordResponse = readBinaryRequest.readRecord(offset, packetSize);
        if (readRecordResponse) {
            sendPacket(readBinaryRequest);
        } else {
            MintLog.logVerboseKv(logTag, "--->> Read file . Read packet failed<<-----");
            MintLog.logVerboseKv(logTag, "--->> offset: <<-----: " + offset);

            MIURAError error = new MIURAError();
            error.setErrorCode(1006);
            error.setErrorMessage("Invalid response packet.");
            unregister();
            listener.onErrorReadFile(error);
        }

    }

    private void sendStatusRequest() {
        ResetRequest resetRequest = new ResetRequest();
        sendPacket(resetRequest);
    }
}
