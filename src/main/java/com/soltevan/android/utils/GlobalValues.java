package com.soltevan.android.utils;

import android.os.Environment;

import java.util.ArrayList;

/**
 * State shared by the screens and the Bluetooth service, the preference keys, and the HHD command
 * frames. A frame is 0xAA, the command byte, a two-byte data length (high, low), the data, the CRC
 * (high, low) and 0x55; the CRC covers the frame up to the end of its data with one 0x55 appended.
 */
public class GlobalValues {

	// preference keys (also the Bundle keys of the connection messages)
	public static final String KEY_CURRENT_CONNECTED_DEVICE_ADDRESS = "KEY_CURRENT_CONNECTED_DEVICE_ADDRESS";
	public static final String KEY_CURRENT_CONNECTED_DEVICE_NAME = "KEY_CURRENT_CONNECTED_DEVICE_NAME";
	public static final String KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS = "KEY_PREVIOUS_CONNECTED_DEVICE_ADDRESS";
	public static final String KEY_PREVIOUS_CONNECTED_DEVICE_NAME = "KEY_PREVIOUS_CONNECTED_DEVICE_NAME";
	public static final String KEY_LOG_STATUS = "KEY_LOG_STATUS";
	public static final String IMPORT_CSV_FILE_DIRECTORY_PATH = "IMPORT_CSV_FILE_DIRECTORY_PATH";

	// folder of the CSV logs and the resource spreadsheets
	public static final String CSV_FILE_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HHD";

	// shared state
	public static boolean FLAG_IS_PARENT_SETTINGSCREEN = false;
	public static boolean FLAG_DEVICE_LOST_FOUND = false;
	public static boolean FLAG_LOCK_MEASUREMENT_CALLED = false;
	/** true for humidity calibration, false for temperature */
	public static boolean FLAG_CALIBRATION_TYPE = true;
	public static boolean ISONLYTEMP = false;
	public static String CONNECTED_DEVICE_ADDRESS = "";
	public static String CONNECTED_DEVICE_NAME = "";
	public static String CURRENT_SITE_NAME = "";
	public static String CURRENT_JOB_NAME = "";
	public static String CSV_FILE_NAME_TEMP = "";
	public static String sensingDeviceName = "";
	public static String delSelSiteIndex = "";
	/** bytes of the certificate reply gathered so far */
	public static ArrayList<Byte> CERTIFICATEDATA = new ArrayList<Byte>();

	// command bytes of the HHD
	public static final byte CMD_MEASUREMENT = 0x01;
	public static final byte CMD_DIAGNOSTIC = 0x02;
	public static final byte CMD_CERTIFICATE = 0x03;
	public static final byte CMD_START_CALIBRATION = 0x04;
	public static final byte CMD_SET_ALIAS = 0x05;
	public static final byte CMD_CALIBRATION_READING = 0x06;
	public static final byte CMD_WRITE_COEFFICIENTS = 0x07;
	public static final byte CMD_RESTORE_DEFAULTS = 0x08;
	public static final byte CMD_WRITE_CERTIFICATE = 0x09;
	public static final byte CMD_SERIAL_IDENTIFICATION = 0x0A;

	public static final byte[] commandMeasurement = commandFrame(CMD_MEASUREMENT);
	public static final byte[] commandDiagnostic = commandFrame(CMD_DIAGNOSTIC);
	public static final byte[] commandCertifcate = commandFrame(CMD_CERTIFICATE);
	public static final byte[] commandInitCalibration_Humidity = commandFrame(CMD_START_CALIBRATION);
	public static final byte[] commandTakeCalibrationReading = commandFrame(CMD_CALIBRATION_READING);
	public static final byte[] commandRestoreToDefaultHHD = commandFrame(CMD_RESTORE_DEFAULTS);
	public static final byte[] commandSerialIdentification = commandFrame(CMD_SERIAL_IDENTIFICATION);

	// a frame without data: 0xAA, command, length 0, CRC high and low, 0x55
	private static byte[] commandFrame(byte command) {
		int crc = computeCrc16(new byte[] { (byte) 0xAA, command, 0x00, 0x00, (byte) 0x55 });
		return new byte[] { (byte) 0xAA, command, 0x00, 0x00, (byte) (crc >> 8), (byte) crc, (byte) 0x55 };
	}

	/** CRC-16/CCITT-FALSE: polynomial 0x1021, initial value 0xFFFF, no reflection. */
	public static int computeCrc16(byte[] bytes) {
		int crc = 0xFFFF;
		for (byte b : bytes) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	/** Puts the shared state back as at a fresh start; the stored preferences stay. */
	public void clearApplicationData() {
		FLAG_DEVICE_LOST_FOUND = false;
		FLAG_LOCK_MEASUREMENT_CALLED = false;
		FLAG_CALIBRATION_TYPE = true;
		CONNECTED_DEVICE_ADDRESS = "";
		CONNECTED_DEVICE_NAME = "";
		CURRENT_SITE_NAME = "";
		CURRENT_JOB_NAME = "";
		CSV_FILE_NAME_TEMP = "";
		sensingDeviceName = "";
		delSelSiteIndex = "";
		CERTIFICATEDATA.clear();
	}
}
