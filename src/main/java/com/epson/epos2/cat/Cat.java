package com.epson.epos2.cat;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
** Controls a CAT device through the native epos2 library and forwards its events to the registered listeners.
*/
public class Cat{
	/**
	 * Status value: power on, online.
	 */
	public static final int	SUE_POWER_ONLINE = 2001;
	/**
	 * Status value: power off or offline.
	 */
	public static final int	SUE_POWER_OFF_OFFLINE = 2004;
	/**
     * <b>SERVICE_CREDIT </b>: Specify credit as a payment type.
	 */
	public static final int	SERVICE_CREDIT = 0;
	/**
     * <b>SERVICE_DEBIT </b>: Specify debit as a payment type.
	 */
	public static final int SERVICE_DEBIT = 1;
	/**
     * <b>SERVICE_UNIONPAY </b>: Specify UnionPay as a payment type.
	 */
	public static final int SERVICE_UNIONPAY = 2;
	/**
     * <b>SERVICE_EDY </b>: Specify EDY as a payment type.
	 */
	public static final int SERVICE_EDY = 3;
	/**
     * <b>SERVICE_ID </b>: Specify ID as a payment type.
	 */
	public static final int SERVICE_ID = 4;
	/**
     * <b>SERVICE_NANACO </b>: Specify nanaco as a payment type.
	 */
	public static final int SERVICE_NANACO = 5;
	/**
     * <b>SERVICE_QUICPAY </b>: Specify QUIC PAY™ as a payment type.
	 */
	public static final int SERVICE_QUICPAY = 6;
	/**
     * <b>SERVICE_SUICA </b>: Specify Suica as a payment type.
	 */
	public static final int SERVICE_SUICA = 7;
	/**
     * <b>SERVICE_WAON </b>: Specify WAON™ as a payment type.
	 */
	public static final int SERVICE_WAON = 8;
	/**
     * <b>SERVICE_POINT </b>: Specify a point-card program as a payment type.
	 */
	public static final int SERVICE_POINT = 9;
	/**
     * <b>SERVICE_COMMON </b>: Specify other payment types not included in this property.
	 */
	public static final int SERVICE_COMMON = 10;
	
	/**
     * <b>TRUE </b>: Turns on a condition of a log or status.
	 */
	public static final int	TRUE = 1;
	/**
     * <b>FALSE </b>: Turns off a condition of a log or status.
	 */
	public static final int	FALSE = 0;
	
	/**
     * <b>SUE_LOGSTATUS_OK </b>: The electronic journal status is OK.
	 */
	public static final int	SUE_LOGSTATUS_OK = 0;
	/**
     * <b>SUE_LOGSTATUS_NEARFULL </b>: The electronic journal status is nearly full.
	 */
	public static final int	SUE_LOGSTATUS_NEARFULL = 1;
	/**
     * <b>SUE_LOGSTATUS_FULL </b>: The electronic journal status is full.
	 */
	public static final int	SUE_LOGSTATUS_FULL = 2;

	/**
     * <b>EVENT_RECONNECTING </b>: Reconnecting CAT device.
	 */
	public static final int EVENT_RECONNECTING = 0;
	/**
     * <b>EVENT_RECONNECT </b>: Reconnect to CAT device.
	 */
	public static final int EVENT_RECONNECT = 1;
	/**
     * <b>EVENT_DISCONNECT </b>: Unable to reconnect to CAT device.
	 */
	public static final int EVENT_DISCONNECT = 2;
	
	private long						mCatHandle=0;				//CAT handler

	private Context						mContext=null;				//APPLICATION CONTEXT
	private AuthorizeSalesListener		mAuthorizeSalesListener = null;
	private AuthorizeVoidListener		mAuthorizeVoidListener = null;
	private AuthorizeRefundListener		mAuthorizeRefundLitener = null;
	private AuthorizeCompletionListener	mAuthorizeCompletionListener = null;
	private AccessDailyLogListener		mAccessDailyLogListener = null;
	private DirectIOCommandReplyListener	mDirectIOCommandReplyListener = null;
	private StatusUpdateListener			mStatusUpdateListener = null;
	private ConnectionListener			mConnectionListener = null;

	/**
	 * The default equals FALSE, so a new instance sends a timeout of 0 until setTimeout is called.
	 */
	private static final int			TIMEOUT_DEFAULT		= FALSE;
	
	private int							mTimeout			= TIMEOUT_DEFAULT;
	/**
	 * New instances start with training mode off.
	 */
	private int							mTrainingMode		= FALSE;

	/**
	 * Zero is the success status for every native call and for the return logs.
	 */
	private static final int NO_EXCEPTION = 0;
	
    /**
     * <b>PAYMENT_CONDITION_LUMP_SUM </b>: 一括払い.
     */
    public static final int PAYMENT_CONDITION_LUMP_SUM = 0;

    /**
     * <b>PAYMENT_CONDITION_BONUS_1 </b>: ボーナス一括払い.
     */
    public static final int PAYMENT_CONDITION_BONUS_1 = 1;

    /**
     * <b>PAYMENT_CONDITION_BONUS_2 </b>: ボーナス２回払い.
     */
    public static final int PAYMENT_CONDITION_BONUS_2 = 2;

    /**
     *  <b>PAYMENT_CONDITION_BONUS_3 </b>: ボーナス３回払い.
     */
    public static final int PAYMENT_CONDITION_BONUS_3 = 3;

    /**
     * <b>PAYMENT_CONDITION_INSTALLMENT_1 </b>: 指定回払い1.
     */
    public static final int PAYMENT_CONDITION_INSTALLMENT_1 = 4;

    /**
     * <b>PAYMENT_CONDITION_INSTALLMENT_2 </b>: 指定回払い2.
     */
    public static final int PAYMENT_CONDITION_INSTALLMENT_2 = 5;

    /**
     * <b>PAYMENT_CONDITION_REVOLVING </b>: リボ払い.
     */
    public static final int PAYMENT_CONDITION_REVOLVING = 6;

    /**
     * <b>PAYMENT_CONDITION_COMBINATION_1 </b>: 併用払い1.
     */
    public static final int PAYMENT_CONDITION_COMBINATION_1 = 7;

    /**
     * <b>PAYMENT_CONDITION_COMBINATION_2 </b>: 併用払い2.
     */
    public static final int PAYMENT_CONDITION_COMBINATION_2 = 8;

    /**
     * <b>PAYMENT_CONDITION_DEBIT </b>: デビット.
     */
    public static final int PAYMENT_CONDITION_DEBIT = 9;

    /**
     * <b>PAYMENT_CONDITION_ELECTRONIC_MONEY </b>: 電子マネー.
     */
    public static final int PAYMENT_CONDITION_ELECTRONIC_MONEY = 10;

    /**
     * <b>PAYMENT_CONDITION_OTHER </b>: その他.
     */
    public static final int PAYMENT_CONDITION_OTHER = 11;

    /**
     * <b>PARAM_DEFAULT </b>: Use the default value.
     */
    public static final int PARAM_DEFAULT = -2;

	// Status logged when a string getter returns no value
	private static final int RETURN_NULL_CHARACTER = 256;
	
	// Status logged when an object getter returns null
	private static final int RETURN_NULL = 257;
	
	static {
		// Only NoClassDefFoundError is absorbed here. If the library itself cannot be loaded, the
		// UnsatisfiedLinkError escapes and initialization of this class fails.
		try
		{
			System.loadLibrary("epos2");
		}
		catch(NoClassDefFoundError e)
		{
			// do nothing
		}
	}

	/**
	 * This is static, so all Cat instances share it. It holds the connection value from the most
	 * recent successful getStauts call on any instance.
	 */
	private static int connection = 0;

	public Cat(Context context) throws Epos2Exception
	{
		// This must run before any outputLog* call, because those helpers invoke the Method fields
		// it fills in. If it fails, the fields stay null and every logging call silently does
		// nothing.
		initializeOuputLogFunctions(context);
		
		// mCatHandle is still 0 here, so the call log and any exception log before
		// initializeCatInstance record handle 0.
		outputLogCallFunction("Cat", context);
		
		// Native environment setup is looked up by name and invoked reflectively. A failure is
		// only logged and printed, and construction goes on to create the handle anyway.
		try{
			Class<?> ClassNativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
			Method Method_initializeNativeEnv = ClassNativeInitializer.getDeclaredMethod("initializeNativeEnv", Context.class);
			Method_initializeNativeEnv.setAccessible(true);
			
			Method_initializeNativeEnv.invoke(ClassNativeInitializer, context);
		}
		catch(Exception e)
		{
			outputException("Cat", e);
			e.printStackTrace();
		}
		
		// mContext must be set before any connect call, which hands it to the native layer.
		mContext = context;
		// If handle creation fails, this throws and the constructor does not complete. The event
		// log below therefore always carries the new handle.
		initializeCatInstance();
		
		outputLogEvent("Cat", context);
	}

	private Class<?> mClassOutputLog = null;
	private Method mOutputLogCallFunctionMethod = null;
	private Method mOutputLogReturnFunctionMethod = null;
	private Method mOutputExceptionMethod = null;
	private Method mOutputLogEventMethod = null;
	private Method mReadLogSettingsMethod = null;
	private void initializeOuputLogFunctions(Context context)
	{
		try{
			mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
			mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", String.class, long.class, Object[].class);
			mOutputLogCallFunctionMethod.setAccessible(true);
			
			mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", String.class, long.class, int.class, Object[].class);
			mOutputLogReturnFunctionMethod.setAccessible(true);
			
			mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", String.class, long.class, Exception.class);
			mOutputExceptionMethod.setAccessible(true);
			
			mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", String.class, long.class, Object[].class);
			mOutputLogEventMethod.setAccessible(true);

			mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod("readLogSettings", Context.class);
			mReadLogSettingsMethod.setAccessible(true);
			// A failure anywhere in this chain skips all later lookups, so some logging methods
			// may stay null while earlier ones work.
			mReadLogSettingsMethod.invoke(mClassOutputLog, context);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void outputLogCallFunction(String funcName, Object... args)
	{
		try
		{
			// All exceptions are dropped so that logging can never change the outcome of the
			// calling method.
			mOutputLogCallFunctionMethod.invoke(mClassOutputLog, funcName, mCatHandle, args);
		}
		catch(Exception e)
		{
		}
	}
	
	private void outputLogReturnFunction(String funcName, int status, Object... args)
	{
		try
		{
			mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, funcName, mCatHandle, status, args);
		}
		catch(Exception e)
		{
		}
	}
	
	private void outputLogEvent(String funcName, Object... args)
	{
		try
		{
			mOutputLogEventMethod.invoke(mClassOutputLog, funcName, mCatHandle, args);
		}
		catch(Exception e)
		{
		}
	}
	
	private void outputException(String funcName,Exception e)
	{
		try
		{
			mOutputExceptionMethod.invoke(mClassOutputLog, funcName, mCatHandle, e);
		}
		catch(Exception e1)
		{
		}
	}
	
	/**
	 * CAT instance handler initialization
	 * @throw Epos2Exception
	 */
	protected void initializeCatInstance() throws Epos2Exception
	{
		// A one-element array serves as the out parameter for the native call.
		long[] handleReturn = new long[1];
		
		int status = nativeEpos2CreateHandle(handleReturn);
		
		// On failure the exception carries the native status unchanged, and mCatHandle keeps its
		// previous value.
		if(status != NO_EXCEPTION)
		{
			Epos2Exception exception = new Epos2Exception(status);
			throw exception;
		}

		// The handle is stored only after the native call reports NO_EXCEPTION.
		mCatHandle = handleReturn[0];
		handleReturn[0] = 0;
		return;
	}

	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the status of the CAT device and stores its connection value.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		None<br>
	 * <br>
	 * @return
	 * 		The CatStatusInfo returned by the device, or null if none was obtained.<br>
	 *
	 */
	public CatStatusInfo getStauts()
	{
		outputLogCallFunction("getStatus");
		
		// Unlike the other request methods, this does not call checkHandle, so the native call
		// receives mCatHandle as it is.
		CatStatusInfo cat = nativeEpos2GetStatus(mCatHandle);
		
		if(cat != null)
		{
			// The shared connection value is updated only when a status object comes back. A null
			// result leaves the previous value in place.
			connection = cat.getConnection();
			outputLogReturnFunction("getStatus", NO_EXCEPTION,"connection->"+connection);
		}
		else
		{
			outputLogReturnFunction("getStatus", RETURN_NULL);
		}
		
		return cat;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Connects to the specified CAT device. <br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		Target	-	Specify the target for the connection. <br>  
	 * 		Port	-	Value passed to the native connection. <br>
	 * @return
	 * 		None<br>
	 * <br> 		    
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the target is null, the handle is invalid or the connection fails.</p><br> 
	 *
	 */
	public void connect(String target, int port) throws Epos2Exception
	{
		outputLogCallFunction("connect",target,port);
		
		try
		{
			// The null target is checked before the handle. A null target therefore yields status
			// 1 even when the handle is 0.
			if(target==null)
			{
				Epos2Exception e = new Epos2Exception(1);
				
				throw e;
			}
			checkHandle();
			
			int status;
			
			status = nativeEpos2Connect(mCatHandle, target, port, mContext);
			
			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			// Only Epos2Exception is caught. It is logged with its own status and rethrown
			// unchanged, so the caller sees the same object.
			outputException("connect", e);
			outputLogReturnFunction("connect", e.getErrorStatus(),target,port);
			throw e;
		}
		
		outputLogReturnFunction("connect", NO_EXCEPTION,target,port);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Disconnects communications with the CAT device.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		None<br>
	 * <br>
	 * @return
	 * 		None<br>
	 * <br> 		    
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the disconnection fails.</p><br> 
	 *
	 */
	public void disconnect() throws Epos2Exception
	{
		outputLogCallFunction("disconnect");
		
		try
		{
			checkHandle();
	
			int status;
			
			status = nativeEpos2Disconnect(mCatHandle);
			
			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("disconnect", e);
			outputLogReturnFunction("disconnect", e.getErrorStatus());
			throw e;
		}
		
		
		outputLogReturnFunction("disconnect", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the admin information from the device.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		None <br>
	 * @return
	 * 		The admin information; "" if the handle is invalid.<br>
	 *
	 */
	public String getAdmin()
	{
		String strResult;
		
		outputLogCallFunction("getAdmin");
		
		// A zero handle gives "" here, but a null from the native call is passed through as null.
		// Callers can receive either one.
		if (mCatHandle== 0)
		{
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
			
			return "";
		}

		strResult = nativeEpos2GetAdmin(mCatHandle);

		if(strResult != null)
		{
			outputLogReturnFunction("getAdmin", NO_EXCEPTION,strResult);
		}
		else
		{
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
		}
		
		return strResult;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the location information from the device.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		None <br>
	 * @return
	 * 		The location information; "" if the handle is invalid.<br>
	 *
	 */
	public String getLocation()
	{
		String strResult;
		
		outputLogCallFunction("getLocation");

		if (mCatHandle== 0)
		{
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
			
			return "";
		}

		strResult = nativeEpos2GetLocation(mCatHandle);

		if(strResult != null)
		{
			outputLogReturnFunction("getLocation", NO_EXCEPTION,strResult);
		}
		else
		{
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
		}
		
		return strResult;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the OPOS error code of the device.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		None<br>
	 * <br>
	 * @return
	 * 		The OPOS error code; 0 if the handle is invalid.<br>
	 *
	 */
	public int getOposErrorCode()
	{
		outputLogCallFunction("getOposErrorCode");
		
		int errorCode=0;
		
		// This path returns 0 without a return log, so the call log has no matching return entry.
		if(mCatHandle==0)
		{
			errorCode = 0;
			return errorCode;
		}
		else
		{
			errorCode = nativeEpos2GetOposErrorCode(mCatHandle);
		
			// The error code itself is logged in the status position of the return log.
			outputLogReturnFunction("getOposErrorCode", errorCode);
	
			return errorCode;
		}
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Requests access to the daily log. The result is delivered to the AccessDailyLogListener.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		index, logType : passed to the device.<br>
	 * <br>
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the request fails.</p> 
	 *
	 */
	public void accessDailyLog(int index, int logType) throws Epos2Exception 
	{
		outputLogCallFunction("accessDailyLog");
		
		try
		{
			checkHandle();

			int status;
			// Both the stored timeout and the training mode travel with every device request made
			// by this class.
			status = nativeEpos2AccessDailyLog(mCatHandle, index, logType, mTimeout, mTrainingMode);

			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("accessDailyLog", e);
			outputLogReturnFunction("accessDailyLog", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("accessDailyLog", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Requests an authorization for a completion.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		logType, approvalCode, amount : passed to the device.<br>
	 * <br>
	 * @return
	 * 		None	<br>
	 * <br> 		    
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the request fails.</p>
	 *
	 */
	public void authorizeCompletion(int logType, int approvalCode, int amount) throws Epos2Exception 
	{
		outputLogCallFunction("authorizeCompletion");
		
		try
		{
			checkHandle();

			int status;
			status = nativeEpos2AuthorizeCompletion(mCatHandle, logType, approvalCode, amount, mTimeout, mTrainingMode);
			
			if(status != NO_EXCEPTION)
			{	
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("authorizeCompletion", e);
			outputLogReturnFunction("authorizeCompletion", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("authorizeCompletion", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Requests an authorization for Refund.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		logType, voucherNo, amount : passed to the device.<br>
	 * <br>
	 * @return
	 * 		None	<br>
	 * <br> 		    
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the request fails.</p> 
	 *
	 */
	public void authorizeRefund(int logType, int voucherNo, int amount) throws Epos2Exception 
	{
		outputLogCallFunction("authorizeRefund");
		
		try
		{
			checkHandle();
	
			int status;
			status = nativeEpos2AuthorizeRefund(mCatHandle, logType, voucherNo, amount, mTimeout, mTrainingMode);
	
			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("authorizeRefund", e);
			outputLogReturnFunction("authorizeRefund", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("authorizeRefund", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Requests an authorization for a normal sales transaction.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		logType : one of the SERVICE_ values.<br>
	 * 		unitPrice : the product price.<br> 
	 * 		paymentCondition : one of the PAYMENT_CONDITION_ values.<br>
	 * <br>
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the request fails.</p> 
	 *
	 */
	public void authorizeSales(int logType, int unitPrice, int paymentCondition) throws Epos2Exception 
	{		
		outputLogCallFunction("authorizeSales");

		try
		{
			checkHandle();
	
			int status;
			// These int arguments widen to the long parameters of the native method. The SERVICE_
			// and PAYMENT_CONDITION_ constants fit without change.
			status = nativeEpos2AuthorizeSale(mCatHandle, logType, unitPrice, paymentCondition, mTimeout, mTrainingMode);
	
			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("authorizeSales", e);
			outputLogReturnFunction("authorizeSales", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("authorizeSales", NO_EXCEPTION);
		
		return;
	}
	
    /**
     * <b>[ Description ] </b><br>
     *      Requests an authorization for Void.<br>
     * <p> <b>[ Argument ]</b></p>
     *      logType, approvalCode, amount : passed to the device.<br>
     * <br>
     * @return
     *      None    <br>
     * <br>            
     * <p><b>[ Exception ] </b></p>
     * <p>Epos2Exception if the handle is invalid or the request fails.</p> 
     *
     */
    public void authorizeVoid(int logType, int approvalCode, int amount) throws Epos2Exception 
    {
        outputLogCallFunction("authorizeVoid");
        
        try
        {
            checkHandle();

            int status;
            status = nativeEpos2AuthorizeVoid(mCatHandle, logType, approvalCode, amount, mTimeout, mTrainingMode);
            
            if(status != NO_EXCEPTION)
            {   
                Epos2Exception e = new Epos2Exception(status);
                throw e;
            }
        }
        catch(Epos2Exception e)
        {
            outputException("authorizeVoid", e);
            outputLogReturnFunction("authorizeVoid", e.getErrorStatus());
            throw e;
        }
        
        outputLogReturnFunction("authorizeVoid", NO_EXCEPTION);
        
        return;
    }
	
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Sends a DirectIO command to the device. The reply is delivered to the DirectIOCommandReplyListener.<br>
	 * <p> <b>[ Argument ]</b></p>
	 * 		cmdL, cmdH, data, args : passed to the device.<br>
	 * <br>
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the request fails.</p> 
	 *
	 */
	public void sendDirectIOCommand(int cmdL,int cmdH,String data,int args) throws Epos2Exception
	{
		outputLogCallFunction("sendDirectIOCommand",cmdL,cmdH,data,args);
		
		try
		{
			checkHandle();
	
			int status;
			// This request sends the training mode but not mTimeout.
			status = nativeEpos2SendDirectIOCommand(mCatHandle, cmdL, cmdH, data, args, mTrainingMode);
	
			if(status != NO_EXCEPTION)
			{
				Epos2Exception e = new Epos2Exception(status);
				throw e;
			}
		}
		catch(Epos2Exception e)
		{
			outputException("sendDirectIOCommand", e);
			outputLogReturnFunction("sendDirectIOCommand", e.getErrorStatus(),cmdL,cmdH,data,args);
			throw e;
		}
		
		outputLogReturnFunction("sendDirectIOCommand", NO_EXCEPTION, cmdL,cmdH,data,args);
		
		return;
	}
	
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Clears the listeners, disconnects and releases the CAT instance handle. <br>
	 *
	 */
	@Override
	protected void finalize() throws Throwable
	{
		outputLogCallFunction("finalize");
		
		// Listeners are cleared before the disconnect. Any callback fired during teardown finds
		// null and skips the listener.
		mAuthorizeSalesListener = null;
		mAuthorizeVoidListener = null;
		mAuthorizeRefundLitener = null;
		mAuthorizeCompletionListener = null;
		mAccessDailyLogListener = null;
		mDirectIOCommandReplyListener = null;
		mStatusUpdateListener = null;
		mConnectionListener = null;
		
		try
		{			
			if(mCatHandle!= 0)
			{
				// The disconnect status is ignored, so the handle is destroyed even if the
				// disconnect fails. Destroy always follows disconnect.
				nativeEpos2Disconnect(mCatHandle);
				nativeEpos2DestroyHandle(mCatHandle);
				// Zeroing the handle makes a repeated finalize skip the native calls, and makes
				// checkHandle reject any later request.
				mCatHandle= 0;
			}
		}
		finally
		{
			// super.finalize runs even if a native call throws. In that case the return log below
			// is skipped.
			super.finalize();
		}
		
		// The handle has already been zeroed by this point, so this return log records handle 0.
		outputLogReturnFunction("finalize", NO_EXCEPTION);
		
		return;		
	}

	/**
	 * Called from native code with the result of authorizeCompletion; forwards it to the listener.
	 */
	private void onCatAuthorizeCompletion(int resultCode, int errorCode, int errorCodeExtended, AuthorizeResult result)
	{
		outputLogCallFunction("onCatAuthorizeCompletion",resultCode,errorCode,errorCodeExtended,result,this);
		
		// Any exception from the listener is swallowed here and never reaches the native caller.
		// The return log is then skipped.
		try{
			
			if (mAuthorizeCompletionListener != null)
	        {
				outputLogEvent("onCatAuthorizeCompletion","code->",resultCode,"sequence->",errorCode,"service->",errorCodeExtended,"result->",result,this);
				
	            mAuthorizeCompletionListener.onCatAuthorizeCompletion(this, resultCode, errorCode, errorCodeExtended, result);
	        }
			
			outputLogReturnFunction("onCatAuthorizeCompletion", NO_EXCEPTION, resultCode, errorCode, errorCodeExtended, result, this);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Called from native code with the result of authorizeRefund; forwards it to the listener.
	 */
	private void onCatAuthorizeRefund(int resultCode, int errorCode, int errorCodeExtended, AuthorizeResult result)
	{
		outputLogCallFunction("onCatAuthorizeRefund",resultCode,errorCode,errorCodeExtended,result,this);
		
		try{
			
			if (mAuthorizeRefundLitener != null)
			{			
				outputLogEvent("onCatAuthorizeRefund","code->",resultCode,"sequence->",errorCode,"service->",errorCodeExtended,"result->",result,this);
				
	            mAuthorizeRefundLitener.onCatAuthorizeRefund(this, resultCode, errorCode, errorCodeExtended, result);
	        }
			
			outputLogReturnFunction("onCatAuthorizeRefund", NO_EXCEPTION, resultCode, errorCode, errorCodeExtended, result, this);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Called from native code with the result of authorizeSales; forwards it to the listener.
	 */
	private void onCatAuthorizeSales(int resultCode, int errorCode, int errorCodeExtended, AuthorizeResult result)
	{
		outputLogCallFunction("onCatAuthorizeSales",resultCode,errorCode,errorCodeExtended,result,this);
		
		try{
			
			if (mAuthorizeSalesListener != null)
	        {
				outputLogEvent("onCatAuthorizeSales","code->",resultCode,"sequence->",errorCode,"service->",errorCodeExtended,"result->",result,this);
				
	            mAuthorizeSalesListener.onCatAuthorizeSales(this, resultCode, errorCode, errorCodeExtended, result);
	        }
			
			outputLogReturnFunction("onCatAuthorizeSales", NO_EXCEPTION, resultCode, errorCode, errorCodeExtended, result, this);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Called from native code with the result of authorizeVoid; forwards it to the listener.
	 */
	private void onCatAuthorizeVoid(int resultCode, int errorCode, int errorCodeExtended, AuthorizeResult result)
	{
		outputLogCallFunction("onCatAuthorizeVoid",resultCode,errorCode,errorCodeExtended,result,this);
		
		try{
			
			if (mAuthorizeVoidListener != null)
	        {
				outputLogEvent("onCatAuthorizeVoid","code->",resultCode,"sequence->",errorCode,"service->",errorCodeExtended,"result->",result,this);
				
	            mAuthorizeVoidListener.onCatAuthorizeVoid(this, resultCode, errorCode, errorCodeExtended, result);
	        }
			
			outputLogReturnFunction("onCatAuthorizeVoid", NO_EXCEPTION,resultCode,errorCode,errorCodeExtended,this);
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Called from native code with the reply to sendDirectIOCommand; forwards it to the listener.
	 */
	private void onCatDirectIOCommandReply(int logType, int dataL, int dataH, String data, int addDataType, int resultCode, DirectIOResult result)
	{
		outputLogCallFunction("onCatDirectIOCommandReply",logType,dataL,dataH,data,addDataType,resultCode,result,this);
		
		// This callback has no try block, so an exception thrown by the listener propagates to the
		// caller.
		if (mDirectIOCommandReplyListener != null)
	    {
			outputLogEvent("onCatDirectIOCommandReply","code->",logType,"command->",dataL,"data->",dataH,"string->",data,"sequence->",addDataType,"service->",resultCode,"result->",result,this);
				
	        mDirectIOCommandReplyListener.onCatDirectIOCommandReply(this,logType,dataL,dataH,data,addDataType,resultCode,result);    
	  	}
	
	  	outputLogReturnFunction("onCatDirectIOCommandReply", NO_EXCEPTION,logType,dataL,dataH,data,addDataType,resultCode,result,this);
	}
	
	/**
	 * Called from native code when the device status changes; forwards it to the listener.
	 */
	private void onCatStatusUpdate(int status) 
	{
		outputLogCallFunction("onCatStatusUpdate",status,this);
		
		// This callback has no try block, so an exception thrown by the listener propagates to the
		// caller.
		if (mStatusUpdateListener != null)
    	{
			outputLogEvent("onCatStatusUpdate","status->",status,this);
				
	        mStatusUpdateListener.onCatStatusUpdate(this, status);    
	  	}
		
		outputLogReturnFunction("onCatStatusUpdate", NO_EXCEPTION,status,this);
		
	  	return ;
	}
	
	/**
	 * Called from native code on a connection event; forwards it to the listener.
	 */
	private void onConnection(int eventType)
	{
		outputLogCallFunction("onConnection",eventType,this);
		
		// This callback has no try block, so an exception thrown by the listener propagates to the
		// caller.
		if (mConnectionListener != null)
    	{
			outputLogEvent("onConnection","eventType->",eventType);
				
	        mConnectionListener.onConnection(this, eventType);    
	  	}
		
		outputLogReturnFunction("onConnection", NO_EXCEPTION,eventType,this);
		
	  	return ;
	}
	
	/**
	 * Called from native code with the result of accessDailyLog; copies the first number logs into a list and forwards it to the listener.
	 */
	private void onCatAccessDailyLog(int resultCode, int errorCode, int errorCodeExtended, DailyLog[] logs, int number)
	{
		outputLogCallFunction("onCatAccessDailyLog",resultCode,errorCode,errorCodeExtended,logs,number,this);
		
		try{
	 	
		// A negative number makes this constructor throw, and the catch below absorbs it. The
		// listener is then not called and no return log is written.
		ArrayList<DailyLog> dailyLogArrayList = new ArrayList<DailyLog>(number);

        // The number argument must not exceed logs.length. For example, number 3 with five logs
        // delivers logs[0] through logs[2]. A number of 6 with five logs throws partway through,
        // so the listener never runs. A number of 0 delivers an empty list.
        for (int i = 0; i < number; i++) {
            dailyLogArrayList.add(logs[i]);
        }
		
		if (mAccessDailyLogListener != null)
	    {
			outputLogEvent("onCatAccessDailyLog","code->",resultCode,"sequence->",errorCode,"service->",errorCodeExtended,"dailyLogArrayList->",dailyLogArrayList,this);
				
	        mAccessDailyLogListener.onCatAccessDailyLog(this, resultCode, errorCode, errorCodeExtended, dailyLogArrayList); 
		}
		
		// This logs the raw array and count as received, not the list handed to the listener.
		outputLogReturnFunction("onCatAccessDailyLog", NO_EXCEPTION, resultCode, errorCode, errorCodeExtended, logs, number, this);
		
		}
		catch(Exception e)
		{
		}
		 
		return;
	}
	
	/**
	 * Sets the listener for authorizeSales results. Ignored if the handle is invalid.
	 */
	public void setAuthorizeSalesEventListener(AuthorizeSalesListener l)
	{
		outputLogCallFunction("setAuthorizeSalesEventListener",l);
		
			// With a zero handle the call is still logged, but the stored listener is left
			// unchanged. Passing null clears the listener.
			if(mCatHandle != 0)
			{
	        	if(l!=null)
	        	{
	        		mAuthorizeSalesListener = l;
	        	}
	        	else
	        	{
	        		mAuthorizeSalesListener = null;
	        	}
        	}

		return;

	}
	
	/**
	 * Sets the listener for authorizeVoid results. Ignored if the handle is invalid.
	 */
	public void setAuthorizeVoidEventListener(AuthorizeVoidListener l)
	{
		outputLogCallFunction("setAuthorizeVoidEventListener",l);
		
	    	if(mCatHandle != 0)
	    	{
	        	if(l!=null)
	        	{
	        		mAuthorizeVoidListener = l;
	        	}
	        	else
	        	{
	        		mAuthorizeVoidListener = null;
	        	}
	    	}

		return;

	}
	
	/**
	 * Sets the listener for authorizeRefund results. Ignored if the handle is invalid.
	 */
	public void setAuthorizeRefundEventListener(AuthorizeRefundListener l)
	{
		outputLogCallFunction("setAuthorizeRefundEventListener",l);
		
	    	if(mCatHandle != 0)
	    	{
	   			if(l!=null)
		        {
		        	mAuthorizeRefundLitener = l;	
		        }
		        else
		        {
		        	mAuthorizeRefundLitener = null;
		        }
		     }

		return;

	}
	
	/**
	 * Sets the listener for authorizeCompletion results. Ignored if the handle is invalid.
	 */
	public void setAuthorizeCompletionEventListener(AuthorizeCompletionListener l)
	{
		outputLogCallFunction("setAuthorizeCompletionEventListener",l);
		
    		if(mCatHandle != 0)
    		{
	        	if(l!=null)
	        	{
	        		mAuthorizeCompletionListener = l;
	        	}
	        	else
	        	{
	        		mAuthorizeCompletionListener = null;
	        	}
    		}

		return;
	}
	
	/**
	 * Sets the listener for accessDailyLog results. Ignored if the handle is invalid.
	 */
	public void setAccessDailyLogEventListener(AccessDailyLogListener l)
	{
		outputLogCallFunction("setAccessDailyLogEventListener",l);
		
    	if(mCatHandle != 0)
    	{
	       	if(l!=null)
	       	{
	       		mAccessDailyLogListener = l;
	       	}
	       	else
	       	{
	       		mAccessDailyLogListener = null;
	       	}
    	}
	    	
		return;
	}
	
	/**
	 * Sets the listener for DirectIO command replies. Ignored if the handle is invalid.
	 */
	public void setDirectIOCommandReplyEventListener(DirectIOCommandReplyListener l)
	{
		outputLogCallFunction("setDirectIOCommandReplyEventListener",l);
		
		if(mCatHandle == 0)
		{
			return;
		}
		
    	if(mCatHandle != 0)
    	{
	    	if(l!=null)
	       	{
	       		mDirectIOCommandReplyListener = l;
	       	}
	       	else
	       	{
	       		mDirectIOCommandReplyListener = null;
	       	}
    	}

		return;
	}
	
	/**
	 * Sets the listener for status updates. Ignored if the handle is invalid.
	 */
	public void setStatusUpdateEventListener(StatusUpdateListener l)
	{
		outputLogCallFunction("setStatusUpdateEventListener",l);

		if(mCatHandle == 0)
		{
			return;
		}
		
    		if(mCatHandle != 0)
    		{
        		if(l!=null)
        		{
        			mStatusUpdateListener = l;
        		}
        		else
        		{
        			mStatusUpdateListener = null;
        		}
        	}

		return;
	}
	
	/**
	 * Sets the listener for connection events. Ignored if the handle is invalid.
	 */
	public void setConnectionEventListener(ConnectionListener l)
	{
		outputLogCallFunction("setConnectionEventListener",l);
		
		if(mCatHandle == 0)
		{
			return;
		}
		
    		if(mCatHandle != 0)
    		{
        		if(l!=null)
        		{
        			mConnectionListener = l;
        		}
        		else
        		{
        			mConnectionListener = null;
        		}
        	}

		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Sets the timeout passed to the device requests (0 to 999000).	<br>
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the value is out of range.</p><br> 
	 *
	 */
	public void setTimeout(int timeout) throws Epos2Exception
	{
		outputLogCallFunction("setTimeout");
		
		try
		{
			checkHandle();
	    	
			// The bounds are inclusive, so 0 and 999000 are both accepted. The value is stored
			// only after this check, so a rejected value leaves the previous timeout in place.
			if(timeout < 0 || timeout > 999000)
			{
				Epos2Exception e = new Epos2Exception(1);
				throw e;
			}
	
			mTimeout = timeout;
		}
		catch(Epos2Exception e)
		{
			outputException("setTimeout", e);
			outputLogReturnFunction("setTimeout", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("setTimeout", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Sets the training mode (TRUE or FALSE).<br>
	 * <p><b>[ Exception ] </b></p>
	 * <p>Epos2Exception if the handle is invalid or the value is neither TRUE nor FALSE.</p>
	 *
	 */
	public void setTrainingMode(int mode) throws Epos2Exception
	{	
		outputLogCallFunction("setTrainingMode");
		
		try
		{
			checkHandle();

			// Only TRUE (1) and FALSE (0) are accepted. A rejected value leaves the previous mode
			// in place.
			if(mode != Cat.TRUE && mode != Cat.FALSE)
			{
				Epos2Exception e = new Epos2Exception(1);
				throw e;
			}	

			mTrainingMode = mode;
		}
		catch(Epos2Exception e)
		{
			outputException("setTrainingMode", e);
			outputLogReturnFunction("setTrainingMode", e.getErrorStatus());
			throw e;
		}
		
		outputLogReturnFunction("setTrainingMode", NO_EXCEPTION);
		
		return;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the timeout passed to the device requests.	<br>
	 *
	 */
	public int getTimeout()
	{
		// This returns the stored value without a handle check, so it still works after finalize.
		return mTimeout;
	}
	
	/**
	 * <b>[ Description ] </b><br>
	 * 		Gets the training mode (TRUE or FALSE).	<br>
	 *
	 */
	public int getTrainingMode()
	{
		return mTrainingMode;
	}
	
	/**
	 * Every public request method calls this before touching native code, so a zero handle is
	 * reported as status 255 rather than reaching the native layer. Status 1 is the separate code
	 * this class uses for bad arguments.
	 */
	protected void checkHandle() throws Epos2Exception
	{
		if(mCatHandle== 0)
		{
			Epos2Exception e = new Epos2Exception(255);
			throw e;
		}
	}
	
	//native methods that calling from Cat class
	
	protected native int nativeEpos2AuthorizeSale(long handle,int logType, long unitPrice, long paymentCondition,long timeout,int trainingModeFlag);
	
	protected native int nativeEpos2AuthorizeVoid(long handle,int logType, long cancelFlag, long amount,long timeout,int trainingModeFlag);
	
	protected native int nativeEpos2AuthorizeRefund(long handle,int logType, long voucherNo, long amount,long timeout,int trainingModeFlag);
	
	protected native int nativeEpos2AuthorizeCompletion(long handle,int logType, long approvalCode, long amount,long timeout, int trainingModeFlag);
	
	protected native String nativeEpos2GetAdmin(long handle);
	
	protected native String nativeEpos2GetLocation(long handle);
	
	protected native CatStatusInfo nativeEpos2GetStatus(long handle);
	
	protected native int nativeEpos2AccessDailyLog(long handle,int operation, long index,long timeout,int trainingModeFlag);
	
	protected native int nativeEpos2SendDirectIOCommand(long handle,long cmdL, long cmdH, String str,long a,int trainingModeFlag);
	
	protected native int nativeEpos2GetOposErrorCode(long handle);
	
	/**
	 * The Context is passed as a plain Object. The native side receives whatever mContext held
	 * when connect was called.
	 */
	private native int nativeEpos2Connect(long handle, String target,long port, Object context);
	
	/**
	 * The native side writes the new handle into element 0 of the array, and the returned status
	 * tells whether that value is valid.
	 */
	private native int nativeEpos2CreateHandle(long []handleReturn);
	
	private native int nativeEpos2DestroyHandle(long handle);
	
	/**
	 * This is also called from finalize, where its status is ignored.
	 */
	private native int nativeEpos2Disconnect(long handle);
}
