package com.quatetix.log;

import android.util.Log;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Static LOG writes straight to logcat under one tag. Instances from getLogger prefix each message
 * with their own tag.
 */
public class LOG {

	/**************************************************************/
	/* static field member
	/**************************************************************/
	public static final boolean WRITE_LOG_FILE = false;
	// log tag
	private static final String LOGTAG = "XHClient";
	// log level
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	public static final int INFO = 3;
	public static final int TRACE = 4;
	/**
	 * A lower number means more severe. A message is shown when its level is at or below this
	 * threshold, and TRACE, the highest, lets all four levels through.
	 */
	private static final int LOG_LEVEL = LOG.TRACE;
	private static int m_iLogLevel = LOG_LEVEL;

	// log dest
	private static String DEBUG_FILE = "/sdcard/xhrdv2.0/debug.log";
	/**
	 * Starts false and nothing in this class sets it, so DEBUG and writeLog produce no file
	 * output.
	 */
	private static boolean bDebug = false;

	/**************************************************************/
	/* static function member
	/**************************************************************/
	/*
	 * 
	 * 函数说明： 构造函数 参数说明： [@param] tagNow: 日志TAG
	 */
	protected LOG(String tagNow) {
		this.tagNow = tagNow;
	}

	/*
	 * 
	 * 函数说明： 调试写日志文件 参数说明： [@param] logTag: 日志TAG [@param] msg: 日志内容 [@return] 无返回值
	 */
	public static void DEBUG(String logTag, String msg) {
		if (null == logTag || null == msg) {
			return;
		}

		// When enabled, appends "[date][tag]msg" to DEBUG_FILE by seeking to its end. Bytes use
		// the platform default charset, and a failed write is only printed.
		if (bDebug) {
			StringBuffer logStr = new StringBuffer(100);
			// 时间与格式
			logStr.append("[");
			logStr.append(getDateString());
			logStr.append("]");
			// TAG
			logStr.append("[");
			logStr.append(logTag);
			logStr.append("]");
			// 信息
			logStr.append(msg);
			logStr.append("\n");
			try {
				RandomAccessFile raf = new RandomAccessFile(DEBUG_FILE, "rw");
				raf.seek(raf.length());
				// 日志写入debug文件
				raf.write(logStr.toString().getBytes());
				// 关闭目标日志文件
				raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 
	 * 函数说明： 不写日志文件输出log 参数说明： [@param] level: 日志级别 [@param] logTag: [@param] msg:
	 * [@return] 无返回值
	 */
	public static void LOG(int level, String logTag, String msg) {
		if (null == logTag || null == msg)
			return;

		// INFO and TRACE both go to Log.i. A level of 0 or less passes this check but matches no
		// branch, so nothing is printed.
		if (level > m_iLogLevel)
			return;

		// 保存日志的信息内容
		StringBuffer logStr = new StringBuffer();
		logStr.append("[");
		logStr.append(logTag);
		logStr.append("]");
		logStr.append(msg);
		// 调用android自带的Log输出函数
		if (level == LOG.INFO || level == LOG.TRACE) {
			Log.i(LOGTAG, logStr.toString());
		} else if (level == LOG.WARNING) {
			Log.w(LOGTAG, logStr.toString());
		} else if (level == LOG.ERROR) {
			Log.e(LOGTAG, logStr.toString());
		}
		return;
	}

	/*
	 * 
	 * 函数说明： 获取日期字符串 参数说明： [@return] String 日期与时间的字符串
	 */
	private static String getDateString() {
		// Returns null if formatting fails, and that then appears as "null" in the log line.
		String now = null;
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			now = dateFormat.format(Calendar.getInstance().getTime());
		} catch (Exception e) {
		}
		return now;
	}

	/**************************************************************/
	/* not-static field member
	/**************************************************************/
	private LOG logger;
	private String tagNow = null;

	/**************************************************************/
	/* not-static function member
	/**************************************************************/
	/*
	 * 
	 * 函数说明： 获取日志对象 参数说明： [@param] clazz: [@return] m_logger
	 */
	public static LOG getLogger(Class<?> clazz) {
		String logTag = clazz.getName();
		return getLogger(logTag);
	}

	/**
	 * Instances must come from here. showLog and writeLog read the tag through logger, which only
	 * setLogger fills, so an instance without it throws NullPointerException.
	 */
	public static LOG getLogger(String logTag) {
		LOG m_logger = new LOG(logTag);
		m_logger.setLogger(m_logger);
		return m_logger;
	}
	
	
	/* 
	 * 函数名: getTagNow
	 * 功能说明: 返回LOG类的TAG属性值
	 * 参数说明:
	 * @return: 返回TAG值
	 */
	public String getTagNow() {
		return tagNow;
	}

	
	/* 
	 * 函数名: info
	 * 功能说明: INFO级别的日志输出
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * @return: 无返回值	
	 */
	public void info(String msg) {
		info(msg, null);
	}
	
	/* 
	 * 函数名: info
	 * 功能说明: INFO级别的日志输出(带有错误异常)
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常
	 * @return: 无返回值	
	 */
	public void info(String msg, Throwable t) {
		showLog(LOG.INFO, msg, t);
	}
	
	
	/* 
	 * 函数名: debug
	 * 功能说明: DEBUG级别的日志输出
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * @return: 无返回值	
	 */
	public void debug(String msg) {
		debug(msg, null);
	}
	
	/* 
	 * 函数名: debug
	 * 功能说明: DEBUG级别的日志输出(带有错误异常)
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常
	 * @return: 无返回值	
	 */
	public void debug(String msg, Throwable t) {
		showLog(LOG.TRACE, msg, t);
	}
	
	
	/* 
	 * 函数名: warn
	 * 功能说明: WARN级别的日志输出
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * @return: 无返回值	
	 */
	public void warn(String msg) {
		warn(msg, null);
	}
	
	/* 
	 * 函数名: warn
	 * 功能说明: WARN级别的日志输出(带有错误异常)
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常
	 * @return: 无返回值	
	 */
	public void warn(String msg, Throwable t) {
		showLog(LOG.WARNING, msg, t);
	}
	
	
	/* 
	 * 函数名: error
	 * 功能说明: ERROR级别的日志输出
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * @return: 无返回值	
	 */
	public void error(String msg) {
		error(msg, null);
	}
	
	/* 
	 * 函数名: error
	 * 功能说明: ERROR级别的日志输出(带有错误异常)
	 * 参数说明:
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常
	 * @return: 无返回值	
	 */
	public void error(String msg, Throwable t) {
		showLog(LOG.ERROR, msg, t);
	}
	
	
	/* 
	 * 函数名: showLog
	 * 功能说明: 日志输出(带有错误异常)
	 * 参数说明:
	 * [@param] level: 日志级别
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常
	 * @return: 无返回值	
	 */
	public void showLog(int level, String msg, Throwable t) {
		// The level is checked against the fixed LOG_LEVEL here and against m_iLogLevel again
		// inside LOG. A stack trace goes through printStackTrace, not under LOGTAG.
		if (level > LOG.LOG_LEVEL)
			return;

		LOG.LOG(level, logger.getTagNow(), msg);

		if (t != null)
			t.printStackTrace();
	}

	
	/* 
	 * 函数名: writeLog
	 * 功能说明: 将日志写入调试文件
	 * 参数说明:
	 * [@param] level: 日志级别
	 * [@param] msg: 输出内容信息
	 * [@param] t:   错误异常(未使用)
	 * @return: 无返回值	
	 */
	public void writeLog(int level, String msg, Throwable t) {
		String prefix = "";
		// INFO and TRACE share one prefix, and any other level leaves it empty. t is never used.
		switch (level) {
		case LOG.ERROR:
			prefix = "ERROR";
			break;
		case LOG.WARNING:
			prefix = "WARN";
			break;
		case LOG.INFO:
			prefix = "TARCE";
			break;
		case LOG.TRACE:
			prefix = "TARCE";
			break;
		}
		DEBUG(logger.getTagNow(), "[" + prefix + "]" + msg);
	}

	public void setLogger(LOG clogger) {
		logger = clogger;
	}
}
