/*
 * Owns one Bluetooth serial link to the HHD and posts what happens on it to a Handler. connect
 * starts a ConnectThread; once its socket connects, connected swaps it for a ConnectedThread that
 * reads bytes, cuts them into frames and passes each to dispatchFrame, which may record a
 * measurement or update shared state before posting the frame. The state, both thread fields, the
 * timer and the handler are used from the caller's thread, both worker threads and the timer
 * thread, so they are read and changed under the service's lock. A failed connect or lost link
 * returns the state to listening.
 */
package com.soltevan.android.communication;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soltevan.android.datamodels.MeasurementData;
import com.soltevan.android.logger.BaseLoggerException;
import com.soltevan.android.logger.CsvWriter;
import com.soltevan.android.logger.Logger;
import com.soltevan.android.parser.HHDCommandResponseParser;
import com.soltevan.android.utils.AppPreferences;
import com.soltevan.android.utils.GlobalValues;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The RFCOMM link to the HHD. It connects on a thread of its own, reads the HHD's replies on
 * another, cuts them into frames and hands each frame, as msg.obj, to the Handler it was given
 * under the code BluTest reads. States: 0 none, 1 listening, 2 connecting, 3 connected.
 */
public class HHDBapiBTService {

	private static final String LOG_TAG = HHDBapiBTService.class.getName();
	// Serial Port Profile
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private final Context context;
	private final AppPreferences bapiPreferences;
	/**
	 * Can be replaced through setHandler while worker threads run, so it is read under the lock.
	 */
	private Handler mHandler;
	private int mState = STATE_NONE;
	private ConnectThread mConnectThread;
	private ConnectedThread mConnectedThread;
	private Timer autoReadingTimer;
	/**
	 * Set from the start-calibration reply, and cleared by stop and by a lost link.
	 */
	private boolean calibrationStarted = false;

	public HHDBapiBTService(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
		bapiPreferences = new AppPreferences(context);
	}

	public synchronized int getState() {
		return mState;
	}

	private synchronized void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}

	public synchronized void setHandler(Handler handler) {
		mHandler = handler;
	}

	public synchronized boolean isCalibrationStarted() {
		return calibrationStarted;
	}

	public synchronized void setCalibrationStarted(boolean calibrationStarted) {
		this.calibrationStarted = calibrationStarted;
	}

	/** Ends any connection and waits for a device to connect to. */
	public synchronized void start() {
		closeConnection();
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		// Any earlier attempt or link is closed first, so at most one thread of each kind is
		// current.
		closeConnection();
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	/** Ends the connecting and connected threads and the automatic reading. */
	public synchronized void closeConnection() {
		cancelAutoMeasurementReading();
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	public synchronized void stop() {
		closeConnection();
		calibrationStarted = false;
		setState(STATE_NONE);
	}

	public void write(byte[] out) {
		// The thread is picked up under the lock but written to outside it, so a slow socket write
		// does not block the synchronized methods. Nothing is sent unless the state is connected.
		ConnectedThread connected;
		synchronized (this) {
			if (mState != STATE_CONNECTED)
				return;
			connected = mConnectedThread;
		}
		connected.write(out);
	}

	/** Sends the measurement command now and then every LoggingTime milliseconds. */
	public synchronized void InitMeasurementReadingThread() {
		cancelAutoMeasurementReading();
		// The interval comes from the stored string, 15000 ms when unset; Timer.schedule needs it
		// to be above zero.
		long period = Long.parseLong(bapiPreferences.getPreferences("LoggingTime", "15000"));
		autoReadingTimer = new Timer();
		// A delay of 0 sends the first command at once. Each tick runs on the timer's thread and
		// goes through write, which drops it while not connected.
		autoReadingTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				write(GlobalValues.commandMeasurement);
			}
		}, 0, period);
	}

	public synchronized void cancelAutoMeasurementReading() {
		if (autoReadingTimer != null) {
			autoReadingTimer.cancel();
			autoReadingTimer = null;
		}
	}

	/** Takes a new logging time: automatic reading, when it runs, goes on at that interval. */
	public synchronized void reStartInitMeasurementReadingThread() {
		// When automatic reading is off this does nothing, so the new interval takes effect only
		// when InitMeasurementReadingThread next runs.
		if (autoReadingTimer != null)
			InitMeasurementReadingThread();
	}

	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// The ConnectThread calls this while holding the lock, after checking that it is current.
		// Clearing the field keeps closeConnection from closing the socket that the
		// ConnectedThread now owns.
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();
		setState(STATE_CONNECTED);

		Message msg = mHandler.obtainMessage(5);
		Bundle bundle = new Bundle();
		bundle.putString(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		sendToast(20, "HHD connected...");
		// the calibration due date comes with the serial identification
		mConnectedThread.write(GlobalValues.commandSerialIdentification);
		// the stored mode survives a lost link and a restart, so automatic reading goes on
		if (bapiPreferences.getPreferences("KEY_AUTO_MANUAL", "MANUAL").equals("AUTOMATIC"))
			InitMeasurementReadingThread();
	}

	// the connect failed or an open link dropped
	private synchronized void connectionLost(Thread from) {
		// A thread that was replaced or closed matches neither field, so its late failure cannot
		// tear down a newer connection. For example, after connect to device A and then to device
		// B, a failure reported by A's thread is ignored.
		if (from != mConnectThread && from != mConnectedThread)
			return;
		closeConnection();
		calibrationStarted = false;
		setState(STATE_LISTEN);
		sendToast(8, "Unable to connect. Please make sure HHD is turned on...");
	}

	private void sendToast(int what, String text) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString("toast", text);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	// hands one whole frame on under the code of its command
	private void dispatchFrame(byte[] frame) {
		// The command byte decides the message code; an unknown command is logged with frame[1]
		// and not posted.
		HHDCommandResponseParser parser = new HHDCommandResponseParser();
		int what;
		switch (parser.parseCommandByte(frame)) {
		case GlobalValues.CMD_MEASUREMENT:
			recordMeasurement(parser.parseMeasurementData(frame));
			what = 3;
			break;
		case GlobalValues.CMD_CALIBRATION_READING:
			what = 3;
			break;
		case GlobalValues.CMD_DIAGNOSTIC:
			what = 16;
			break;
		case GlobalValues.CMD_CERTIFICATE:
			// Holds only the latest certificate frame, header and CRC included.
			GlobalValues.CERTIFICATEDATA.clear();
			for (byte b : frame)
				GlobalValues.CERTIFICATEDATA.add(b);
			what = 17;
			break;
		case GlobalValues.CMD_START_CALIBRATION:
			// A non-zero result byte marks calibration as started.
			setCalibrationStarted(parser.parseStartCaliberationRessponseData(frame).getResult() != 0);
			what = 13;
			break;
		case GlobalValues.CMD_SET_ALIAS:
			what = 12;
			break;
		case GlobalValues.CMD_WRITE_COEFFICIENTS:
			what = 21;
			break;
		case GlobalValues.CMD_RESTORE_DEFAULTS:
			what = 23;
			break;
		case GlobalValues.CMD_WRITE_CERTIFICATE:
			what = 22;
			break;
		case GlobalValues.CMD_SERIAL_IDENTIFICATION:
			bapiPreferences.savePreferences("SERIAL_IDENTIFICATION",
					parser.parseSerialIdentificationData(frame).getSerialID().trim());
			what = 24;
			break;
		default:
			Log.d(LOG_TAG, "Unknown reply " + frame[1]);
			return;
		}
		Handler handler;
		synchronized (this) {
			handler = mHandler;
		}
		// arg1 is the frame length and obj the frame itself; for example, a frame with two data
		// bytes posts arg1 9.
		handler.obtainMessage(what, frame.length, -1, frame).sendToTarget();
	}

	// while logging is on, each measurement goes to the log table and the job's CSV file
	private void recordMeasurement(MeasurementData data) {
		// Nothing is recorded for a reading with an error code, or while the stored log status is
		// anything but LOG_ENABLED; an unset status counts as disabled.
		if (data.getErrorCode() != HHDCommandResponseParser.NO_ERROR
				|| !bapiPreferences.getPreferences(GlobalValues.KEY_LOG_STATUS, "LOG_DISABLED").equals("LOG_ENABLED"))
			return;
		Logger logger = Logger.getInstance(context);
		String date = data.getDate();
		String time = data.getTime();
		try {
			// after a restart the logger has no current job until the stored one is set again
			if (logger.getcurrentJobTag().equals("")) {
				logger.setCurrentSite(bapiPreferences.getPreferences("CURRENT_SITE_NAME"),
						bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME),
						bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_ADDRESS));
				logger.setCurrentJob(bapiPreferences.getPreferences("CURRENT_JOB_NAME"));
			}
			logger.recordLog(data.getTemperature(), data.getTempUnit(), data.getHumidity(),
					data.getHumidityUnit(), date, time, data.getSortdate(), String.valueOf(GlobalValues.ISONLYTEMP));
		} catch (BaseLoggerException e) {
			e.printStackTrace();
			// A logger failure skips the CSV row too, so a reading reaches the CSV file only after
			// the log table accepted it.
			return;
		}
		// One comma-separated line: site, job, device name, temperature, temperature unit,
		// humidity, humidity unit, date, time.
		new CsvWriter(GlobalValues.CSV_FILE_DIRECTORY_PATH, bapiPreferences.getPreferences("KEY_CSV_FILE_NAME"))
				.writeRecordToFile(bapiPreferences.getPreferences("CURRENT_SITE_NAME") + ","
						+ bapiPreferences.getPreferences("CURRENT_JOB_NAME") + ","
						+ bapiPreferences.getPreferences(GlobalValues.KEY_CURRENT_CONNECTED_DEVICE_NAME) + ","
						+ data.getTemperature() + "," + data.getTempUnitForLog() + "," + data.getHumidity() + ","
						+ data.getHumidityUnit() + "," + date + "," + time);
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			// Discovery is stopped first because a running scan slows an RFCOMM connect.
			BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
			try {
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
			} catch (IOException e) {
				Log.e(LOG_TAG, "connect failed", e);
				connectionLost(this);
				return;
			}
			synchronized (HHDBapiBTService.this) {
				// closeConnection may have replaced or dropped this thread while connect blocked;
				// in that case the new socket is closed instead of handed on.
				if (mConnectThread == this) {
					connected(socket, device);
					return;
				}
			}
			cancel();
		}

		void cancel() {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "close failed", e);
			}
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private InputStream in;
		private OutputStream out;
		private volatile boolean cancelled = false;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(LOG_TAG, "no socket streams", e);
			}
		}

		@Override
		public void run() {
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			try {
				while (!cancelled) {
					int count = in.read(buffer);
					// cancel closes the socket to unblock read, so anything read or thrown after
					// it is ignored rather than reported as a lost link.
					if (cancelled)
						return;
					if (count < 0)
						throw new IOException("link closed");
					pending.write(buffer, 0, count);
					// New bytes are joined to what was left from earlier reads, since a frame can
					// arrive split across reads.
					byte[] bytes = pending.toByteArray();
					int start = 0;
					while (true) {
						// skip to the start of a frame
						while (start < bytes.length && bytes[start] != (byte) 0xAA)
							start++;
						// Fewer than four bytes from the start marker cannot show the length yet,
						// so they wait for the next read.
						if (bytes.length - start < 4)
							break;
						int length = ((bytes[start + 2] & 0xFF) << 8) | (bytes[start + 3] & 0xFF);
						// Marker, command and two length bytes, then the data, then CRC high, CRC
						// low and 0x55. With length 2 and start 0, end is 9.
						int end = start + 4 + length + 3;
						if (end > bytes.length)
							break;
						dispatchFrame(Arrays.copyOfRange(bytes, start, end));
						start = end;
					}
					// Only the unfinished tail from start onward is kept; bytes skipped before a
					// marker are dropped.
					pending.reset();
					pending.write(bytes, start, bytes.length - start);
				}
			} catch (IOException e) {
				if (!cancelled)
					connectionLost(this);
			}
		}

		void write(byte[] bytes) {
			try {
				out.write(bytes);
				out.flush();
			} catch (IOException e) {
				Log.e(LOG_TAG, "write failed", e);
			}
		}

		void cancel() {
			cancelled = true;
			try {
				socket.close();
			} catch (IOException e) {
				Log.e(LOG_TAG, "close failed", e);
			}
		}
	}
}
