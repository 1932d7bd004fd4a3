/*
 * Wraps android.util.Log at four levels, with overloads at each level that all go through one
 * private helper for that level. A helper logs only when its isInternal argument is true or the
 * static isProLogFlag is set. It prefixes the message with the caller's flag, thread, file, line
 * and method, found by getFunctionName. The one-argument overloads always log under TAG, the
 * tag-taking overloads need setProLog(true), and the 4CP overloads follow cpDebug, which starts
 * true and is shared by every caller.
 */
package com.cs.master.utils;

import android.util.Log;

public class LogUtil{  
    public static final String TAG="libMaster";
    
    private static final int logLevel = 2;
    /**
     * 日志标记使用的用户名
     */
    public class UserName {
    	public static final String TONY = "Sam";
    	public static final String DEFAULT = "default";
    }
    
    /**
     * Starts false, so the tag-taking overloads stay silent until setProLog(true) is called.
     */
    private static boolean isProLogFlag = false;
    private static boolean cpDebug = true;
    /**
     * 是否打开调试输出
     * @param isProLogFlag
     */
    public static void setProLog(boolean isProLogFlag){
    	LogUtil.isProLogFlag = isProLogFlag;
    }
    /**
     * 是否强制打开CP日志开关
     * @param isCPDebug
     */
    public static void setCPLogDebug(boolean isCPDebug){
    	LogUtil.cpDebug = isCPDebug;
    }
    
    private static String getFunctionName(String logFlag) {
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();
		
		if (sts == null) {
			return null;
		}
		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}
			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}
			if (st.getClassName().equals(LogUtil.class.getName())) {
				continue;
			}
			
			return "@@"+logFlag+"@@" +"[ " + Thread.currentThread().getName() + ": "
					+ st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + " ]";
		}
		return null;
	}
    
    private static void logV(boolean isInternal, String logFlag, final String localTag, String msg){
    	// Same shape in all four level helpers: the gate is checked before the stack walk, so a
    	// suppressed call never pays for it, and when no caller frame is found the bare message is
    	// logged.
    	if (isProLogFlag||isInternal) {
    		String functionName = getFunctionName(logFlag);
    		if (functionName != null) {
    			Log.v(localTag, functionName + " - " + msg);
    		} else {
    			Log.v(localTag,msg.toString());
    		}
    	}
    }
       
    public static void v(String msg){
    	// Passes true for isInternal, so this form logs even while isProLogFlag is false.
    	logV(true, UserName.DEFAULT, TAG, msg);
    }

	public static void v(String localTag, String msg){
		logV(false, UserName.DEFAULT, localTag, msg);
	}
	
	public static void v(String logFlag, String localTag, String msg){
		logV(false, logFlag, localTag, msg);
	}
    
    public static void v4CP(String msg){
    	// cpDebug fills the isInternal slot, so setCPLogDebug(false) silences this form unless
    	// setProLog(true) is also in effect.
    	logV(cpDebug, UserName.DEFAULT,TAG, msg);
    }
    
    private static void logD(boolean isInternal, String logFlag, final String localTag, String msg){
    	if (isProLogFlag||isInternal) {
    		String functionName = getFunctionName(logFlag);
    		if (functionName != null) {
    			Log.d(localTag, functionName + " - " + msg);
    		} else {
    			Log.d(localTag,msg.toString());
    		}
    	}
    }
       
    public static void d(String msg){
    	logD(true, UserName.DEFAULT, TAG, msg);
    }

    public static void d(String localTag, String msg){
		logD(false, UserName.DEFAULT, localTag, msg);
    }
	
	public static void d(String logFlag, String localTag, String msg){
		logD(false, logFlag, localTag, msg);
	}
    
    public static void d4CP(String msg){
    	logD(cpDebug, UserName.DEFAULT,TAG, msg);
    }
    
    private static void logI(boolean isInternal, String logFlag, final String localTag, String msg){
    	if (isProLogFlag||isInternal) {
    		String functionName = getFunctionName(logFlag);
    		if (functionName != null) {
    			Log.i(localTag, functionName + " - " + msg);
    		} else {
    			Log.i(localTag,msg.toString());
    		}
    	}
    }
       
    public static void i(String msg){
    	logI(true, UserName.DEFAULT, TAG, msg);
    }

    public static void i(String localTag, String msg){
    	logI(false, UserName.DEFAULT, localTag, msg);
    }
	
	public static void i(String logFlag, String localTag, String msg){
		logI(false, logFlag, localTag, msg);
	}
    
    public static void i4CP(String msg){
    	logI(cpDebug, UserName.DEFAULT,TAG, msg);
    }
    
    private static void logE(boolean isInternal, String logFlag, final String localTag, String msg){
    	if (isProLogFlag||isInternal) {
    		String functionName = getFunctionName(logFlag);
    		if (functionName != null) {
    			Log.e(localTag, functionName + " - " + msg);
    		} else {
    			Log.e(localTag,msg.toString());
    		}
    	}
    }
       
    public static void e(String msg){
    	logE(true, UserName.DEFAULT, TAG, msg);
    }

    public static void e(String localTag, String msg){
    	logE(false, UserName.DEFAULT, localTag, msg);
    }
	
	public static void e(String logFlag, String localTag, String msg){
		logE(false, logFlag, localTag, msg);
	}
    
    public static void e4CP(String msg){
    	logE(cpDebug, UserName.DEFAULT,TAG, msg);
    }
      
}
