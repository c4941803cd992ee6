/*
 * Assembles device responses from hex chunks and posts each finished frame on the default
 * EventBus. Each chunk goes through feed and then parse. feed stores the chunk and marks it as
 * chained when the low bit of its INS byte is set. parse reads the header and adds the declared
 * number of payload bytes to the shared frame. On the final chunk it strips SW1 and SW2, records
 * the response tag, parses the remaining TLV data unless the status is an error, and posts a copy.
 * An index error during parse posts an error frame instead, and both paths reset the frame and the
 * chained flag.
 */
package com.cyvenia.mintegrate.chipandpin.driver.response;

import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvParser;
import com.cyvenia.mintegrate.chipandpin.driver.tlv.TlvResponse;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import de.greenrobot.event.EventBus;

public class ResponseParser {
    private StringBuffer buffer = new StringBuffer();
    private ResponseFrame frame = new ResponseFrame();
    private boolean chained = false;
    private TlvParser tlvParser = new TlvParser();

    private final int headerLength = 6;

    private final String logTag = ResponseParser.class.getSimpleName();


    /**
     * Copies the frame before finish clears it, so the posted error frame still holds the header
     * and raw data.
     */
    private void reportParseError() {

        ResponseFrame errorFrame = frame.copy(frame);
        TlvResponse errorResponse = new TlvResponse();
        String errorMessage = "Response parsing error.";
        errorResponse.setMessage(errorMessage);
        errorFrame.setTlvResult(errorResponse);

        finish();

        EventBus.getDefault().post(errorFrame);
    }

    private void finish() {
        frame.reset();
        setChained(false);
    }

    /**
     * buffer holds only the latest chunk, while rawData keeps every chunk. A chunk shorter than
     * four hex chars makes substring throw here, outside parse's catch.
     */
    public void feed(String hexString) {
        buffer.delete(0, buffer.length());
        frame.appendRaw(hexString);

        String insHex = hexString.substring(2, 4);

        if (frame.isContinuation(insHex))
        {
            setChained(true);
        }
        else
            setChained(false);

        buffer.append(hexString);
    }

    public boolean hasCompleteFrame() {
        return frame != null && frame.isApproved();
    }

    public void parse() {

        try {
            // A chunk of six hex chars or fewer is only a header and is skipped. Its raw hex was
            // still added by feed.
            if (buffer == null || buffer.length() <= headerLength) {
                return;
            }

            String cla = buffer.substring(0, 2);
            frame.setCla(cla);

            String ins = buffer.substring(2, 4);
            frame.setIns(ins);

            String trailer = buffer.substring(4, 6);
            frame.setTrailer(trailer);

            // The length byte counts bytes, so doubling it gives hex chars. For example, "05"
            // gives 10 chars. A chunk shorter than that throws, and an error frame is posted
            // instead.
            int payloadLength = HexUtils.hexToInt(trailer) * 2;

            String payload = buffer.substring(headerLength);

            frame.appendPayload(payload.substring(0, payloadLength));

            // Payload so far stays in the frame and waits for the next chunk, which is appended to
            // it.
            if (isChained()) {

                MintLog.logVerboseKv(logTag, "Is Chained - Not processing");
                return;

            }
            // The last four hex chars of the payload are the status words SW1 and SW2
            int index = frame.getPayload().length();
            frame.setSw1(frame.getPayload().substring(index - 4, index - 2));
            frame.setSw2(frame.getPayload().substring(index - 2, index));

            if (frame.getPayload().length() >= 4) {
                frame.getPayload().setLength(frame.getPayload().length() - 4);
            }

            if (frame.getPayload().length()>=2)
            {
                frame.setResponseTag(frame.getPayload().substring(0, 2));
            }

            // A frame with an error status or under four remaining hex chars is still posted, with
            // a null TLV result.
            boolean nothingToParse = frame.getPayload().length() < 4 || frame.isErrorStatus();
            if (nothingToParse) {
                MintLog.logVerboseKv(logTag, "Nothing to parse!");
            }

            // Clears pairs from the previous response so they cannot leak into this result.
            tlvParser.clearPairs();

            if (!nothingToParse) {
                StringBuffer responseData = frame.getPayload();

                tlvParser.load(responseData.substring(0, index - (frame.getSw1().length() + frame.getSw2().length())));
                tlvParser.parse();
            }

            // The copy must be taken before reset empties the buffers, so the posted frame is
            // independent of the reused one.
            ResponseFrame clonedFrame = frame.copy(frame);
            clonedFrame.setTlvResult(nothingToParse ? null : tlvParser.getResponse());

            frame.reset();

            EventBus.getDefault().post(clonedFrame);
            finish();
        }
        catch (StringIndexOutOfBoundsException ex){
            ex.printStackTrace();
            reportParseError();
        }
    }

    public void setChained(boolean chained)
    {
        this.chained = chained;
    }

    public boolean isChained()
    {
        return chained;
    }
}
