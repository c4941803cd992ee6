/*
 * Drives a cash changer through a native library loaded as "epos2", keyed by a native handle held
 * in mCashChangerHandle. The constructor sets up reflective logging, initializes the native
 * environment and creates the handle. Each public operation checks the handle, calls the matching
 * native method and turns a nonzero status into an Epos2Exception. The private on... callbacks
 * receive device events, often as parallel key and value arrays that they fold into maps, and pass
 * them to whichever listener is registered. finalize tears the handle down. Every step is logged
 * through methods found by reflection, and failures inside logging are swallowed.
 */
package com.epson.epos2.cashchanger;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * This is a class for using a Cash Changer.
 */
public class CashChanger {
	/**
	 * Public int codes for callers to match against values that listeners and getters report;
	 * nothing in this class compares against them.
	 */
	public static final int STATUS_BUSY			= 0;
	public static final int STATUS_PAUSE		= 1;
	public static final int STATUS_END			= 2;
	public static final int STATUS_ERR			= 3;

	public static final int TRUE				= 1;
	public static final int FALSE				= 0;
	public static final int PARAM_DEFAULT		= -2;

	public static final int ST_EMPTY			= 0;
	public static final int ST_NEAR_EMPTY		= 1;
	public static final int ST_OK				= 2;
	public static final int ST_NEAR_FULL		= 3;
	public static final int ST_FULL				= 4;

	public static final int DEPOSIT_CHANGE		= 0;
	public static final int DEPOSIT_NOCHANGE	= 1;
	public static final int DEPOSIT_REPAY		= 2;

	public static final int COLLECT_ALL_CASH	= 0;
	public static final int COLLECT_PART_OF_CASH= 1;

	public static final int COUNT_MODE_MANUAL_INPUT		= 0;
	public static final int COUNT_MODE_AUTO_COUNT		= 1;

	public static final int EVENT_RECONNECTING	= 0;
	public static final int EVENT_RECONNECT		= 1;
	public static final int EVENT_DISCONNECT	= 2;

	public static final int SUE_STATUS_EMPTY	= 11;
	public static final int SUE_STATUS_NEAREMPTY= 12;
	public static final int SUE_STATUS_EMPTYOK	= 13;
	public static final int SUE_STATUS_FULL		= 21;
	public static final int SUE_STATUS_NEARFULL	= 22;
	public static final int SUE_STATUS_FULLOK	= 23;
	public static final int SUE_STATUS_JAM		= 31;
	public static final int SUE_STATUS_JAMOK	= 32;

	public static final int SUE_POWER_ONLINE	= 2001;
	public static final int SUE_POWER_OFF		= 2002;
	public static final int SUE_POWER_OFFLINE	= 2003;
	public static final int SUE_POWER_OFF_OFFLINE	= 2004;

	
	static {
		// Only NoClassDefFoundError is swallowed here; an UnsatisfiedLinkError from a missing
		// library is a different LinkageError, so it still propagates and fails class
		// initialization.
		try {
			System.loadLibrary("epos2");
		} catch (NoClassDefFoundError e) {
		}
	}
	/**
	 * Static, so it is shared by every instance: getStatus on any CashChanger overwrites it with
	 * the connection value of the last non-null status it read.
	 */
	private static int connection = 0;

	/**
	 * Zero means no native handle. It is zero before initializeCashChangerInstance succeeds and
	 * after finalize clears it; checkHandle, the getters and the listener setters all test it.
	 */
	private long							mCashChangerHandle					= 0;
	private Context							mContext							= null;
	private CashCountListener				mCashCountListener					= null;
	private DepositListener					mDepositListener					= null;
	private DispenseListener				mDispenseListener					= null;
	private DirectIOCommandReplyListener	mDirectIOCommandReplyListener		= null;
	private DirectIOListener				mDirectIOListener					= null;
	private StatusUpdateListener			mStatusUpdateListener				= null;
	private ConfigChangeListener			mConfigChangeListener				= null;
	private CollectListener					mCollectListener					= null;
	private CommandReplyListener			mCommandReplyListener				= null;
	private StatusChangeListener			mStatusChangeListener				= null;
	private ConnectionListener				mConnectionListener					= null;

	/**
	 * Filled by initializeOuputLogFunctions. If a lookup fails, that field and every later one
	 * stay null; the output... helpers then throw inside their own try and quietly log nothing.
	 */
	private Class<?> mClassOutputLog = null;
	private Method mOutputLogCallFunctionMethod = null;
	private Method mOutputLogReturnFunctionMethod = null;
	private Method mOutputExceptionMethod = null;
	private Method mOutputLogEventMethod = null;
	private Method mReadLogSettingsMethod = null;

	/**
	 * Result code written to the return log when a call completes without an error status.
	 */
	private final static int NO_EXCEPTION	= 0;

	/**
	 * Codes used only in the return log, never returned to callers. RETURN_NULL_CHARACTER marks a
	 * string getter that yielded "" or null, and RETURN_NULL marks getStatus receiving null.
	 */
	private static final int RETURN_NULL_CHARACTER = 256;
	private static final int RETURN_NULL = 257;

	/**
	 * Order matters. Logging is prepared first so that even this call is logged, although with
	 * handle 0. Native-environment setup failures are only logged and printed. The context is
	 * stored before the handle is made. If handle creation fails, the Epos2Exception escapes and
	 * no object is returned.
	 */
	public CashChanger(Context context)
			throws Epos2Exception {
		initializeOuputLogFunctions(context);
		outputLogCallFunction("CashChanger", context);

		try {
			// The initializer is found by name and made accessible by reflection. Any exception
			// from the lookup or the invoke is caught below, so construction goes on without it.
			Class<?> clsNativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
			Method methodInitializeNativeEnv = clsNativeInitializer
					.getDeclaredMethod("initializeNativeEnv", Context.class);
			methodInitializeNativeEnv.setAccessible(true);

			methodInitializeNativeEnv.invoke(clsNativeInitializer, context);
		} catch (Exception e) {
			outputException("CashChanger", e);
			e.printStackTrace();
		}

		// Kept for connect, which hands it to the native connect call.
		mContext							= context;

		initializeCashChangerInstance();

		outputLogEvent("CashChanger", context);
	}

	/**
	 * Looks up five logging methods by name and signature and makes each accessible, then has the
	 * log class read its settings from the context. An exception stops the sequence at that point
	 * and is only printed, so logging degrades to a no-op rather than failing the constructor.
	 */
	private void initializeOuputLogFunctions(Context context) {
		try {
			mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

			mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod(
					"outputLogCallFunction", new Class[] {String.class, long.class, Object[].class});
			mOutputLogCallFunctionMethod.setAccessible(true);

			mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod(
					"outputLogReturnFunction", new Class[] {String.class, long.class, int.class, Object[].class});
			mOutputLogReturnFunctionMethod.setAccessible(true);

			mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod(
					"outputException",new Class[] {String.class, long.class, Exception.class});
			mOutputExceptionMethod.setAccessible(true);

			mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod(
					"outputLogEvent", new Class[] {String.class, long.class, Object[].class});
			mOutputLogEventMethod.setAccessible(true);

			mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod(
					"readLogSettings", new Class[] {Context.class});
			mReadLogSettingsMethod.setAccessible(true);

			mReadLogSettingsMethod.invoke(mClassOutputLog, new Object[]{context});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unused")
	private void onCChangerCashCount(final int status, final String[] key, final int[] value, final int dataSize) {
		outputLogCallFunction("onCChangerCashCount", status, key, value, dataSize, this);
		try {
        	Map<String, Integer> count = null;
			// If an array is shorter than dataSize, the index exception is caught below and the
			// listener is never called.
			if (dataSize != 0) {
				count = new HashMap<String, Integer>();
				for (int i = 0; i < dataSize; i++) {
					count.put(key[i], value[i]);
				}
			}

			// The try also swallows exceptions thrown by the listener. In that case, and when no
			// listener is set, no return log is written.
			if (mCashCountListener != null) {
				outputLogEvent("onCChangerCashCount", "code->", status, "key->", key, "value->", value, "dataSize->", dataSize, this);
				mCashCountListener.onCChangerCashCount(this, status, count);	
				outputLogReturnFunction("onCChangerCashCount", NO_EXCEPTION, status, count, this);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	private void onCChangerCollect(final int status) {
		outputLogCallFunction("onCChangerCollect", status, this);
		if (mCollectListener != null) {
			outputLogEvent("onCChangerCollect", "code->", status, this);
			mCollectListener.onCChangerCollect(this, status);
		}
		outputLogReturnFunction("onCChangerCollect", NO_EXCEPTION, status, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerCommandReply(final int code, final byte[] replyData) {
		outputLogCallFunction("onCChangerCommandReply", code, replyData, this);
		if (mCommandReplyListener != null) {
			outputLogEvent("onCChangerCommandReply", "code->", code, "data->", replyData, this);
			mCommandReplyListener.onCChangerCommandReply(this, code, replyData);
		}
		outputLogReturnFunction("onCChangerCommandReply", NO_EXCEPTION, code, replyData, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerConfigChange(final int timing) {
		outputLogCallFunction("onCChangerConfigChange", timing, this);
		if (mConfigChangeListener != null) {
			outputLogEvent("onCChangerConfigChange", "code->", timing, this);
			mConfigChangeListener.onCChangerConfigChange(this, timing);
		}
		outputLogReturnFunction("onCChangerConfigChange", NO_EXCEPTION, timing, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerDeposit(final int status, final int cashCount, final int cashAmount, final String[] key, final int[] value, final int dataSize) {
		outputLogCallFunction("onCChangerDeposit", status, cashCount, cashAmount, key, value, this);
		try {
        	Map<String, Integer> cash = null;
			if (dataSize != 0) {
				cash = new HashMap<String, Integer>();
				for (int i = 0; i < dataSize; i++) {
					cash.put(key[i], value[i]);
				}
			}

			if (mDepositListener != null) {
				outputLogEvent("onCChangerDeposit", "code->", status, "status->", cashCount, "amount->", cashAmount, "key->", key, "value->", value, this);
				mDepositListener.onCChangerDeposit(this, status, cashCount, cashAmount, cash);
				outputLogReturnFunction("onCChangerDeposit", NO_EXCEPTION, status, cashCount, cashAmount, cash, this);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	private void onCChangerDirectIO(final int eventNumber, final int data, final String string) {
		outputLogCallFunction("onCChangerDirectIO", eventNumber, data, string, this);
		if (mDirectIOListener != null) {
			outputLogEvent("onCChangerDirectIO", "eventNumber->", eventNumber, "data->", data, "string->", string, this);
			mDirectIOListener.onCChangerDirectIO(this, eventNumber, data, string);
		}
		outputLogReturnFunction("onCChangerDirectIO", NO_EXCEPTION, eventNumber, data, string, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerDirectIOCommandReply(final int code, final int eventNumber, final int data, final String string) {
		outputLogCallFunction("onCChangerDirectIOCommandReply", code, eventNumber, data, string, this);
		if (mDirectIOCommandReplyListener != null) {
			outputLogEvent("onCChangerDirectIOCommandReply", "code->", code, "command->", eventNumber, "data->", data, "string->", string, this);
			mDirectIOCommandReplyListener.onCChangerDirectIOCommandReply(this, code, eventNumber, data, string);
		}
		outputLogReturnFunction("onCChangerDirectIOCommandReply", NO_EXCEPTION, code, eventNumber, data, string, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerDispense(final int status) {
		outputLogCallFunction("onCChangerDispense", status, this);
		if (mDispenseListener != null) {
			outputLogEvent("onCChangerDispense", "code->", status, this);
			mDispenseListener.onCChangerDispense(this, status);
		}
		outputLogReturnFunction("onCChangerDispense", NO_EXCEPTION, status, this);
	}

	@SuppressWarnings("unused")
	private void onCChangerStatusChange(final int status, final String[] key, final int[] value, final int dataSize) {
		outputLogCallFunction("onCChangerStatusChange", status, key, value, dataSize, this);
		try {
			Map<String, Integer> cList = null;
			if (dataSize != 0) {
				cList = new HashMap<String, Integer>();
				for (int i = 0; i < dataSize; i++) {
					cList.put(key[i], value[i]);
				}
			}

			if (mStatusChangeListener != null) {
				outputLogEvent("onCChangerStatusChange", "code->", status, "key->", key, "status->", value, "statusSize->", dataSize, this);
				mStatusChangeListener.onCChangerStatusChange(this, status, cList);
				outputLogReturnFunction("onCChangerStatusChange", NO_EXCEPTION, status, key, value, dataSize, this);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unused")
	private void onCChangerStatusUpdate(final int status) {
		outputLogCallFunction("onCChangerStatusUpdate", status, this);
		if (mStatusUpdateListener != null) {
			outputLogEvent("onCChangerStatusUpdate", "status->", status, this);
			mStatusUpdateListener.onCChangerStatusUpdate(this, status);
		}
		outputLogReturnFunction("onCChangerStatusUpdate", NO_EXCEPTION, status, this);
	}

	@SuppressWarnings("unused")
	private void onConnection(final int type) {
		outputLogCallFunction("onConnection", type, this);
		if (mConnectionListener != null) {
			outputLogEvent("onConnection", "eventType->", type);
			mConnectionListener.onConnection(this, type);
		}
		outputLogReturnFunction("onConnection", NO_EXCEPTION, type, this);
	}

	/**
	 * Each output... helper passes the current handle along with the function name so log lines
	 * can be tied to one instance. Any reflective failure, including a null Method, is swallowed
	 * so logging never changes the outcome of the call it records.
	 */
	private void outputException(String	function, Exception e) {
		try {
			mOutputExceptionMethod.invoke(mClassOutputLog, new Object[] { function, mCashChangerHandle, e });
		} catch (Exception exception) {
		}
	}

	private void outputLogCallFunction(String function, Object... parameter) {
		try {
			mOutputLogCallFunctionMethod.invoke(mClassOutputLog, new Object[] { function, mCashChangerHandle, parameter });
		} catch (Exception exception) {
		}
	}

	private void outputLogEvent(String function, Object... parameter) {
		try {
			mOutputLogEventMethod.invoke(mClassOutputLog, new Object[] { function, mCashChangerHandle, parameter });
		} catch (Exception exception) {
		}
	}

	/**
	 * resultCode is NO_EXCEPTION, an Epos2Exception error status or one of the RETURN_ codes; the
	 * parameters are logged after it.
	 */
	private void outputLogReturnFunction(String function, int resultCode, Object... parameter) {
		try {
			mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, new Object[] { function, mCashChangerHandle, resultCode, parameter });
		} catch (Exception exception) {
		}
	}

	/**
	 * Shows the pattern every command method follows: check the handle, call native, and throw on
	 * a nonzero status. The catch logs the exception and its status, then rethrows the same
	 * exception. Only a normal exit logs NO_EXCEPTION.
	 */
	public void beginDeposit()
			throws Epos2Exception {
		outputLogCallFunction("beginDeposit");
		try {
			checkHandle();
			int errorStatus = nativeEpos2BeginDeposit(mCashChangerHandle);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("beginDeposit", e);
			outputLogReturnFunction("beginDeposit", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("beginDeposit", NO_EXCEPTION);
	}

	/**
	 * Status 255 is thrown for a zero handle, so calls made after finalize fail here instead of
	 * reaching native code with handle 0.
	 */
	protected void checkHandle() throws Epos2Exception {
		if (mCashChangerHandle == 0) {
			throw new Epos2Exception(255);
		}
	}

	/**
	 * type is handed to native without a range check, so an out-of-range value surfaces only as a
	 * native error status.
	 */
	public void collectCash(int type)
			throws Epos2Exception {
		outputLogCallFunction("collectCash", type);
		try {
			checkHandle();
			int errorStatus = nativeEpos2CollectCash(mCashChangerHandle, type);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("collectCash", e);
			outputLogReturnFunction("collectCash", e.getErrorStatus(), type);
			throw e;
		}
		outputLogReturnFunction("collectCash", NO_EXCEPTION, type);
	}

	
	/**
	 * A null address is rejected with status 1 before the handle is checked. The int timeout
	 * widens to the native long parameter.
	 */
	public void connect(String address, int timeout)
			throws Epos2Exception {
		outputLogCallFunction("connect", address, timeout);
		try {
			if (address == null) {
				throw new Epos2Exception(1);
			}

			checkHandle();

			int errorStatus = nativeEpos2Connect(mCashChangerHandle, address, timeout, mContext);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("connect", e);
			outputLogReturnFunction("connect", e.getErrorStatus(), address, timeout);
			throw e;
		}
		outputLogReturnFunction("connect", NO_EXCEPTION, address, timeout);
	}

	/**
	 * Connection failures surface as exceptions here, whereas finalize ignores the status of its
	 * own disconnect call.
	 */
	public void disconnect()
			throws Epos2Exception {
		outputLogCallFunction("disconnect");
		try {
			checkHandle();

			int errorStatus = nativeEpos2Disconnect(mCashChangerHandle);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("disconnect", e);
			outputLogReturnFunction("disconnect", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("disconnect", NO_EXCEPTION);
	}

	/**
	 * The handle is checked before the map, so a null map on a zero handle reports 255, not 1. A
	 * null or empty map throws status 1.
	 */
	public void dispenseCash(Map<String, Integer> cashList)
			throws Epos2Exception {
		outputLogCallFunction("dispenseCash", cashList);
		try {
			checkHandle();
			if (cashList == null) {
				throw new Epos2Exception(1);
			}
			int size = cashList.size();
			if (size == 0) {
				throw new Epos2Exception(1);
			}
			String[] key = new String[size];
			long[] value = new long[size];
			int i = 0;
			// Flattens the map into parallel arrays in its iteration order; for example {"x"=2}
			// becomes key ["x"], value [2], size 1. A null Integer value throws
			// NullPointerException on unboxing, which the Epos2Exception catch does not handle, so
			// it escapes without a return log.
			for (Map.Entry<String, Integer> entry : cashList.entrySet()) {
				key[i] = entry.getKey();
				value[i] = entry.getValue();
				i++;
			}

			int errorStatus = nativeEpos2DispenseCash(mCashChangerHandle, key, value, size);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("dispenseCash", e);
			outputLogReturnFunction("dispenseCash", e.getErrorStatus(), cashList);
			throw e;
		}
		outputLogReturnFunction("dispenseCash", NO_EXCEPTION, cashList);
	}

	/**
	 * The int amount widens to the native long parameter and is not checked for sign or range
	 * here.
	 */
	public void dispenseChange(int cash)
			throws Epos2Exception {
		outputLogCallFunction("dispenseChange", cash);
		try {
			checkHandle();

			int errorStatus = nativeEpos2DispenseChange(mCashChangerHandle, cash);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("dispenseChange", e);
			outputLogReturnFunction("dispenseChange", e.getErrorStatus(), cash);
			throw e;
		}
		outputLogReturnFunction("dispenseChange", NO_EXCEPTION, cash);
	}

	/**
	 * type goes to native unchecked; the DEPOSIT_ constants are the public values offered for it.
	 */
	public void endDeposit(int type)
			throws Epos2Exception {
		outputLogCallFunction("endDeposit", type);
		try {
			checkHandle();
			int errorStatus = nativeEpos2EndDeposit(mCashChangerHandle, type);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("endDeposit", e);
			outputLogReturnFunction("endDeposit", e.getErrorStatus(), type);
			throw e;
		}
		outputLogReturnFunction("endDeposit", NO_EXCEPTION, type);
	}

	
	@Override
	protected void finalize() throws Throwable {
		outputLogCallFunction("finalize");

		mCashCountListener					= null;
		mDepositListener					= null;
		mDispenseListener					= null;
		mDirectIOCommandReplyListener		= null;
		mDirectIOListener					= null;
		mStatusUpdateListener				= null;
		mConfigChangeListener				= null;
		mCollectListener					= null;
		mCommandReplyListener				= null;
		mStatusChangeListener				= null;
		mConnectionListener					= null;

		try {
			if (mCashChangerHandle != 0) {
				nativeEpos2Disconnect(mCashChangerHandle);
				nativeEpos2DestroyHandle(mCashChangerHandle);
				mCashChangerHandle = 0;
			}
		} finally {
			super.finalize();
		}
		outputLogReturnFunction("finalize", NO_EXCEPTION);
	}

	/**
	 * With no handle it returns "" and logs RETURN_NULL_CHARACTER. Otherwise it returns the native
	 * string as is, which can be null; a null result is logged with the same code but still
	 * returned as null.
	 */
	public String getAdmin() {
		outputLogCallFunction("getAdmin");
		String admin;
		if (mCashChangerHandle == 0) {
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
			return "";
		}
		admin = nativeEpos2GetAdmin(mCashChangerHandle);
		if (admin != null) {
			outputLogReturnFunction("getAdmin", NO_EXCEPTION, admin);
		} else {
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
		}
		return admin;
	}

	/**
	 * Same flow as getAdmin: "" with no handle, otherwise the native string, which may be null.
	 */
	public String getLocation() {
		outputLogCallFunction("getLocation");
		String location;
		if (mCashChangerHandle == 0) {
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
			return "";
		}
		location = nativeEpos2GetLocation(mCashChangerHandle);
		if (location != null) {
			outputLogReturnFunction("getLocation", NO_EXCEPTION, location);
		} else {
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
		}
		return location;
	}

	/**
	 * Returns 0 with no return log when there is no handle. Otherwise the native value is both
	 * returned and written as the log's result code.
	 */
	public int getOposErrorCode() {
		outputLogCallFunction("getOposErrorCode");
		if (mCashChangerHandle == 0) {
			return 0;
		}

		int opos = nativeEpos2GetOposErrorCode(mCashChangerHandle);
		outputLogReturnFunction("getOposErrorCode", opos);
		return opos;
	}


	/**
	 * Does not check the handle, so the native call receives it even when zero. A non-null result
	 * also updates the static connection field shared by all instances.
	 */
	public CashChangerStatusInfo getStatus() {
		outputLogCallFunction("getStatus");
		CashChangerStatusInfo statusInfo = nativeEpos2GetStatus(mCashChangerHandle);
		if (statusInfo != null) {
			connection = statusInfo.getConnection();
			outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
		} else {
			outputLogReturnFunction("getStatus", RETURN_NULL);
		}
		return statusInfo;
	}

	/**
	 * Native fills the one-element array as an out parameter. On a nonzero result the exception
	 * leaves mCashChangerHandle unchanged, so it stays 0 when called from the constructor. The
	 * array slot is zeroed once the handle is copied.
	 */
	protected void initializeCashChangerInstance()
			throws Epos2Exception {
		long[] phCashChanger = new long[1];

		int result = nativeEpos2CreateHandle(phCashChanger);

		if (result != 0) {
			throw new Epos2Exception(result);
		}

		mCashChangerHandle = phCashChanger[0];

		phCashChanger[0] = 0;
	}

	/**
	 * Same check, call and throw pattern as beginDeposit. The native status is held in a local
	 * named status rather than errorStatus.
	 */
	public void openDrawer()
			throws Epos2Exception {
		outputLogCallFunction("openDrawer");
		try {
			checkHandle();

			int status = nativeEpos2OpenDrawer(mCashChangerHandle);
			if (status != 0) {
				throw new Epos2Exception(status);
			}
		} catch (Epos2Exception e) {
			outputException("openDrawer", e);
			outputLogReturnFunction("openDrawer", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("openDrawer", NO_EXCEPTION);
	}

	/**
	 * pauseDeposit and restartDeposit only relay to native; any ordering between them and
	 * beginDeposit or endDeposit is enforced by native status codes, not here.
	 */
	public void pauseDeposit()
			throws Epos2Exception {
		outputLogCallFunction("pauseDeposit");
		try {
			checkHandle();

			int errorStatus = nativeEpos2PauseDeposit(mCashChangerHandle);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("pauseDeposit", e);
			outputLogReturnFunction("pauseDeposit", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("pauseDeposit", NO_EXCEPTION);
	}

	/**
	 * Success here means only that native accepted the request; the counts reach Java through
	 * onCChangerCashCount.
	 */
	public void readCashCount()
			throws Epos2Exception {
		outputLogCallFunction("readCashCount");
		try {
			checkHandle();

			int errorStatus = nativeEpos2ReadCashCount(mCashChangerHandle);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("readCashCount", e);
			outputLogReturnFunction("readCashCount", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("readCashCount", NO_EXCEPTION);
	}

	public void restartDeposit()
			throws Epos2Exception {
		outputLogCallFunction("restartDeposit");
		try {
			checkHandle();

			int errorStatus = nativeEpos2RestartDeposit(mCashChangerHandle);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("restartDeposit", e);
			outputLogReturnFunction("restartDeposit", e.getErrorStatus());
			throw e;
		}
		outputLogReturnFunction("restartDeposit", NO_EXCEPTION);
	}

	/**
	 * Wrapping command in an Object[] makes the byte array the single logged parameter. A null
	 * command is not rejected here and goes to native as is.
	 */
	public void sendCommand(byte[] command)
			throws Epos2Exception {
		outputLogCallFunction("sendCommand", new Object[]{command});
		try {
			checkHandle();

			int errorStatus = nativeEpos2SendCommand(mCashChangerHandle, command);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("sendCommand", e);
			outputLogReturnFunction("sendCommand", e.getErrorStatus(), new Object[]{command});
			throw e;
		}
		outputLogReturnFunction("sendCommand", NO_EXCEPTION, new Object[]{command});
	}

	/**
	 * eventNumber and data widen to the native long parameters, and string may be null since it is
	 * not checked.
	 */
	public void sendDirectIOCommand(int eventNumber, int data, String string)
			throws Epos2Exception {
		outputLogCallFunction("sendDirectIOCommand", eventNumber, data, string);
		try {
			checkHandle();

			int status = nativeEpos2SendDirectIOCommand(mCashChangerHandle, eventNumber, data, string);

			if (status != 0) {
				throw new Epos2Exception(status);
			}
		} catch (Epos2Exception e) {
			outputException("sendDirectIOCommand", e);
			outputLogReturnFunction("sendDirectIOCommand", e.getErrorStatus(), eventNumber, data, string);
			throw e;
		}
		outputLogReturnFunction("sendDirectIOCommand", NO_EXCEPTION, eventNumber, data, string);
	}

	/**
	 * Does nothing while the handle is zero. Otherwise it stores l, and null clears it. There is
	 * one listener per event kind, so a new one replaces the previous one.
	 */
	public void setCashCountEventListener(CashCountListener l) {
		outputLogCallFunction("setCashCountEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mCashCountListener = l;
			} else {
				mCashCountListener = null;
			}
		}
	}

	public void setCollectEventListener(CollectListener l) {
		outputLogCallFunction("setCollectEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mCollectListener = l;
			} else {
				mCollectListener = null;
			}
		}
	}

	public void setCommandReplyEventListener(CommandReplyListener l) {
		outputLogCallFunction("setCommandReplyEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mCommandReplyListener = l;
			} else {
				mCommandReplyListener = null;
			}
		}
	}

	public void setConfigChangeEventListener(ConfigChangeListener l) {
		outputLogCallFunction("setConfigChangeEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mConfigChangeListener = l;
			} else {
				mConfigChangeListener = null;
			}
		}
	}

	/**
	 * countMode is passed unchecked; the COUNT_MODE_ constants are the public values offered for
	 * it.
	 */
	public void setConfigCountMode(int countMode)
			throws Epos2Exception {
		outputLogCallFunction("setConfigCountMode", countMode);
		try {
			checkHandle();

			int errorStatus = nativeEpos2SetConfigCountMode(mCashChangerHandle, countMode);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("setConfigCountMode", e);
			outputLogReturnFunction("setConfigCountMode", e.getErrorStatus(), countMode);
			throw e;
		}
		outputLogReturnFunction("setConfigCountMode", NO_EXCEPTION, countMode);
	}

	/**
	 * Both ints widen to the native long parameters and are passed unchecked.
	 */
	public void setConfigLeftCash(int target, int parameter)
			throws Epos2Exception {
		outputLogCallFunction("setConfigLeftCash", target, parameter);
		try {
			checkHandle();

			int errorStatus = nativeEpos2SetConfigLeftCash(mCashChangerHandle, target, parameter);
			if (errorStatus != 0) {
				throw new Epos2Exception(errorStatus);
			}
		} catch (Epos2Exception e) {
			outputException("setConfigLeftCash", e);
			outputLogReturnFunction("setConfigLeftCash", e.getErrorStatus(), target, parameter);
			throw e;
		}
		outputLogReturnFunction("setConfigLeftCash", NO_EXCEPTION, target, parameter);
	}

	public void setConnectionEventListener(ConnectionListener l) {
		outputLogCallFunction("setConnectionEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mConnectionListener = l;
			} else {
				mConnectionListener = null;
			}
		}
	}

	public void setDepositEventListener(DepositListener l) {
		outputLogCallFunction("setDepositEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mDepositListener = l;
			} else {
				mDepositListener = null;
			}
		}
	}

	public void setDirectIOCommandReplyEventListener(DirectIOCommandReplyListener l) {
		outputLogCallFunction("setDirectIOCommandReplyEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mDirectIOCommandReplyListener = l;
			} else {
				mDirectIOCommandReplyListener = null;
			}
		}
	}

	public void setDirectIOEventListener(DirectIOListener l) {
		outputLogCallFunction("setDirectIOEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mDirectIOListener = l;
			} else {
				mDirectIOListener = null;
			}
		}
	}

	public void setDispenseEventListener(DispenseListener l) {
		outputLogCallFunction("setDispenseEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mDispenseListener = l;
			} else {
				mDispenseListener = null;
			}
		}
	}

	public void setStatusChangeEventListener(StatusChangeListener l) {
		outputLogCallFunction("setStatusChangeEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mStatusChangeListener = l;
			} else {
				mStatusChangeListener = null;
			}
		}
	}

	public void setStatusUpdateEventListener(StatusUpdateListener l) {
		outputLogCallFunction("setStatusUpdateEventListener", l);
		if (mCashChangerHandle == 0) {
			return;
		}
		if (mCashChangerHandle != 0) {
			if (l != null) {
				mStatusUpdateListener = l;
			} else {
				mStatusUpdateListener = null;
			}
		}
	}

	/**
	 * Every native method takes the handle first. The int-returning ones report 0 for success and
	 * any other value becomes an Epos2Exception status in the Java wrappers.
	 */
	protected native int nativeEpos2BeginDeposit(long cashChanger);

	protected native int nativeEpos2CollectCash(long cashChanger, int option);

	private native int nativeEpos2Connect(long cashChanger, String target, long timeout, Object context);

	/**
	 * Writes the new handle into phCashChanger[0]; its int result is a status, not the handle.
	 */
	private native int nativeEpos2CreateHandle(long[] phCashChanger);

	private native int nativeEpos2DestroyHandle(long cashChanger);

	protected native int nativeEpos2DispenseCash(long cashChanger, String[] key, long[] value, int dataSize);

	protected native int nativeEpos2DispenseChange(long cashChanger, long cash);

	private native int nativeEpos2Disconnect(long cashChanger);

	protected native int nativeEpos2EndDeposit(long cashChanger, int option);

	protected native String	nativeEpos2GetAdmin(long cashChanger);

	protected native String	nativeEpos2GetLocation(long cashChanger);

	protected native int nativeEpos2GetOposErrorCode(long cashChanger);

	/**
	 * May return null, which getStatus logs with RETURN_NULL and passes on to its caller.
	 */
	protected native CashChangerStatusInfo nativeEpos2GetStatus(long cashChanger);

	protected native int nativeEpos2OpenDrawer(long cashChanger);

	protected native int nativeEpos2PauseDeposit(long cashChanger);

	protected native int nativeEpos2ReadCashCount(long cashChanger);

	protected native int nativeEpos2RestartDeposit(long cashChanger);

	protected native int nativeEpos2SendCommand(long cashChanger, byte[] command);

	protected native int nativeEpos2SendDirectIOCommand(long cashChanger, long eventNumber, long data, String string);

	protected native int nativeEpos2SetConfigCountMode(long cashChanger, int countMode);

	/**
	 * Takes long parameters, so setConfigLeftCash's int arguments are widened before the call.
	 */
	protected native int nativeEpos2SetConfigLeftCash(long cashChanger, long target, long value);
}
