package com.cyvenia.mintegrate.chipandpin.driver.queue;

import com.cyvenia.mintegrate.chipandpin.driver.response.ResponseParser;
import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;
import com.cyvenia.mintegrate.chipandpin.driver.util.MintLog;

import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Internal put/get queue for response packets.
 *
 */
public class ResponseAssembler {
	//**********************************************************************************************
	// Instance Variables
	//**********************************************************************************************
	private LinkedBlockingDeque<String> packets; // complete packets waiting to be parsed
	/**
	 * Created lazily by the first packet and cleared when its loop ends, so a later packet starts
	 * a new thread.
	 */
	private ProcessorThread processor;
	private boolean running;
	private ResponseParser handler;
	private StringBuffer buffer;
	private String tag;
	
	//**********************************************************************************************
	// Constructor
	//**********************************************************************************************
	
	public ResponseAssembler() {
		this.packets = new LinkedBlockingDeque<String>();
		this.processor = null;
		this.running = false;
		this.handler = new ResponseParser();
		this.buffer = new StringBuffer();
		this.tag = ResponseAssembler.class.getSimpleName();
	}
	
	//**********************************************************************************************
	// Private Methods
	//**********************************************************************************************

	private String nextPacket() {
		try {
			if (!this.packets.isEmpty()) {
				return this.packets.poll();
			}
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}
		// An empty queue clears running, which makes the processor loop wait.
		this.running = false;
		return null;
	}
	
	private void wakeProcessor() {
		ProcessorThread current = this.processor;
		if (current != null) {
			// notify requires holding the processor's monitor. It only wakes a thread already blocked
			// in wait().
			synchronized (current) {
				if (this.processor == current && current.isAlive()) {
					current.notify();
					return;
				}
			}
		}
		this.processor = null;
		this.startProcessor();
	}
	
	private void startProcessor() {
		if (this.processor == null) {
			this.processor = new ProcessorThread();
		}
		this.processor.start();
	}

	//**********************************************************************************************
	// Public Methods
	//**********************************************************************************************
	
	/**
	 * Stop queue processing and clear queue.
	 */
	public void stop() {
		// Interrupting a waiting processor makes wait() throw. With running false the loop then
		// exits.
		this.running = false;
		if (this.processor != null) {
			try {
				this.processor.interrupt();
			} catch (SecurityException e) {
				// ignore
			}
		}
		this.packets.clear();
	}
	
	/**
	 * Add to queue. 
	 * @param packet the hex data to add
	 * @param recursing true when called again with the residual bytes of the buffer
	 */
	public synchronized void put(String packet, boolean recursing) {

		if (packet != null && !packet.isEmpty()) {

			MintLog.logVerboseKv(this.tag, "Put Response: " + packet);

			if(!recursing) {
				//only append if this is a new packet, not pieces from another packet..
				buffer.append(packet);
			}

			// Header layout: characters 4–6 hold the payload length in bytes, and the packet is 6
			// header characters plus the payload. Example: "05" gives 6 + 10 = 16 characters.

			try {
				int pLen = HexUtils.hexToInt(buffer.substring(4, 6)); // payload length in bytes

				// If fewer characters have arrived, substring throws and the buffer is kept for
				// the next put.
				String toProcess = buffer.substring(0, (pLen * 2) + 6);
                packets.add(toProcess);

				MintLog.logVerboseKv(this.tag, "Exact Packet: " + toProcess);

				this.running = true;
				this.wakeProcessor();

				String whole = buffer.toString();
                buffer.delete(0, buffer.length());

				// The residual is taken from the buffered data, skipping 2 characters (one byte)
				// after the cut packet.
				buffer.append(whole.substring(toProcess.length()+2, whole.length()));

				MintLog.logVerboseKv(this.tag, "Residual bytes: " + buffer.toString());

                // recursing=true stops the residual being appended twice. An empty residual ends
                // the recursion at the check on 543.
                this.put(buffer.toString(), true);

			} catch (StringIndexOutOfBoundsException e) {
				// not all bytes of response received
				e.printStackTrace();
			}
		}
	}
	
	//**********************************************************************************************
	// Inner Classes
	//**********************************************************************************************
	
	/**
	 * Queue processing that runs in separate thread.
	 *
	 */
	class ProcessorThread extends Thread {
		private final String tag = ProcessorThread.class.getSimpleName();
		
		@Override
		public void run() {
			// The monitor is held for the whole loop; wait() releases it so wakeProcessor can
			// notify.
			synchronized (this) {
				while (running || !packets.isEmpty()) {
					String packet = nextPacket();
					if (packet == null) {
						running = false;
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						// process entry
						if (handler != null) {
							// Locale.US keeps upper-casing independent of the device locale.
							handler.feed(packet.toUpperCase(Locale.US));
							handler.parse();
						}
					}
				}
				// Clearing this lets the next wakeProcessor start a fresh thread.
				if (processor == this) {
					processor = null;
				}
			}
		}
	}
}
