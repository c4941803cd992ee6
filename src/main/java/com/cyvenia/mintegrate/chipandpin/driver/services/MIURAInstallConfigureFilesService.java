/*
 * Copies a queue of files onto the reader, one at a time. installFiles reads local files into
 * memory, and installData queues them and calls next, which starts a thread per file. Each file
 * then moves through SELECT, STREAM_COMMAND and STREAM_DATA as the reader answers in onEvent. When
 * a file's final answer arrives, baseProgress grows by one file's share and the next file starts.
 * An empty queue posts completion. An error status, a lost connection or stop sets the step to
 * IDLE and unregisters, which ends the run.
 */
package com.cyvenia.mintegrate.chipandpin.driver.services;

import com.cyvenia.mintegrate.chipandpin.driver.dto.MIURAError;
import com.cyvenia.mintegrate.chipandpin.driver.request.AmountsRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.BaseRequest;
import com.cyvenia.mintegrate.chipandpin.driver.request.SelectFileRequest;
import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseFrame;
import com.cyvenia.mintegrate.chipandpin.driver.util.Constants;
import com.cyvenia.mintegrate.chipandpin.driver.util.ThreadUtils;
import com.fentevex.mintegrate.deviceconnections.Connector;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Copies files onto the reader, one after the other: SELECT FILE (truncate) creates the file,
 * STREAM BINARY (00 D7) announces its size, then the content follows in raw chunks and the reader
 * confirms with 9000. Progress, completion and errors go to the listener on the main thread.
 */
public class MIURAInstallConfigureFilesService extends BaseMiuraService {

    public interface MIURAInstallConfigureFilesListener {
        void onComplete();

        void onError(MIURAError error);

        void onProgress(float progress);
    }

    private enum Step {
        IDLE, SELECT, STREAM_COMMAND, STREAM_DATA
    }

    final MIURAInstallConfigureFilesListener listener;
    /**
     * Share of the whole install already done, and the number of files in it.
     */
    float baseProgress;
    int totalSteps;

    /**
     * contents and pending are shared with the file threads; currentFile picks the bytes that the
     * answers in onEvent refer to.
     */
    private final Map<String, byte[]> contents = new HashMap<String, byte[]>();
    private final LinkedList<String> pending = new LinkedList<String>();
    private String currentFile;
    private Step step = Step.IDLE;

    public MIURAInstallConfigureFilesService(MIURAInstallConfigureFilesListener listener, Connector connector) {
        super(connector);
        this.listener = listener;
    }

    /**
     * @param files file name on the reader to local path of its content
     */
    public void installFiles(HashMap<String, String> files) {
        // Every file is read before anything is sent, so one unreadable file aborts the whole
        // install with 2012 and leaves the reader untouched. Files are queued in the iteration
        // order of the given HashMap.
        LinkedHashMap<String, byte[]> data = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, String> entry : files.entrySet()) {
            try {
                data.put(entry.getKey(), readLocalFile(entry.getValue()));
            } catch (IOException e) {
                MIURAError error = new MIURAError();
                error.setErrorCode(2012);
                error.setErrorMessage("Invalid file contents.");
                ThreadUtils.postToMainThread(new InstallConfigureErrorCallback(this, error));
                return;
            }
        }
        installData(data);
    }

    /**
     * Installs content held in memory, in the map's order.
     */
    void installData(LinkedHashMap<String, byte[]> data) {
        contents.clear();
        pending.clear();
        contents.putAll(data);
        pending.addAll(data.keySet());
        // At least 1, so the share per file never divides by zero; an empty map goes straight to
        // completion through next.
        totalSteps = Math.max(1, data.size());
        baseProgress = 0f;
        register();
        next();
    }

    /**
     * Starts copying one file; runs on a background thread.
     */
    void installConfigureFile(String fileName) {
        currentFile = fileName;
        step = Step.SELECT;
        send(new SelectFileRequest(SelectFileRequest.SelectFileMode.MIURASelectFilePacketModeTruncate, fileName));
    }

    public void stop() {
        step = Step.IDLE;
        pending.clear();
        unregister();
    }

    @Override
    public void onEvent(ResponseFrame frame) {
        if (step == Step.IDLE || !frame.hasMoreData()) {
            return;
        }
        if (frame.isErrorStatus()) {
            step = Step.IDLE;
            unregister();
            MIURAError error = new MIURAError();
            error.setErrorCode(1006);
            error.setErrorMessage("Invalid response packet.");
            ThreadUtils.postToMainThread(new InstallConfigureErrorCallback(this, error));
            return;
        }
        // The content of the file whose request was just answered.
        byte[] data = contents.get(currentFile);
        switch (step) {
            case SELECT: {
                step = Step.STREAM_COMMAND;
                AmountsRequest stream = new AmountsRequest();
                // The size of the whole file goes into the stream command before any content is
                // sent.
                stream.buildAmounts(data.length, 0, false);
                send(stream);
                break;
            }
            case STREAM_COMMAND: {
                step = Step.STREAM_DATA;
                // Ceiling division: 2500 bytes with a chunk size of 1000 give 3 chunks (0–1000,
                // 1000–2000, 2000–2500). An empty file still gives one empty chunk.
                int chunks = Math.max(1, (data.length + Constants.CHUNK_SIZE - 1) / Constants.CHUNK_SIZE);
                // The step is checked on every pass, so stop() or a lost connection during the
                // loop ends it early.
                for (int i = 0; i < chunks && step == Step.STREAM_DATA; i++) {
                    int from = i * Constants.CHUNK_SIZE;
                    int to = Math.min(data.length, from + Constants.CHUNK_SIZE);
                    // sendRaw has already ended the run and posted the connection error.
                    if (!sendRaw(Arrays.copyOfRange(data, from, to))) {
                        return;
                    }
                    ThreadUtils.postToMainThread(new InstallConfigureProgressCallback(this, i + 1, 1f / chunks));
                }
                break;
            }
            // The reader's confirmation after the last chunk ends this file.
            case STREAM_DATA:
                baseProgress += 1f / totalSteps;
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        // pending gives files first in, first out; null means all files are done.
        String fileName = pending.poll();
        if (fileName == null) {
            step = Step.IDLE;
            unregister();
            ThreadUtils.postToMainThread(new InstallConfigureCompleteCallback(this));
        } else {
            ThreadUtils.startThread(new InstallConfigureRunnable(this, fileName));
        }
    }

    private void send(BaseRequest request) {
        // The result is ignored here because sendRaw already ends the run when it fails.
        sendRaw(request.toBytes());
    }

    private boolean sendRaw(byte[] bytes) {
        if (connector != null && connector.isConnected()) {
            connector.sendCommand(bytes);
            return true;
        }
        // A lost connection ends the run: the service stops reacting to frames and the listener
        // hears of it through InstallConnectionLostCallback.
        step = Step.IDLE;
        unregister();
        ThreadUtils.postToMainThread(new InstallConnectionLostCallback(this));
        return false;
    }

    static byte[] readLocalFile(String path) throws IOException {
        File file = new File(path);
        // The array is sized from the file's length, and the loop fills it.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            // read may return fewer bytes than asked, so reading repeats until the array is full.
            // An end of stream before that throws an IOException.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    throw new IOException("Unexpected end of " + path);
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
