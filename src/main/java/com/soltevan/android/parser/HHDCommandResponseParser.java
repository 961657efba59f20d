/*
 * Turns binary reply frames from the device into data-model objects. A frame is read as the
 * SOF_INT byte at offset 0, a command byte at 1, length bytes at 2 and 3, data from offset 4, then
 * two CRC bytes. The reply parsers call parseFrameStart, then parseFrameEnd with the length taken
 * from the header, and read data fields at fixed offsets only when both return NO_ERROR; most of
 * them put a failing code into the returned model. Certificate parsing passes a running index
 * through parseCertificateSingleRow and certificateCalibrationStandard. Every field of the class
 * is a static final constant, so one instance can serve any number of calls.
 */
package com.soltevan.android.parser;

import android.annotation.SuppressLint;
import android.util.Log;

import com.soltevan.android.datamodels.CaliberationResponseModel;
import com.soltevan.android.datamodels.CertificateCalibrationResultResModel;
import com.soltevan.android.datamodels.CertificateCalibrationStandardResModel;
import com.soltevan.android.datamodels.DiagnosticsResponseData;
import com.soltevan.android.datamodels.GetCertificateResponseData;
import com.soltevan.android.datamodels.MeasurementData;
import com.soltevan.android.datamodels.SerialIdentificationtData;
import com.soltevan.android.datamodels.SetAliasResponseModel;
import com.soltevan.android.datamodels.StoreCaliberationResponseModel;
import com.soltevan.android.utils.GlobalValues;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The reply parsers log the command byte but never branch on it, so the caller has to choose the
 * parser that matches the command it sent.
 */
public class HHDCommandResponseParser {
	/**
	 * Bytes 2 and 3 hold the data length. The status, measurement, serial and disconnect parsers
	 * use byte 3 alone as a signed value and treat byte 2 as reserved. parseDiagnosticsData reads
	 * byte 3 unsigned, and NewparseCertificateData joins both bytes big-endian.
	 */
	private static final int RESULT_DATA_LENTH_INDEX = 2;
	/**
	 * Both indexes name byte 1: the same byte is logged as the command and handed to
	 * isCommandSuccessfull as the result flag.
	 */
	private static final int COMMAND_NAME_INDEX = 1;
	private static final int COMMAND_RESULT_FLAG_INDEX = 1;

	private static final int SOF_INDEX = 0;
	/**
	 * The cast makes the literal a negative byte, so comparing it with resultBytes[0] promotes
	 * both sides to the same int. Compared with the plain int literal, a byte could never match.
	 */
	private static final byte SOF_INT = (byte) 0xAA;

	private static final String LOG_TAG = HHDCommandResponseParser.class
			.getName();

	/**
	 * Codes written through setErrorCode. NO_ERROR (-1) means the frame passed. INVALID_SOF (0)
	 * means a wrong start byte. COMMAND_FAILED (1) means a rejected result flag, or a failed
	 * length or CRC check.
	 */
	final public static int COMMAND_FAILED = 0x01;
	final public static int INVALID_SOF = 0x00;
    public final static int NO_ERROR = -1;

	
	/**
	 * Returns INVALID_SOF when byte 0 is not SOF_INT, COMMAND_FAILED when isCommandSuccessfull
	 * rejects byte 1, and NO_ERROR otherwise. isCommandSuccessfull accepts every byte, so the
	 * result here is NO_ERROR or INVALID_SOF. An empty array throws
	 * ArrayIndexOutOfBoundsException. A one-byte array with the right start byte throws when byte
	 * 1 is read.
	 */
	private int parseFrameStart(byte[] resultBytes) {
		if (resultBytes[SOF_INDEX] == SOF_INT) {
			if (isCommandSuccessfull(resultBytes[COMMAND_RESULT_FLAG_INDEX])) {
				Log.d(LOG_TAG, "SOF data is ===> " + resultBytes[SOF_INDEX]);
				return NO_ERROR;
			}
			return COMMAND_FAILED;
		}
		return INVALID_SOF;
	}

	/**
	 * Checks the length and CRC of a frame whose data field is dataEndIndex bytes long. Data
	 * covers offsets 4 to 3+dataEndIndex, so the CRC high byte sits at dataEndIndex+4 and the low
	 * byte right after it. With length 1 they sit at 5 and 6, and the frame needs at least 7
	 * bytes. A negative length, as a sign-extended byte of 0x80 or more gives, returns
	 * COMMAND_FAILED before any byte is read. So does a frame too short to hold both CRC bytes.
	 */
	private int parseFrameEnd(byte[] resultBytes, int dataEndIndex) {
		int crcByteIndex1 = dataEndIndex + 3 + 1;
		if (dataEndIndex < 0 || crcByteIndex1 + 1 >= resultBytes.length) {
			return COMMAND_FAILED;
		}
		Byte crc_byte1 = resultBytes[crcByteIndex1 + 0];
		Byte crc_byte2 = resultBytes[crcByteIndex1 + 1];
		byte crcBytes[] = new byte[] { crc_byte1, crc_byte2 };
		// The CRC input is every byte before the CRC high byte, header and data, followed by one
		// 0x55 byte in the slot the CRC high byte holds. With length 1 that is offsets 0 to 4 plus
		// 0x55, six bytes in all.
		byte[]chk_crc_arr=new byte[crcByteIndex1+1];
		
		for(int copyIndex=0;copyIndex<chk_crc_arr.length-1;copyIndex++){
			chk_crc_arr[copyIndex]=resultBytes[copyIndex];
		}
		chk_crc_arr[chk_crc_arr.length-1]=0x55;
		// computeCrc16 works on the copy, so resultBytes itself is left unchanged whatever it
		// does.
		int crc = GlobalValues.computeCrc16(chk_crc_arr);
		// The 16-bit result is split high byte first and compared with the received pair, so the
		// frame carries its CRC big-endian. Unboxing the Byte values makes the comparison numeric.
		byte[]result=new byte[2];
		result[0]=(byte) (crc >> 8);
		result[1]=(byte) (crc >> 0);
		if ((result[0]==crc_byte1)&&(result[1]==crc_byte2)){
			return NO_ERROR;
		}
		
		return COMMAND_FAILED;
	}

	/**
	 * Reads a live-reading reply. After both frame checks it takes fixed offsets: calibration
	 * shorts at 4-5 and 6-7, unit characters at 8-9 and 10-11, and temperature and humidity floats
	 * at 12-15 and 16-19. Text readings follow at 20-23 and 24-27, and the battery byte at 28. The
	 * data field must therefore reach offset 28, or ArrayIndexOutOfBoundsException ends the call.
	 * On a failed check only the error code is set.
	 */
	public MeasurementData parseMeasurementData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "
				+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		MeasurementData measurementData = new MeasurementData();

		int errorCode = parseFrameStart(resultBytes);

		if (errorCode != NO_ERROR) {
			measurementData.setErrorCode(errorCode);
		} else {

			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];
			// A shift by zero keeps the byte's sign extension. Lengths 0 to 127 pass through, so
			// 0x19 gives 25. A byte of 0x80 or more becomes negative, which parseFrameEnd rejects.
			int data_length = data_len_byte2 << 0;

			// data_starting_index as 4, since the array length starts from zero,
			// and 5 starts for the data
			int dataIndex = 4;

			// Runs only after the start check passed, so a frame with a bad start byte reports
			// INVALID_SOF rather than a CRC failure.
			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				measurementData.setErrorCode(errorCode);
			} else {

				// ### Step - 3 : Extracting Calib Temperature, Humidity,
				// Units and Readings

				byte tempCalibrationval1, humiCalibrationval1,
				measurement1_unit1, measurement2_unit1, temp_reading1, humi_reading1,
				measurement1_reading1, measurement2_reading1, battery_indication;
				byte temp_calibration_val_arr[];
				byte humi_calibration_val_arr[];
				byte measurement1_unit[];
				byte measurement2_unit[];
				byte measurement1_reading[];
				byte measurement2_reading[];

				byte tempCalibrationval2, humiCalibrationval2, measurement1_unit2, measurement2_unit2, temp_reading2, humi_reading2, measurement1_reading2, measurement2_reading2;
				byte temp_reading3, temp_reading4, humi_reading3, humi_reading4, measurement1_reading3, measurement1_reading4, measurement2_reading3, measurement2_reading4;

				ByteBuffer temp_calibration_val_buffer, humi_calibration_val_buffer, measurement1_unit_buffer, measurement2_unit_buffer;
				
				short temp_calibration_val=0,humi_calibration_val=0;
				// The calibration values are signed 16-bit little-endian, with offset 4 as the low
				// byte. Bytes 0x2C,0x01 give 0x012C = 300, and 0xFF,0xFF give -1. Each is stored
				// as decimal text, such as "300".
				tempCalibrationval1 = resultBytes[dataIndex];
				dataIndex++;
				tempCalibrationval2 = resultBytes[dataIndex];
				dataIndex++;
				humiCalibrationval1 = resultBytes[dataIndex];
				dataIndex++;
				humiCalibrationval2 = resultBytes[dataIndex];
				temp_calibration_val_arr = new byte[2];
				temp_calibration_val_arr[0] = tempCalibrationval1;
				temp_calibration_val_arr[1] = tempCalibrationval2;
				temp_calibration_val_buffer = ByteBuffer.wrap(temp_calibration_val_arr);

				humi_calibration_val_arr = new byte[2];
				humi_calibration_val_arr[0] = humiCalibrationval1;
				humi_calibration_val_arr[1] = humiCalibrationval2;
				humi_calibration_val_buffer = ByteBuffer.wrap(humi_calibration_val_arr);

				try {

				temp_calibration_val = temp_calibration_val_buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
				humi_calibration_val = humi_calibration_val_buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();

				} catch (Exception e) {
				e.printStackTrace();
				}
				measurementData.setTempcalibrationval(String
				.valueOf(temp_calibration_val));
				measurementData
				.setHumiCalibrationval(String.valueOf(humi_calibration_val));
				// The temperature and humidity units are fixed here rather than read from the
				// frame. The two unit characters below are decoded only for the log.
				measurementData.setTempUnit("\u2103");
				measurementData.setHumidityUnit("%RH");

				dataIndex++;
				measurement1_unit1 = resultBytes[dataIndex];
				dataIndex++;
				measurement1_unit2 = resultBytes[dataIndex];

				// The two bytes are swapped into the array and then read little-endian, which
				// together make offset 8 the high byte. For example, 0x00 at 8 and 0x43 at 9 give
				// char 0x0043.
				measurement1_unit = new byte[2];
				measurement1_unit[0] = measurement1_unit2;
				measurement1_unit[1] = measurement1_unit1;

				measurement1_unit_buffer = ByteBuffer.wrap(measurement1_unit);
				char measurement1_u=measurement1_unit_buffer.order(ByteOrder.LITTLE_ENDIAN).getChar();
				Log.d(LOG_TAG,"Reading 1 unit is ===> "+measurement1_u);

				dataIndex++;

				measurement2_unit1 = resultBytes[dataIndex];
				dataIndex++;
				measurement2_unit2 = resultBytes[dataIndex];

				measurement2_unit = new byte[2];
				measurement2_unit[0] = measurement2_unit2;
				measurement2_unit[1] = measurement2_unit1;

				measurement2_unit_buffer = ByteBuffer.wrap(measurement2_unit);
				char measurement2_u=measurement2_unit_buffer.order(ByteOrder.LITTLE_ENDIAN).getChar();
				Log.d(LOG_TAG,"Reading 2 unit is ===> "+measurement2_u);

				dataIndex++;

				
				temp_reading1 = resultBytes[dataIndex];
				dataIndex++;
				temp_reading2 = resultBytes[dataIndex];				
				dataIndex++;
				temp_reading3 = resultBytes[dataIndex];				
				dataIndex++;
				temp_reading4 = resultBytes[dataIndex];				
				float asFloat =0;				
				// Locale.US symbols keep '.' as the decimal separator, so Float.valueOf can read
				// the formatted text back in any device locale. The pattern keeps at most two
				// fraction digits.
				DecimalFormat df= new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));				
				// Joins the four bytes into IEEE 754 bits, offset 12 lowest: 0x00,0x00,0xC8,0x41
				// give 0x41C80000, which is 25.0f.
				int asInt = (temp_reading1 & 0xFF)
				        | ((temp_reading2 & 0xFF) << 8)
				        | ((temp_reading3 & 0xFF) << 16)
				        | ((temp_reading4 & 0xFF) << 24);
				
				try
				{
				asFloat = Float.intBitsToFloat( asInt );
				// Rounds through text to two decimals: 23.456f formats as "23.46" and comes back
				// as 23.46f. If Float.valueOf rejects the text, as it does the ∞ sign
				// DecimalFormat writes for infinity, the caught exception leaves asFloat holding
				// the unrounded value from the line above.
				asFloat=Float.valueOf(df.format(asFloat));
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				measurementData.setTemperature(asFloat);

				dataIndex++;
				humi_reading1 = resultBytes[dataIndex];
				dataIndex++;
				humi_reading2 = resultBytes[dataIndex];
				dataIndex++;
				humi_reading3 = resultBytes[dataIndex];
				dataIndex++;
				humi_reading4 = resultBytes[dataIndex];
								
				asInt=0;
				// Humidity uses the same little-endian joining and two-decimal rounding as
				// temperature, from offsets 16 to 19.
				asInt = (humi_reading1 & 0xFF)
				        | ((humi_reading2 & 0xFF) << 8)
				        | ((humi_reading3 & 0xFF) << 16)
				        | ((humi_reading4 & 0xFF) << 24);
				asFloat=0;
				
				try
				{
				asFloat = Float.intBitsToFloat( asInt );
				
				asFloat=Float.valueOf(df.format(asFloat));
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				measurementData.setHumidity(asFloat);

				dataIndex++;
				measurement1_reading4 = resultBytes[dataIndex];
				dataIndex++;
				measurement1_reading3 = resultBytes[dataIndex];
				dataIndex++;
				measurement1_reading2 = resultBytes[dataIndex];
				dataIndex++;
				measurement1_reading1 = resultBytes[dataIndex];

				// The text reading is stored in reverse, so offset 23 becomes the first character
				// and offset 20 the last. Bytes '5','.','2','1' at offsets 20 to 23 therefore read
				// as "12.5".
				measurement1_reading = new byte[4];
				measurement1_reading[0] = measurement1_reading1;
				measurement1_reading[1] = measurement1_reading2;
				measurement1_reading[2] = measurement1_reading3;
				measurement1_reading[3] = measurement1_reading4;
				
				// Decoded with the platform default charset. Text that Float.parseFloat rejects
				// leaves the reading at 0f, because the exception is caught with no action.
				String measurement1Reading=new String(measurement1_reading);				
				float measurement1_r=0f;
				try{
					 measurement1_r=Float.parseFloat(measurement1Reading);
				}
				catch(Exception e){}

				Log.d(LOG_TAG,"Measurement 1 reading is ===> "+measurement1_r);

				dataIndex++;
				measurement2_reading4 = resultBytes[dataIndex];
				dataIndex++;
				measurement2_reading3 = resultBytes[dataIndex];
				dataIndex++;
				measurement2_reading2 = resultBytes[dataIndex];
				dataIndex++;
				measurement2_reading1 = resultBytes[dataIndex];
				
				// The second reading uses the same reversed text layout, from offsets 24 to 27.
				measurement2_reading = new byte[4];
				measurement2_reading[0] = measurement2_reading1;
				measurement2_reading[1] = measurement2_reading2;
				measurement2_reading[2] = measurement2_reading3;
				measurement2_reading[3] = measurement2_reading4;

				String measurement2Reading=new String(measurement2_reading);				
				float measurement2_r=0f;
				try{
					 measurement2_r=Float.parseFloat(measurement2Reading);
				}
				catch(Exception e){}

				dataIndex++;

				// Offset 28 is passed on as a signed byte, so raw values of 0x80 and above arrive
				// negative.
				battery_indication = resultBytes[dataIndex];

				Log.d(LOG_TAG, "Battery level is is ===> " + battery_indication);

				measurementData.setBatteryLevel(battery_indication);
			}
		}
		return measurementData;
	}

	/**
	 * Reads a one-byte status reply. After both frame checks, offset 4 goes to setResult as a
	 * signed int, so 0xFF arrives as -1 and 0x01 as 1. parseRestoreToDefaultRessponseData,
	 * parseStartCaliberationRessponseData and parseStoreCalibrationCommandData take the same steps
	 * into their own models.
	 */
	public SetAliasResponseModel parseSetAlialRessponseData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		SetAliasResponseModel setAliasResponseData = new SetAliasResponseModel();

		// ### Step -1 : Parsing start of frame byte
		int errorCode = parseFrameStart(resultBytes);
		if (errorCode != NO_ERROR) {
			setAliasResponseData.setErrorCode(errorCode);
		} else {

			// ### Step - 2 : Extracting Command Response Number and Data Length
			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];

			int data_length = data_len_byte2 << 0;

			// data_starting_index as 4, since the array length starts from zero,
			// and 5 starts for the data
			int dataIndex = 4;

			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				setAliasResponseData.setErrorCode(errorCode);
			} else {
				int set_config_status;
				byte setconfig_status_byte;

								// Needs a data field of at least one byte. With length 0 the CRC
								// high byte sits at offset 4, so this read would return that byte
								// as the status.
								setconfig_status_byte = resultBytes[dataIndex];
								set_config_status = setconfig_status_byte;
								Log.d("test", "Status of Set Configuration status is ===>"+ set_config_status);
								setAliasResponseData.setResult(set_config_status);
			}
		}
		return setAliasResponseData;
	}
	/**
	 * Same frame handling and status read as parseSetAlialRessponseData, and it also returns a
	 * SetAliasResponseModel.
	 */
	public SetAliasResponseModel parseRestoreToDefaultRessponseData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		SetAliasResponseModel setAliasResponseData = new SetAliasResponseModel();

		// ### Step -1 : Parsing start of frame byte
		int errorCode = parseFrameStart(resultBytes);
		if (errorCode != NO_ERROR) {
			setAliasResponseData.setErrorCode(errorCode);
		} else {

			// ### Step - 2 : Extracting Command Response Number and Data Length
			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];

			int data_length = data_len_byte2 << 0;

			// data_starting_index as 4, since the array length starts from zero,
			// and 5 starts for the data
			int dataIndex = 4;

			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				setAliasResponseData.setErrorCode(errorCode);
			} else {
				int set_config_status;
				byte setconfig_status_byte;

								setconfig_status_byte = resultBytes[dataIndex];
								set_config_status = setconfig_status_byte;
								Log.d("test", "Status of Set Configuration status is ===>"+ set_config_status);
								setAliasResponseData.setResult(set_config_status);
			}
		}
		return setAliasResponseData;
	}
	/**
	 * Same steps as the set-alias parser, returning the signed status byte from offset 4 in a
	 * CaliberationResponseModel.
	 */
	public CaliberationResponseModel parseStartCaliberationRessponseData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		CaliberationResponseModel caliberationModeResponseData = new CaliberationResponseModel();

		// ### Step -1 : Parsing start of frame byte
		int errorCode = -1;
		errorCode = parseFrameStart(resultBytes);
		if (errorCode != NO_ERROR) {
			caliberationModeResponseData.setErrorCode(errorCode);
		} else {

			// ### Step - 2 : Extracting Command Response Number and Data Length
			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];

			int data_length = data_len_byte2 << 0;

			// data_starting_index as 4, since the array length starts from zero,
			// and 5 starts for the data
			int dataIndex = 4;

			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				caliberationModeResponseData.setErrorCode(errorCode);
			} else {
				int set_config_status;
				byte setconfig_status_byte;

								setconfig_status_byte = resultBytes[dataIndex];
								set_config_status = setconfig_status_byte;
								Log.d("test", "Status of Set Configuration status is ===>"+ set_config_status);
								caliberationModeResponseData.setResult(set_config_status);
			}
		}
		return caliberationModeResponseData;
	}

	/**
	 * Reads the diagnostics reply at fixed offsets. Firmware revision is at 4-5 and six four-byte
	 * little-endian floats at 6 to 29. A date follows at 54-56, a 30-byte alias at 57-86 and a
	 * status byte at 87. The data field must reach offset 87, at least 84 bytes, which the
	 * unsigned length read below can express.
	 */
	public DiagnosticsResponseData parseDiagnosticsData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		DiagnosticsResponseData diagnosticData = new DiagnosticsResponseData();

		// ### Step -1 : Parsing start of frame byte
		int errorCode = -1;
		errorCode = parseFrameStart(resultBytes);
		if (errorCode != NO_ERROR) {
			diagnosticData.setErrorCode(errorCode);
		} else {

			// ### Step - 2 : Extracting Command Response Number and Data Length
			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte data_len_byte1 = resultBytes[RESULT_DATA_LENTH_INDEX];
			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];
			byte[] dataLengthBytes = { data_len_byte1, data_len_byte2 };

			// Masking with 0xff makes byte 3 count from 0 to 255 here, unlike the signed reading
			// in the status parsers. 0x54 gives 84, and 0xC8 gives 200 rather than -56.
			int data_length = data_len_byte2 & 0xff;

			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				diagnosticData.setErrorCode(errorCode);
			} else {

				// ### Step - 3 : Extracting Firmware Revision Number
				// ### NOTE : One Byte is major value & other Byte is minor
				// value
				byte firm_rev_num1, firm_rev_num2;

				int index = 4;

				firm_rev_num1 = resultBytes[index];
				index++;
				firm_rev_num2 = resultBytes[index];

				int firm_rev_buffer1 = firm_rev_num1 & 0xff;
				int firm_rev_buffer2 = firm_rev_num2 & 0xff;

				// Offset 5 goes before the point and offset 4 after it, both unsigned. For
				// example, 0x0A at 4 and 0x02 at 5 build "2.10", which Float.valueOf stores as
				// 2.1f.
				String temp = firm_rev_buffer2 + "." + firm_rev_buffer1;
				diagnosticData.setFirmwareRevisionNumber(Float.valueOf(temp));

				Log.d(LOG_TAG, "Firmware Revision Number is ===> " + temp);

				Log.d(LOG_TAG, "TEMPERATURE CALIBRATION VALUES ARE ===> ");
				// ### Step - 4 : Extracting Temperature Calibration values

				Byte temp_cali_d1_byte1, temp_cali_d1_byte2, temp_cali_d1_byte3, temp_cali_d1_byte4;
				index++;
				temp_cali_d1_byte1 = resultBytes[index];
				index++;
				temp_cali_d1_byte2 = resultBytes[index];
				index++;
				temp_cali_d1_byte3 = resultBytes[index];
				index++;
				temp_cali_d1_byte4 = resultBytes[index];

				
				Byte temp_cali_d2_byte1, temp_cali_d2_byte2, temp_cali_d2_byte3, temp_cali_d2_byte4, temp_cali_E_byte1, temp_cali_E_byte2, temp_cali_E_byte3, temp_cali_E_byte4;

				float asFloat =0;				
				try
				{
				// D1 starts at offset 6 and is joined little-endian, lowest byte first, like the
				// measurement floats. Unlike them, it is stored as String.valueOf of the unrounded
				// float.
				int asInt = (temp_cali_d1_byte1 & 0xFF)
				        | ((temp_cali_d1_byte2 & 0xFF) << 8)
				        | ((temp_cali_d1_byte3 & 0xFF) << 16)
				        | ((temp_cali_d1_byte4 & 0xFF) << 24);
				
				asFloat = Float.intBitsToFloat( asInt);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				diagnosticData.setD1(String.valueOf(asFloat));
				// D2 takes offsets 10 to 13 with the same layout.
				index++;
				temp_cali_d2_byte1 = resultBytes[index];
				index++;
				temp_cali_d2_byte2 = resultBytes[index];
				index++;
				temp_cali_d2_byte3 = resultBytes[index];
				index++;
				temp_cali_d2_byte4 = resultBytes[index];
				
				asFloat =0;
				
				try
				{
				int asInt = (temp_cali_d2_byte1 & 0xFF)
				        | ((temp_cali_d2_byte2 & 0xFF) << 8)
				        | ((temp_cali_d2_byte3 & 0xFF) << 16)
				        | ((temp_cali_d2_byte4 & 0xFF) << 24);
				
				
				asFloat = Float.intBitsToFloat( asInt);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				diagnosticData.setD2(String.valueOf(asFloat));

				index++;
				// Offsets 14 to 17 are joined the same way before the humidity group begins.
				temp_cali_E_byte1 = resultBytes[index];
				index++;
				temp_cali_E_byte2 = resultBytes[index];
				index++;
				temp_cali_E_byte3 = resultBytes[index];
				index++;
				temp_cali_E_byte4 = resultBytes[index];
				
				try
				{
				int asInt = (temp_cali_E_byte1 & 0xFF)
				        | ((temp_cali_E_byte2 & 0xFF) << 8)
				        | ((temp_cali_E_byte3 & 0xFF) << 16)
				        | ((temp_cali_E_byte4 & 0xFF) << 24);
				
				asFloat = Float.intBitsToFloat( asInt );
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}

				Log.d(LOG_TAG, "HUMIDITY CALIBRATION VALUES ARE ===> ");
				// ### Step - 5 : Extracting humidity Calibration values
				Byte humi_cali_A_byte1, humi_cali_A_byte2, humi_cali_A_byte3, humi_cali_A_byte4, humi_cali_B_byte1, humi_cali_B_byte2, humi_cali_B_byte3, humi_cali_B_byte4, humi_cali_C_byte1, humi_cali_C_byte2, humi_cali_C_byte3, humi_cali_C_byte4;

				// Humidity coefficients A, B and C take offsets 18-21, 22-25 and 26-29, joined
				// little-endian and stored unrounded as text.
				index++;
				humi_cali_A_byte1 = resultBytes[index];
				index++;
				humi_cali_A_byte2 = resultBytes[index];
				index++;
				humi_cali_A_byte3 = resultBytes[index];
				index++;
				humi_cali_A_byte4 = resultBytes[index];
				
				asFloat=0;
				
				try
				{
				int asInt = (humi_cali_A_byte1 & 0xFF)
				        | ((humi_cali_A_byte2 & 0xFF) << 8)
				        | ((humi_cali_A_byte3 & 0xFF) << 16)
				        | ((humi_cali_A_byte4 & 0xFF) << 24);
				
				asFloat = Float.intBitsToFloat( asInt );
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				diagnosticData.setA(String.valueOf(asFloat));

				index++;
				humi_cali_B_byte1 = resultBytes[index];
				index++;
				humi_cali_B_byte2 = resultBytes[index];
				index++;
				humi_cali_B_byte3 = resultBytes[index];
				index++;
				humi_cali_B_byte4 = resultBytes[index];

				
				asFloat=0;
				
				try
				{
				int asInt = (humi_cali_B_byte1 & 0xFF)
				        | ((humi_cali_B_byte2 & 0xFF) << 8)
				        | ((humi_cali_B_byte3 & 0xFF) << 16)
				        | ((humi_cali_B_byte4 & 0xFF) << 24);
				
				asFloat = Float.intBitsToFloat( asInt );
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				diagnosticData.setB(String.valueOf(asFloat));
				
				index++;
				humi_cali_C_byte1 = resultBytes[index];
				index++;
				humi_cali_C_byte2 = resultBytes[index];
				index++;
				humi_cali_C_byte3 = resultBytes[index];
				index++;
				humi_cali_C_byte4 = resultBytes[index];


				asFloat=0;
				
				try
				{
				int asInt = (humi_cali_C_byte1 & 0xFF)
				        | ((humi_cali_C_byte2 & 0xFF) << 8)
				        | ((humi_cali_C_byte3 & 0xFF) << 16)
				        | ((humi_cali_C_byte4 & 0xFF) << 24);
				
				asFloat = Float.intBitsToFloat( asInt);
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
				diagnosticData.setC(String.valueOf(asFloat));

				byte last_cali_date_yr, last_cali_date_mn, last_cali_date_dy;

				// After C the index is 29. Adding 24 and then 1 moves it to 54, so offsets 30 to
				// 53 are stepped over and the year is read from 54.
				index = index+24;
				index++;

				last_cali_date_yr = resultBytes[index];
				// Year, month and day are stored as signed byte values, so 0x18 gives 24 and bytes
				// of 0x80 and above come out negative.
				int year = last_cali_date_yr;
				diagnosticData.setYear(year);
				Log.d(LOG_TAG, "Last calibration year ===> " + year);

				index++;
				last_cali_date_mn = resultBytes[index];
				int month = last_cali_date_mn;
				diagnosticData.setMonth(month);
				Log.d(LOG_TAG, "Last calibration month ===> " + month);

				index++;
				last_cali_date_dy = resultBytes[index];
				int day = last_cali_date_dy;
				diagnosticData.setDay(day);
				Log.d(LOG_TAG, "Last calibration day ===> " + day);

				Log.d(LOG_TAG, "Last Calib Date is ===> " + day + "/"
						+ month + "/" + year);

				byte alias_name_byte1, alias_name_byte2, alias_name_byte3, alias_name_byte4, alias_name_byte5, alias_name_byte6, alias_name_byte7, alias_name_byte8, alias_name_byte9, alias_name_byte10, alias_name_byte11, alias_name_byte12, alias_name_byte13, alias_name_byte14, alias_name_byte15, alias_name_byte16, alias_name_byte17, alias_name_byte18, alias_name_byte19, alias_name_byte20, alias_name_byte21, alias_name_byte22, alias_name_byte23, alias_name_byte24, alias_name_byte25, alias_name_byte26, alias_name_byte27, alias_name_byte28, alias_name_byte29, alias_name_byte30;

				//Alias Name
				index++;
				// The alias covers offsets 57 to 86, one byte per pre-increment.
				alias_name_byte1 = resultBytes[index];
				index++;
				alias_name_byte2 = resultBytes[index];
				index++;
				alias_name_byte3 = resultBytes[index];
				index++;
				alias_name_byte4 = resultBytes[index];
				index++;
				alias_name_byte5 = resultBytes[index];
				index++;
				alias_name_byte6 = resultBytes[index];
				index++;
				alias_name_byte7 = resultBytes[index];
				index++;
				alias_name_byte8 = resultBytes[index];
				index++;
				alias_name_byte9 = resultBytes[index];
				index++;
				alias_name_byte10 = resultBytes[index];
				index++;
				alias_name_byte11 = resultBytes[index];
				index++;
				alias_name_byte12 = resultBytes[index];
				index++;
				alias_name_byte13 = resultBytes[index];
				index++;
				alias_name_byte14 = resultBytes[index];
				index++;
				alias_name_byte15 = resultBytes[index];
				index++;
				alias_name_byte16 = resultBytes[index];
				index++;
				alias_name_byte17 = resultBytes[index];
				index++;
				alias_name_byte18 = resultBytes[index];
				index++;
				alias_name_byte19 = resultBytes[index];
				index++;
				alias_name_byte20 = resultBytes[index];
				index++;
				alias_name_byte21 = resultBytes[index];
				index++;
				alias_name_byte22 = resultBytes[index];
				index++;
				alias_name_byte23 = resultBytes[index];
				index++;
				alias_name_byte24 = resultBytes[index];
				index++;
				alias_name_byte25 = resultBytes[index];
				index++;
				alias_name_byte26 = resultBytes[index];
				index++;
				alias_name_byte27 = resultBytes[index];
				index++;
				alias_name_byte28 = resultBytes[index];
				index++;
				alias_name_byte29 = resultBytes[index];
				index++;
				alias_name_byte30 = resultBytes[index];

				// Alias bytes are stored in reverse order
				byte[] alias_arr_byte = { alias_name_byte30, alias_name_byte29,
						alias_name_byte28, alias_name_byte27, alias_name_byte26,
						alias_name_byte25, alias_name_byte24, alias_name_byte23,
						alias_name_byte22, alias_name_byte21, alias_name_byte20,
						alias_name_byte19, alias_name_byte18, alias_name_byte17,
						alias_name_byte16, alias_name_byte15, alias_name_byte14,
						alias_name_byte13, alias_name_byte12, alias_name_byte11,
						alias_name_byte10, alias_name_byte9, alias_name_byte8,
						alias_name_byte7, alias_name_byte6, alias_name_byte5,
						alias_name_byte4, alias_name_byte3, alias_name_byte2,
						alias_name_byte1 };

				// Decoded with the platform default charset after the reversal, so offset 86
				// becomes the first character. The string is not trimmed, so any padding bytes
				// stay in it.
				String Alias_Name = new String(alias_arr_byte);
				diagnosticData.setAliasName(Alias_Name);
				Log.d(LOG_TAG, "Alias Name is ===> " + Alias_Name);

				// Device Configuration Status
				byte config_status;

				index++;
				// Offset 87 feeds both the configuration status and the certificate status with
				// the same signed value.
				config_status = resultBytes[index];

				int dev_config_status = config_status;

				diagnosticData
						.setDeviceConfigurationStatus(dev_config_status);
				// Device Certificate Status
				diagnosticData.setDeviceCertificateStatus(dev_config_status);
			}
		}
		return diagnosticData;
	}
	
	/**
	 * Fills one calibration result row in place and returns the offset of the last byte it read,
	 * which the caller passes back for the next row. index must point at the byte before the row,
	 * because every read pre-increments; called with 3, the row takes offsets 4 to 47. A row is 44
	 * bytes: a 10-byte test name, a 10-byte unit, then six four-byte big-endian floats. A frame
	 * that ends inside the row throws ArrayIndexOutOfBoundsException out of this method.
	 */
	public int parseCertificateSingleRow(byte[] resultBytes,int index,CertificateCalibrationResultResModel certificateData){
		
		// Reading of Test name
		byte test_name_byte1, test_name_byte2, test_name_byte3, test_name_byte4, test_name_byte5, test_name_byte6, test_name_byte7, test_name_byte8, test_name_byte9, test_name_byte10;
		byte test_arr_byte[] = new byte[10];

		// ### Step 4.1:Test Name
		index++;
		test_name_byte1 = resultBytes[index];
		index++;
		test_name_byte2 = resultBytes[index];
		index++;
		test_name_byte3 = resultBytes[index];
		index++;
		test_name_byte4 = resultBytes[index];
		index++;
		test_name_byte5 = resultBytes[index];
		index++;
		test_name_byte6 = resultBytes[index];
		index++;
		test_name_byte7 = resultBytes[index];
		index++;
		test_name_byte8 = resultBytes[index];
		index++;
		test_name_byte9 = resultBytes[index];
		index++;
		test_name_byte10 = resultBytes[index];

		test_arr_byte[0] = test_name_byte1;
		test_arr_byte[1] = test_name_byte2;
		test_arr_byte[2] = test_name_byte3;
		test_arr_byte[3] = test_name_byte4;
		test_arr_byte[4] = test_name_byte5;
		test_arr_byte[5] = test_name_byte6;
		test_arr_byte[6] = test_name_byte7;
		test_arr_byte[7] = test_name_byte8;
		test_arr_byte[8] = test_name_byte9;
		test_arr_byte[9] = test_name_byte10;
		// Decoded in wire order with the platform default charset and not trimmed.
		String test_Name = new String(test_arr_byte);
		try{
		// Each undecodable byte becomes U+FFFD, so a name that decodes to exactly ten replacement
		// characters is shown as NA. Any other text is kept as it is.
		if(test_Name.equals("\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD\uFFFD")){
			test_Name="NA";
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		certificateData.setTestName(test_Name);

		// Reading of Unit name
		byte unit_name_byte1, unit_name_byte2, unit_name_byte3, unit_name_byte4, unit_name_byte5, unit_name_byte6, unit_name_byte7, unit_name_byte8, unit_name_byte9, unit_name_byte10;
		byte[] unit_arr_byte = new byte[10];

		// ### Step 4.1:Unit Name
		index++;
		unit_name_byte1 = resultBytes[index];
		index++;
		unit_name_byte2 = resultBytes[index];
		index++;
		unit_name_byte3 = resultBytes[index];
		index++;
		unit_name_byte4 = resultBytes[index];
		index++;
		unit_name_byte5 = resultBytes[index];
		index++;
		unit_name_byte6 = resultBytes[index];
		index++;
		unit_name_byte7 = resultBytes[index];
		index++;
		unit_name_byte8 = resultBytes[index];
		index++;
		unit_name_byte9 = resultBytes[index];
		index++;
		unit_name_byte10 = resultBytes[index];

		// Unit bytes are stored in reverse order
		unit_arr_byte[0] = unit_name_byte10;
		unit_arr_byte[1] = unit_name_byte9;
		unit_arr_byte[2] = unit_name_byte8;
		unit_arr_byte[3] = unit_name_byte7;
		unit_arr_byte[4] = unit_name_byte6;
		unit_arr_byte[5] = unit_name_byte5;
		unit_arr_byte[6] = unit_name_byte4;
		unit_arr_byte[7] = unit_name_byte3;
		unit_arr_byte[8] = unit_name_byte2;
		unit_arr_byte[9] = unit_name_byte1;

		// Decoded after reversal, so offset 10 of the row becomes the first character.
		String unit_Name = new String(unit_arr_byte);
		certificateData.setUnit(unit_Name);


		// ### Step - 4.1: Extracting Reference

		Byte reference_byte1,reference_byte2,reference_byte3,reference_byte4;
		index++;
		reference_byte1 = resultBytes[index];

		index++;
		reference_byte2 = resultBytes[index];

		index++;
		reference_byte3 = resultBytes[index];

		index++;
		reference_byte4 = resultBytes[index];
		
		float asFloat=0;			
		// Uses the same US-locale two-decimal rounding as parseMeasurementData. It applies to
		// every float in the row except the uncertainty.
		DecimalFormat df= new DecimalFormat("###.##", new DecimalFormatSymbols(Locale.US));
		
		try
		{
		// Unlike the measurement and diagnostics floats, these are big-endian: the first byte read
		// is the highest. So 0x41,0xC8,0x00,0x00 gives 25.0f.
		int asInt = (reference_byte4 & 0xFF)
		        | ((reference_byte3 & 0xFF) << 8)
		        | ((reference_byte2 & 0xFF) << 16)
		        | ((reference_byte1 & 0xFF) << 24);
		
		asFloat = Float.intBitsToFloat( asInt);
		
		asFloat=Float.valueOf(df.format(asFloat));
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		
		certificateData.setReference(asFloat);


		// ### Step - 4.2: Extracting Uncertainty values

		Byte uncertainty_byte1,  uncertainty_byte2, uncertainty_byte3, uncertainty_byte4;

		index++;
		uncertainty_byte1 = resultBytes[index];

		index++;
		uncertainty_byte2 = resultBytes[index];

		index++;
		uncertainty_byte3 = resultBytes[index];

		index++;
		uncertainty_byte4 = resultBytes[index];
		
		
		asFloat=0;
		
		try
		{
		int asInt = (uncertainty_byte4 & 0xFF)
		        | ((uncertainty_byte3 & 0xFF) << 8)
		        | ((uncertainty_byte2 & 0xFF) << 16)
		        | ((uncertainty_byte1 & 0xFF) << 24);
		
		// The uncertainty is left unrounded, so 0.0125f stays as it is, while the other row values
		// would round it to 0.01.
		asFloat = Float.intBitsToFloat( asInt );
		
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		certificateData.setUncertainty(asFloat);

		int asInt=0;

		// ### Step - 6: Extracting AS FOUND Values
		Byte asfound_byte1, asfound_byte2, asfound_byte3, asfound_byte4;

		// As found, its difference, as left and its difference follow in that order, four
		// big-endian bytes each.
		index++;
		asfound_byte1 = resultBytes[index];

		index++;
		asfound_byte2 = resultBytes[index];

		index++;
		asfound_byte3 = resultBytes[index];

		index++;
		asfound_byte4 = resultBytes[index];
		asFloat=0;
		
		try
		{
		asInt = (asfound_byte4 & 0xFF)
		        | ((asfound_byte3 & 0xFF) << 8)
		        | ((asfound_byte2 & 0xFF) << 16)
		        | ((asfound_byte1 & 0xFF) << 24);
		
		asFloat = Float.intBitsToFloat( asInt);
		
		asFloat=Float.valueOf(df.format(asFloat));
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		certificateData.setAsFound(asFloat);

		// ### Step 6.3: Reading diff of As_Found
		Byte diff_asfound_byte1, diff_asfound_byte2, diff_asfound_byte3, diff_asfound_byte4;

		index++;
		diff_asfound_byte1 = resultBytes[index];

		index++;
		diff_asfound_byte2 = resultBytes[index];

		index++;
		diff_asfound_byte3 = resultBytes[index];

		index++;
		diff_asfound_byte4 = resultBytes[index];
		asFloat=0;
		
		try
		{
		asInt = (diff_asfound_byte4 & 0xFF)
		        | ((diff_asfound_byte3 & 0xFF) << 8)
		        | ((diff_asfound_byte2 & 0xFF) << 16)
		        | ((diff_asfound_byte1 & 0xFF) << 24);
		
		asFloat = Float.intBitsToFloat( asInt );
		
		asFloat=Float.valueOf(df.format(asFloat));
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		certificateData.setDiffAsFound(asFloat);

		// ### Step - 7: Extracting AS LEFT Values

		Byte asleft_byte1, asleft_byte2, asleft_byte3, asleft_byte4;

		index++;
		asleft_byte1 = resultBytes[index];

		index++;
		asleft_byte2 = resultBytes[index];

		index++;
		asleft_byte3 = resultBytes[index];

		index++;
		asleft_byte4 = resultBytes[index];
		asFloat=0;
		
		try
		{
		asInt = (asleft_byte4 & 0xFF)
		        | ((asleft_byte3 & 0xFF) << 8)
		        | ((asleft_byte2 & 0xFF) << 16)
		        | ((asleft_byte1 & 0xFF) << 24);
		
		asFloat = Float.intBitsToFloat( asInt);
		
		asFloat=Float.valueOf(df.format(asFloat));
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		certificateData.setAsLeft(asFloat);

		// ### Step 7.3: Reading diff of As_Left
		Byte diff_asleft_byte1, diff_asleft_byte2, diff_asleft_byte3, diff_asleft_byte4;

		index++;
		diff_asleft_byte1 = resultBytes[index];

		index++;
		diff_asleft_byte2 = resultBytes[index];

		index++;
		diff_asleft_byte3 = resultBytes[index];

		index++;
		diff_asleft_byte4 = resultBytes[index];
		asFloat=0;
		
		try
		{
		asInt = (diff_asleft_byte4 & 0xFF)
		        | ((diff_asleft_byte3 & 0xFF) << 8)
		        | ((diff_asleft_byte2 & 0xFF) << 16)
		        | ((diff_asleft_byte1 & 0xFF) << 24);
		
		asFloat = Float.intBitsToFloat(asInt );
		
		asFloat=Float.valueOf(df.format(asFloat));
		}
		catch(NumberFormatException e){
			e.printStackTrace();
		}
		certificateData.setDiffAsLeft(asFloat);
		
		// The returned offset is 44 past the one passed in, so 3 becomes 47.
		return index;
	}

	 /**
	  * Reads the certificate reply in order from offset 4. It holds four result rows, a 10-byte
	  * certificate number, four calibration-standard rows and a 16-byte calibrated-by field. Rows
	  * take 44 bytes and standards 54, so a full reply fills offsets 4 to 421, a data length of
	  * 418, with the CRC at 422 and 423. On a failed frame check only the error code is set, and
	  * no row is attached to the response.
	  */
	 public GetCertificateResponseData NewparseCertificateData(byte [] resultBytes){ 
		 Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length); Log.d(LOG_TAG,
		 "PARSING PROCESS STATED.................>"); 
		 // Starts one before the data because each reader pre-increments before its first read.
		 int index = 3;
		 GetCertificateResponseData getCertificateResData=new GetCertificateResponseData();
		 
		 // The row models are created up front, and parseCertificateSingleRow sets fields on the
		 // object it is handed.
		 ArrayList<CertificateCalibrationResultResModel> arr_certificateData=new ArrayList<CertificateCalibrationResultResModel>();
		 CertificateCalibrationResultResModel certificateData1=new CertificateCalibrationResultResModel();
		 CertificateCalibrationResultResModel certificateData2=new CertificateCalibrationResultResModel();
		 CertificateCalibrationResultResModel certificateData3=new CertificateCalibrationResultResModel();
		 CertificateCalibrationResultResModel certificateData4=new CertificateCalibrationResultResModel();
		 arr_certificateData.add(certificateData1);
		 arr_certificateData.add(certificateData2);
		 arr_certificateData.add(certificateData3);
		 arr_certificateData.add(certificateData4);
		 
		 ArrayList<CertificateCalibrationStandardResModel> arr_calibrationStandard=new ArrayList<CertificateCalibrationStandardResModel>();
		 CertificateCalibrationStandardResModel calibrationStandard1=new CertificateCalibrationStandardResModel();
		 CertificateCalibrationStandardResModel calibrationStandard2=new CertificateCalibrationStandardResModel();
		 CertificateCalibrationStandardResModel calibrationStandard3=new CertificateCalibrationStandardResModel();
		 CertificateCalibrationStandardResModel calibrationStandard4=new CertificateCalibrationStandardResModel();
		 arr_calibrationStandard.add(calibrationStandard1);
		 arr_calibrationStandard.add(calibrationStandard2);
		 arr_calibrationStandard.add(calibrationStandard3);
		 arr_calibrationStandard.add(calibrationStandard4);
		 
			// ### Step -1 : Parsing start of frame byte 
			int errorCode = parseFrameStart(resultBytes);
			if(errorCode != NO_ERROR){ 
				getCertificateResData.setErrorCode(errorCode);
				} 
			else{
				
				
					// ### Step - 2 : Extracting Command Response Number and Data Length
					int commandByte = resultBytes[COMMAND_NAME_INDEX];
					Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
					byte data_len_byte1 = resultBytes[RESULT_DATA_LENTH_INDEX];
					byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];
					byte[] dataLengthBytes = { data_len_byte1, data_len_byte2 };


					// This is the one parser that joins both length bytes, big-endian. 0x01 at
					// offset 2 and 0xA2 at offset 3 give 418, and the value cannot go negative.
					int data_length = (data_len_byte2 & 0xFF)| ((data_len_byte1 & 0xFF) << 8);

					errorCode=parseFrameEnd(resultBytes, data_length);
					if(errorCode!=NO_ERROR){
						getCertificateResData.setErrorCode(errorCode);
					}
					else{
					 // Each row's returned index seeds the next, so the rows have to be read in
					 // this order. After the loop the index is 179.
					 for(int row=0;row<4;row++){
						index= parseCertificateSingleRow(resultBytes,index,arr_certificateData.get(row));
					 }
					 
					 getCertificateResData.setCalibrationRow1(arr_certificateData.get(0));
					 getCertificateResData.setCalibrationRow2(arr_certificateData.get(1));
					 getCertificateResData.setCalibrationRow3(arr_certificateData.get(2));
					 getCertificateResData.setCalibrationRow4(arr_certificateData.get(3));
					 
					// ###UUT's Certificate No
					
					// Reading of Certificate Number
					byte test_name_byte1, test_name_byte2, test_name_byte3, test_name_byte4, test_name_byte5, test_name_byte6, test_name_byte7, test_name_byte8, test_name_byte9, test_name_byte10;
					byte test_arr_byte[]; 
					String certificate_number="";
					// Only the certificate number and calibrated-by reads sit in try blocks. A
					// frame that ends there leaves that field as an empty string, while a frame
					// that ends inside a row throws out of this method.
					try{
						test_arr_byte= new byte[10];
					
					index++;
					test_name_byte1 = resultBytes[index];
					index++;
					test_name_byte2 = resultBytes[index];
					index++;		
					test_name_byte3 = resultBytes[index];	
					index++;
					test_name_byte4 = resultBytes[index];
					index++;
					test_name_byte5 = resultBytes[index];
					index++;
					test_name_byte6 = resultBytes[index];
					index++;
					test_name_byte7 = resultBytes[index];
					index++;
					test_name_byte8 = resultBytes[index];
					index++;
					test_name_byte9 = resultBytes[index];
					index++;
					test_name_byte10 = resultBytes[index];
					
					test_arr_byte[0]=test_name_byte1;
					test_arr_byte[1]=test_name_byte2;
					test_arr_byte[2]=test_name_byte3;
					test_arr_byte[3]=test_name_byte4;
					test_arr_byte[4]=test_name_byte5;
					test_arr_byte[5]=test_name_byte6;
					test_arr_byte[6]=test_name_byte7;
					test_arr_byte[7]=test_name_byte8;
					test_arr_byte[8]=test_name_byte9;
					test_arr_byte[9]=test_name_byte10;
					// Offsets 180 to 189 in a full reply, decoded in wire order with the platform
					// default charset, without reversal or trimming.
					certificate_number= new String(test_arr_byte);
					}catch(Exception e){
						e.printStackTrace();
					}
					getCertificateResData.setCertificateNumber(certificate_number);
					
					//calibration standard rows
					for(int row=0;row<4;row++){
						// Standards cover offsets 190 to 405 in a full reply, each call returning
						// the last offset it read.
						index= certificateCalibrationStandard(resultBytes,index,arr_calibrationStandard.get(row));
					 }
					 
					 getCertificateResData.setStandardRow1(arr_calibrationStandard.get(0));
					 getCertificateResData.setStandardRow2(arr_calibrationStandard.get(1));
					 getCertificateResData.setStandardRow3(arr_calibrationStandard.get(2));
					 getCertificateResData.setStandardRow4(arr_calibrationStandard.get(3));
					//calibration standard rows end
					 
					// Reading of Calibrated By
					byte test_name_byte11, test_name_byte12, test_name_byte13, test_name_byte14, test_name_byte15, test_name_byte16;
					byte test_arr_byte1[];	
					String calibratedBy="";
					try{
					// Sixteen bytes, offsets 406 to 421 in a full reply, are read in wire order.
					// The variables declared for the certificate number are reused for the first
					// ten.
					test_arr_byte1= new byte[16];
					
					index++;
					test_name_byte1 = resultBytes[index];
					index++;
					test_name_byte2 = resultBytes[index];
					index++;
					test_name_byte3 = resultBytes[index];	
					index++;
					test_name_byte4 = resultBytes[index];
					index++;
					test_name_byte5 = resultBytes[index];
					index++;
					test_name_byte6 = resultBytes[index];
					index++;
					test_name_byte7 = resultBytes[index];
					index++;
					test_name_byte8 = resultBytes[index];
					index++;
					test_name_byte9 = resultBytes[index];	
					index++;
					test_name_byte10 = resultBytes[index];
					index++;
					test_name_byte11 = resultBytes[index];
					index++;		
					test_name_byte12 = resultBytes[index];	
					index++;
					test_name_byte13 = resultBytes[index];
					index++;
					test_name_byte14 = resultBytes[index];
					index++;
					test_name_byte15 = resultBytes[index];
					index++;
					test_name_byte16 = resultBytes[index];
					
					
					test_arr_byte1[0]=test_name_byte1;
					test_arr_byte1[1]=test_name_byte2;
					test_arr_byte1[2]=test_name_byte3;
					test_arr_byte1[3]=test_name_byte4;
					
					test_arr_byte1[4]=test_name_byte5;
					test_arr_byte1[5]=test_name_byte6;
					test_arr_byte1[6]=test_name_byte7;
					test_arr_byte1[7]=test_name_byte8;
					
					test_arr_byte1[8]=test_name_byte9;
					test_arr_byte1[9]=test_name_byte10;
					test_arr_byte1[10]=test_name_byte11;
					test_arr_byte1[11]=test_name_byte12;
					
					test_arr_byte1[12]=test_name_byte13;
					test_arr_byte1[13]=test_name_byte14;
					test_arr_byte1[14]=test_name_byte15;
					test_arr_byte1[15]=test_name_byte16;
					
					calibratedBy= new String(test_arr_byte1);
					}catch(Exception e){
						e.printStackTrace();
					}		
					getCertificateResData.setCalibratedBy(calibratedBy);
					
					
					}
				}
		 
			return getCertificateResData;

	 }
	
	/**
	 * Fills one calibration-standard row and returns the offset of the last byte read, using the
	 * same pre-increment rule as parseCertificateSingleRow. The row is 54 bytes of text: an 8-byte
	 * ID, a 30-byte description and a 16-byte uncertainty. Each field is decoded in wire order
	 * with the platform default charset. Each field is trimmed, and one that trims to empty
	 * becomes NA. trim removes leading and trailing characters up to U+0020, so a field of spaces
	 * or NUL padding ends up as NA.
	 */
	@SuppressLint("NewApi")
	public int certificateCalibrationStandard(byte[] resultBytes,int index,CertificateCalibrationStandardResModel calibrationStandardData){
		// ### Step 4.1.1 - UUT's ID
			byte test_name_byte1,test_name_byte2,test_name_byte3,test_name_byte4,test_name_byte5,test_name_byte6,test_name_byte7,test_name_byte8;
			byte test_arr_byte [] = new byte[8];
			
			
		    index++;
		    test_name_byte1 = resultBytes[index];
		    
		    index++;
			test_name_byte2 = resultBytes[index];

			index++;
			test_name_byte3 = resultBytes[index];
			
			index++;
			test_name_byte4 = resultBytes[index];

			index++;
			test_name_byte5 = resultBytes[index];

			index++;
			test_name_byte6 = resultBytes[index];
			
			index++;
			test_name_byte7 = resultBytes[index];
			
			index++;
			test_name_byte8 = resultBytes[index];
					
			test_arr_byte[0]=test_name_byte1;
			test_arr_byte[1]=test_name_byte2;
			test_arr_byte[2]=test_name_byte3;
			test_arr_byte[3]=test_name_byte4;
			test_arr_byte[4]=test_name_byte5;
			test_arr_byte[5]=test_name_byte6;
			test_arr_byte[6]=test_name_byte7;
			test_arr_byte[7]=test_name_byte8;

			String bapiID= new String(test_arr_byte);
			bapiID=bapiID.trim();
			try{
	           if(bapiID.isEmpty()|bapiID.equals("")){
	        	   bapiID="NA";
	           }
			}catch(Exception e){
				e.printStackTrace();
			}
			
			calibrationStandardData.setBapiID(bapiID.trim());
			
			//Description
			// Reading of instrument description
			byte unit_name_byte1,unit_name_byte2,unit_name_byte3,unit_name_byte4,unit_name_byte5,unit_name_byte6,unit_name_byte7,unit_name_byte8,unit_name_byte9,unit_name_byte10,
					unit_name_byte11,unit_name_byte12,unit_name_byte13,unit_name_byte14,unit_name_byte15,unit_name_byte16,unit_name_byte17,unit_name_byte18,unit_name_byte19,unit_name_byte20,
					unit_name_byte21,unit_name_byte22,unit_name_byte23,unit_name_byte24,unit_name_byte25,unit_name_byte26,unit_name_byte27,unit_name_byte28,unit_name_byte29,unit_name_byte30;
			byte instrument_arr_byte [] ;
			
			
			//     ### Step 4.1:Description
			
			index++;
			unit_name_byte1 = resultBytes[index];
			index++;
			unit_name_byte2 = resultBytes[index];
			index++;		
			unit_name_byte3 = resultBytes[index];	
			index++;
			unit_name_byte4 = resultBytes[index];
			index++;
			unit_name_byte5 = resultBytes[index];
			index++;
			unit_name_byte6 = resultBytes[index];
			index++;
			unit_name_byte7 = resultBytes[index];
			index++;
			unit_name_byte8 = resultBytes[index];
			index++;
			unit_name_byte9 = resultBytes[index];	
			index++;
			unit_name_byte10 = resultBytes[index];
			index++;
			unit_name_byte11 = resultBytes[index];
			index++;
			unit_name_byte12 = resultBytes[index];
			index++;
			unit_name_byte13 = resultBytes[index];
			index++;
			unit_name_byte14 = resultBytes[index];
			index++;
			unit_name_byte15 = resultBytes[index];
			index++;
			unit_name_byte16 = resultBytes[index];
			index++;
			unit_name_byte17 = resultBytes[index];
			index++;
			unit_name_byte18 = resultBytes[index];
			index++;
			unit_name_byte19 = resultBytes[index];
			index++;
			unit_name_byte20 = resultBytes[index];
			index++;
			unit_name_byte21 = resultBytes[index];
			index++;
			unit_name_byte22 = resultBytes[index];
			index++;
			unit_name_byte23 = resultBytes[index];
			index++;
			unit_name_byte24 = resultBytes[index];
			index++;
			unit_name_byte25 = resultBytes[index];
			index++;
			unit_name_byte26 = resultBytes[index];
			index++;
			unit_name_byte27 = resultBytes[index];
			index++;
			unit_name_byte28 = resultBytes[index];
			index++;
			unit_name_byte29 = resultBytes[index];
			index++;
			unit_name_byte30 = resultBytes[index];
			
			
			//length is 30 char for Description
			instrument_arr_byte = new byte[30];
			instrument_arr_byte[0]=unit_name_byte1;
			instrument_arr_byte[1]=unit_name_byte2;
			instrument_arr_byte[2]=unit_name_byte3;
			instrument_arr_byte[3]=unit_name_byte4;
			instrument_arr_byte[4]=unit_name_byte5;
			instrument_arr_byte[5]=unit_name_byte6;
			instrument_arr_byte[6]=unit_name_byte7;
			instrument_arr_byte[7]=unit_name_byte8;
			instrument_arr_byte[8]=unit_name_byte9;
			instrument_arr_byte[9]=unit_name_byte10;
			instrument_arr_byte[10]=unit_name_byte11;
			instrument_arr_byte[11]=unit_name_byte12;
			instrument_arr_byte[12]=unit_name_byte13;
			instrument_arr_byte[13]=unit_name_byte14;
			instrument_arr_byte[14]=unit_name_byte15;
			instrument_arr_byte[15]=unit_name_byte16;
			instrument_arr_byte[16]=unit_name_byte17;
			instrument_arr_byte[17]=unit_name_byte18;
			instrument_arr_byte[18]=unit_name_byte19;
			instrument_arr_byte[19]=unit_name_byte20;
			instrument_arr_byte[20]=unit_name_byte21;
			instrument_arr_byte[21]=unit_name_byte22;
			instrument_arr_byte[22]=unit_name_byte23;
			instrument_arr_byte[23]=unit_name_byte24;
			instrument_arr_byte[24]=unit_name_byte25;
			instrument_arr_byte[25]=unit_name_byte26;
			instrument_arr_byte[26]=unit_name_byte27;
			instrument_arr_byte[27]=unit_name_byte28;
			instrument_arr_byte[28]=unit_name_byte29;
			instrument_arr_byte[29]=unit_name_byte30;

			String Description = new String(instrument_arr_byte);
			
			Description=Description.trim();
			if(Description.isEmpty()|Description.equals("")){
				Description="NA";
		       }
			calibrationStandardData.setDescription(Description.trim());
			
			// ### Step - 4.2: Uncertainty 
	//       Reading of instrument Uncertainty
			byte test_name_byte9, test_name_byte10, test_name_byte11, test_name_byte12, test_name_byte13, test_name_byte14, test_name_byte15, test_name_byte16;

					index++;

					 test_name_byte1 = resultBytes[index];	
					index++;
					test_name_byte2 = resultBytes[index];	
					index++;
					test_name_byte3 = resultBytes[index];	
					index++;
					test_name_byte4 = resultBytes[index];	
					index++;
					test_name_byte5 = resultBytes[index];	
					index++;
					test_name_byte6 = resultBytes[index];
					index++;
					test_name_byte7 = resultBytes[index];	
					index++;
					test_name_byte8 = resultBytes[index];	
					index++;
					test_name_byte9 = resultBytes[index];	
					index++;
					test_name_byte10 = resultBytes[index];	
					index++;
					test_name_byte11 = resultBytes[index];	
					index++;
					test_name_byte12 = resultBytes[index];
					index++;
					test_name_byte13 = resultBytes[index];	
					index++;
					test_name_byte14 = resultBytes[index];	
					index++;
					test_name_byte15 = resultBytes[index];	
					index++;
					test_name_byte16 = resultBytes[index];

					byte []arr_uncertainty={test_name_byte1,test_name_byte2,test_name_byte3,test_name_byte4,test_name_byte5,test_name_byte6,test_name_byte7,test_name_byte8,test_name_byte9,test_name_byte10,test_name_byte11,test_name_byte12,test_name_byte13,test_name_byte14,test_name_byte15,test_name_byte16};
								
					// The uncertainty stays text here, whereas parseCertificateSingleRow reads it
					// as a float.
					String uncertainty= new String(arr_uncertainty).trim();
					if(uncertainty.isEmpty()|uncertainty.equals("")){
						uncertainty="NA";
				       }
					calibrationStandardData.setUncertainty(uncertainty);
					
					// Called with 189 for the first standard of a full certificate, this returns
					// 243, 54 bytes further on.
					return index;
	    }

	/**
	 * Same status-byte handling as parseSetAlialRessponseData, returning the signed byte at offset
	 * 4 in a StoreCaliberationResponseModel.
	 */
	public StoreCaliberationResponseModel parseStoreCalibrationCommandData(byte[] resultBytes) {
		Log.d(LOG_TAG, "Length of Response packet is ===> "+ resultBytes.length);
		Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");

		StoreCaliberationResponseModel caliberationModeResponseData = new StoreCaliberationResponseModel();

		// ### Step -1 : Parsing start of frame byte
		int errorCode = -1;
		errorCode = parseFrameStart(resultBytes);
		if (errorCode != NO_ERROR) {
			caliberationModeResponseData.setErrorCode(errorCode);
		} else {

			// ### Step - 2 : Extracting Command Response Number and Data Length
			int commandByte = resultBytes[COMMAND_NAME_INDEX];
			Log.d(LOG_TAG, "Response command Name is ===> " + commandByte);
			byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

			byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];

			int data_length = data_len_byte2 << 0;

			// data_starting_index as 4, since the array length starts from zero,
			// and 5 starts for the data
			int dataIndex = 4;

			errorCode = parseFrameEnd(resultBytes, data_length);

			if (errorCode != NO_ERROR) {
				caliberationModeResponseData.setErrorCode(errorCode);
			} else {
				int set_config_status;
				byte setconfig_status_byte;

								setconfig_status_byte = resultBytes[dataIndex];
								set_config_status = setconfig_status_byte;
								Log.d("test", "Status of Set Configuration status is ===>"+ set_config_status);
								caliberationModeResponseData.setResult(set_config_status);
			}
		}
		return caliberationModeResponseData;
	}

	/**
	 * Formats a byte as two lowercase hex digits: 0x0A gives "0a", 0x7F gives "7f", and -1 gives
	 * "ff" through the 0xff mask. Zero gives an empty string rather than "00". A null Byte throws
	 * NullPointerException on unboxing.
	 */
	public String getByteToString(Byte bByte){
		String returnValue = "";
		if((bByte << 0) != 0){
			// Only values 1 to 15 need the added leading zero. Negative bytes fail this test and
			// take the masked branch.
			if((bByte << 0) > 0 && (bByte << 0) < 16){
				returnValue = "0"+Integer.toHexString(bByte << 0 >> 0);
			}else{
				returnValue = Integer.toHexString(bByte & 0xff);
			}
			
		}
		return returnValue;
	}
	
	/**
	 * Encodes the string with the platform default charset and maps each byte to the first
	 * character of its hex text, as an ASCII byte. 'A' (0x41) gives "41" and so the byte '4'
	 * (0x34), and 0x05 gives '5' (0x35). A zero byte stays 0x00. A negative byte such as 0xC3
	 * becomes Integer.toHexString(-61) = "ffffffc3" and maps to 'f'. The result has one entry per
	 * encoded byte, not per character.
	 */
	public byte[] getStringToByte(String bByte){
		byte[] returnValue = new byte[bByte.getBytes().length];
		for(int i=0; i<bByte.getBytes().length;i++){
			if((bByte.getBytes()[i] >> 0) == 0){
				returnValue[i] = 0x00;
			}else{
				returnValue[i] = Integer.toHexString(bByte.getBytes()[i] >>0 << 0).getBytes()[0];
			}
			
		}
		
		return returnValue;
	}

	/**
	 * Turns a letter-coded number into decimal text. 'a' or 'A' marks the decimal point, 'b' or
	 * 'B' the point of a negative value, and 'c' or 'C' an exponent. So "12a5" gives "12.5",
	 * "3b25" gives "-3.25" and "1a5c3" gives "1.5E-3". A string with none of these letters comes
	 * back unchanged, and a null argument throws NullPointerException.
	 */
	public String getActualCalibrationValue(String letter){
		if(letter.contains("a") || letter.contains("A")){
			letter = letter.replace("a", ".").replace("A", ".");
			
			// Inside the point branches the exponent becomes E- text, so the block below no longer
			// finds a c.
			if(letter.contains("c") || letter.contains("C")){
				letter = letter.replace("c", "E-").replace("C", "E-");
			}	

		}else if(letter.contains("b") || letter.contains("B")){
			letter = letter.replace("b", ".").replace("B", ".");
			letter = "-"+letter;
			if(letter.contains("c") || letter.contains("C")){
				letter = letter.replace("c", "E-").replace("C", "E-");
			}		
		}
		
		// Reached with a c only when there was no a or b, that is, with an integer mantissa.
		if(letter.contains("c") || letter.contains("C")){
			String[] temp = letter.split("c");
			// No lowercase separator found, try the uppercase one
			if(temp.length < 2){
				temp = letter.split("C");
			}
				// A value with nothing after the c, or a non-digit exponent, throws. "5c" splits
				// into one part, so temp[1] is out of range, and "5cx" fails Integer.valueOf with
				// NumberFormatException.
				int dataIndex = Integer.valueOf(temp[1]);
				// mantissa times ten to the minus exponent: 5c3 is 0.005, 25c3 is 0.025
				letter = new BigDecimal(temp[0]).movePointLeft(dataIndex).toPlainString();
				
			
		}
		
		return letter;
	}
	
	 /**
	  * Reads the serial identification reply: eight ID bytes at offsets 4 to 11, plus a year,
	  * month and day at 12 to 14 when the data length is 11. Unlike the other reply parsers it
	  * reads the header bytes even after a start failure. Any frame shorter than four bytes
	  * therefore throws ArrayIndexOutOfBoundsException here.
	  */
	 public SerialIdentificationtData parseSerialIdentificationData(byte [] resultBytes){
	    	Log.d(LOG_TAG, "Length of Response packet is ===> "+resultBytes.length);
	        Log.d(LOG_TAG, "PARSING PROCESS STATED.................>");
	        
	        SerialIdentificationtData measurementData=new SerialIdentificationtData();               
	        int errorCode =parseFrameStart(resultBytes);
	        
	        if(errorCode!=NO_ERROR){
	        	measurementData.setErrorCode(errorCode);
	        }
	        
	        int commandByte=resultBytes[COMMAND_NAME_INDEX];
	        Log.d(LOG_TAG, "Response command Name is ===> "+commandByte);
	        byte reservedByte=resultBytes[RESULT_DATA_LENTH_INDEX];

	        byte data_len_byte2=resultBytes[RESULT_DATA_LENTH_INDEX+1];
	        
	        // Signed, as in the status parsers. Only the value 11 switches on the date fields
	        // below.
	        int data_length = data_len_byte2 << 0;
	        Log.d(LOG_TAG, "Data Length is ===> "+data_length);
	        
	        // a frame that starts wrong keeps its start error and is not parsed
	        if(errorCode==NO_ERROR)
	        	errorCode =parseFrameEnd(resultBytes, data_length);
	        
	        if(errorCode!=NO_ERROR){
	        	measurementData.setErrorCode(errorCode);
	        }
	        else
	        {	
	        	int index = 4;
	        	Log.d(LOG_TAG, "Parsing of the GET SERIAL INDENTIFICATION response....");
	        	
	        	byte serial_id_byte1,serial_id_byte2,serial_id_byte3,serial_id_byte4,serial_id_byte5,serial_id_byte6,serial_id_byte7,serial_id_byte8;
	  
	        	//Reading High Byte - Lower and flip it so that it will be in correct format
						serial_id_byte1 =  resultBytes[index];
			        	index++;
						serial_id_byte2 =  resultBytes[index];
				        index++;
						serial_id_byte3 =  resultBytes[index];
						index++;
						serial_id_byte4 =  resultBytes[index];
						index++;
						serial_id_byte5 =  resultBytes[index];
						index++;
						serial_id_byte6 =  resultBytes[index];
			        	index++;
						serial_id_byte7 =  resultBytes[index];
				        index++;
						serial_id_byte8 =  resultBytes[index];
						
						
						
						//Creating new array in reversed order
						
						byte[] serial_id_arr={serial_id_byte8,serial_id_byte7, serial_id_byte6,serial_id_byte5,serial_id_byte4,serial_id_byte3,serial_id_byte2,serial_id_byte1};
						
						
						// The ID is reversed so offset 11 becomes the first character:
						// '8','7','6','5','4','3','2','1' at offsets 4 to 11 give "12345678".
						String serialIdNumber = new String(serial_id_arr);
						measurementData.setSerialID(serialIdNumber);
						
						// A length of 11 means eight ID bytes plus three date bytes. Any other
						// length leaves the date unset, even if more bytes follow.
						if((data_length==11)){
							byte last_cali_date_yr, last_cali_date_mn, last_cali_date_dy;
							
							index++;
							last_cali_date_yr = resultBytes[index];
							// The date bytes are taken signed, as in parseDiagnosticsData.
							int year = last_cali_date_yr;
							measurementData.setYear(year);
							Log.d(LOG_TAG, "Last calibration year ===> " + year);

							index++;
							last_cali_date_mn = resultBytes[index];
							int month = last_cali_date_mn;
							measurementData.setMonth(month);
							Log.d(LOG_TAG, "Last calibration month ===> " + month);

							index++;
							last_cali_date_dy = resultBytes[index];
							int day = last_cali_date_dy;
							measurementData.setDay(day);
						}
	        	Log.d(LOG_TAG,"The serial identification number is =>>>>>>>>>"+serialIdNumber);
	        }
	        return measurementData;
	 }
	 
	boolean isCommandSuccessfull(byte cmdByte) {
		// The result flag is not checked; every command is treated as successful
		int successFlag=1;
		return (successFlag == 0x01);
	}
	
	
/**
 * Returns offset 1 with no frame check, so it also answers for frames that fail the start or CRC
 * checks. An array shorter than two bytes throws ArrayIndexOutOfBoundsException.
 */
public byte parseCommandByte(byte[] resultBytes) {
	return resultBytes[COMMAND_NAME_INDEX];
}


	/**
	 * Returns true only when the start byte and CRC checks pass and data offset 4 holds exactly 1.
	 * A frame error also gives false, and no error code is kept, so a caller cannot tell a
	 * rejected frame from a reply carrying another value.
	 */
	public boolean parseDisconnectData(byte[] resultBytes) 
	{
		int index;
		
		boolean disconn = false;

        // ### Step -1 : Parsing start of frame byte
        int errorCode = -1;
        errorCode = parseFrameStart(resultBytes);
        if (errorCode != NO_ERROR) {
              
        } else {
              
              // ### Step - 2 : Extracting Command Response Number and Data Length
              int commandByte = resultBytes[COMMAND_NAME_INDEX];
              Log.d(LOG_TAG,"Response command Name is ===> " + commandByte);
              byte reservedByte = resultBytes[RESULT_DATA_LENTH_INDEX];

              byte data_len_byte2 = resultBytes[RESULT_DATA_LENTH_INDEX + 1];

              int data_length = data_len_byte2 << 0;

              errorCode = parseFrameEnd(resultBytes, data_length);

              if (errorCode != NO_ERROR) {
                    
              } else {

					byte disconnectbyte;

					index=4;

					disconnectbyte = resultBytes[index];

					// Compared as a signed int, so only 0x01 counts. 0xFF arrives as -1 and gives
					// false.
					disconn = (disconnectbyte << 0) == 1;


              }
        }
		return disconn;
	  }
	
	

}
