package com.soltevan.android.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Stand-in for the HHD, the handheld temperature and humidity probe (a device, not rebuilt here).
 * It reads the app's frames from an RFCOMM link, checks each frame's CRC (CRC-16/CCITT-FALSE over
 * the frame up to the end of its data with one 0x55 appended) and answers from its own state: what a
 * run sets and what the app has sent it. A frame is 0xAA, command, length (high, low), data, CRC
 * (high, low), 0x55.
 */
public class HHDStandIn {

	public final String name;
	public final String address;

	// what a run sets
	public volatile float temperature = 25.0f;
	public volatile float humidity = 50.0f;
	public volatile boolean batteryOk = true;
	public volatile int firmwareMajor = 2, firmwareMinor = 1;
	public volatile String serialId = "SN000001";
	/** calibration due date */
	public volatile int dueYear = 2030, dueMonth = 1, dueDay = 1;
	public volatile int configurationStatus = 2;

	// what the app writes to it
	public static final float[] DEFAULT_COEFFICIENTS = { 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f };
	/** D1, D2, E (temperature) and A, B, C (humidity) */
	public final float[] coefficients = DEFAULT_COEFFICIENTS.clone();
	/** last calibration date: year of the century, month, day */
	public volatile int calibrationYear = 24, calibrationMonth = 1, calibrationDay = 1;
	public volatile byte[] alias = new byte[30];
	public volatile boolean calibrationMode = false;
	/** the certificate's data as the certificate reply carries it */
	public final byte[] certificate = new byte[418];

	private volatile boolean on = true;
	private Link link;

	public HHDStandIn(String name, String address) {
		this.name = name;
		this.address = address;
		// the factory certificate: temperature rows 1-2, humidity rows 3-4, one standard
		String[] tests = { "20.0", "30.0", "35.0", "65.0" };
		for (int row = 0; row < 4; row++) {
			text(row * 44, 10, tests[row]);
			byte[] unit = (row < 2 ? "C" : "HRtcP").getBytes(); // read back reversed
			System.arraycopy(unit, 0, certificate, row * 44 + 20 - unit.length, unit.length);
			float reference = Float.parseFloat(tests[row]);
			float[] values = { reference, 0.1f, reference + 0.2f, 0.2f, reference, 0f };
			for (int i = 0; i < 6; i++)
				ByteBuffer.wrap(certificate, row * 44 + 20 + i * 4, 4).putFloat(values[i]);
		}
		text(176, 10, "FC-0001");
		text(186, 8, "STD-1");
		text(194, 30, "Reference thermometer");
		text(224, 16, "0.05");
		text(402, 16, "Factory");
	}

	// text at the start of its field, zero-padded, as the app writes it
	private void text(int at, int width, String value) {
		System.arraycopy(value.getBytes(), 0, certificate, at, value.length());
	}

	public boolean isOn() {
		return on;
	}

	/** Switching off ends the link: the app's socket reads the end of its stream. */
	public synchronized void switchOff() {
		on = false;
		dropLink();
	}

	public synchronized void switchOn() {
		on = true;
	}

	public synchronized void dropLink() {
		if (link != null)
			link.close();
		link = null;
	}

	/** Joins a new RFCOMM link: it reads what the app writes to in and answers on out. */
	public synchronized void attach(InputStream in, OutputStream out, java.util.function.BooleanSupplier closedByApp) {
		dropLink();
		link = new Link(in, out, closedByApp);
		link.start();
	}

	public String aliasText() {
		byte[] name = alias.clone();
		reverse(name, 0, name.length);
		return new String(name).trim();
	}

	private class Link extends Thread {
		private final InputStream in;
		private final OutputStream out;
		private final java.util.function.BooleanSupplier closedByApp;
		private volatile boolean closed;

		Link(InputStream in, OutputStream out, java.util.function.BooleanSupplier closedByApp) {
			super("HHD link");
			setDaemon(true);
			this.in = in;
			this.out = out;
			this.closedByApp = closedByApp;
		}

		void close() {
			closed = true;
			try {
				out.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			ByteArrayOutputStream pending = new ByteArrayOutputStream();
			while (!closed && !closedByApp.getAsBoolean()) {
				try {
					int available = in.available();
					if (available == 0) {
						Thread.sleep(5);
						continue;
					}
					byte[] chunk = new byte[available];
					int count = in.read(chunk);
					pending.write(chunk, 0, count);
					byte[] bytes = pending.toByteArray();
					int start = 0;
					while (bytes.length - start >= 4) {
						if (bytes[start] != (byte) 0xAA) {
							start++;
							continue;
						}
						int end = start + 4 + (((bytes[start + 2] & 0xFF) << 8) | (bytes[start + 3] & 0xFF)) + 3;
						if (end > bytes.length)
							break;
						byte[] reply = answer(Arrays.copyOfRange(bytes, start, end));
						if (reply != null) {
							out.write(reply);
							out.flush();
						}
						start = end;
					}
					pending.reset();
					pending.write(bytes, start, bytes.length - start);
				} catch (InterruptedException | IOException e) {
					// the app's end went away for a moment (a writer thread ended); go on reading
				}
			}
		}
	}

	/** The reply to one frame, or null when its CRC is wrong or the command unknown. */
	synchronized byte[] answer(byte[] frame) {
		int length = frame.length - 7;
		int crc = crc16(frame, 4 + length);
		if (frame[frame.length - 1] != 0x55 || frame[4 + length] != (byte) (crc >> 8)
				|| frame[5 + length] != (byte) crc)
			return null;
		byte command = frame[1];
		switch (command) {
		case 0x01: // measurement
		case 0x06: // calibration reading
			return reply(command, measurement());
		case 0x02:
			return reply(command, diagnostics());
		case 0x03:
			return reply(command, certificate);
		case 0x04: // start calibration
			calibrationMode = true;
			return reply(command, new byte[] { 1 });
		case 0x05: // set alias: 30 bytes, stored as sent
			alias = Arrays.copyOfRange(frame, 4, 34);
			return reply(command, new byte[] { 1 });
		case 0x07: // write coefficients
			if (!calibrationMode)
				return reply(command, new byte[] { 0 });
			ByteBuffer data = ByteBuffer.wrap(frame, 5, 8).order(ByteOrder.LITTLE_ENDIAN);
			int first = frame[4] == 2 ? 3 : 0;
			coefficients[first] = data.getFloat();
			coefficients[first + 1] = data.getFloat();
			calibrationYear = frame[17];
			calibrationMonth = frame[18];
			calibrationDay = frame[19];
			return reply(command, new byte[] { 1 });
		case 0x08: // restore defaults
			System.arraycopy(DEFAULT_COEFFICIENTS, 0, coefficients, 0, coefficients.length);
			return reply(command, new byte[] { 1 });
		case 0x09: // write certificate
			if (!calibrationMode)
				return reply(command, new byte[] { 0 });
			storeCertificate(frame);
			calibrationMode = false;
			return reply(command, new byte[] { 1 });
		case 0x0A: // serial identification and calibration due date
			byte[] serial = Arrays.copyOf(serialId.getBytes(), 8);
			reverse(serial, 0, 8);
			byte[] ident = Arrays.copyOf(serial, 11);
			ident[8] = (byte) (dueYear - 2001);
			ident[9] = (byte) dueMonth;
			ident[10] = (byte) dueDay;
			return reply(command, ident);
		default:
			return null;
		}
	}

	private byte[] measurement() {
		ByteBuffer data = ByteBuffer.allocate(25).order(ByteOrder.LITTLE_ENDIAN);
		data.putShort((short) 0).putShort((short) 0);
		data.put((byte) 'C').put((byte) 0).put((byte) '%').put((byte) 0);
		data.putFloat(temperature).putFloat(humidity);
		data.put("0000".getBytes()).put("0000".getBytes());
		data.put((byte) (batteryOk ? 1 : 0));
		return data.array();
	}

	private byte[] diagnostics() {
		ByteBuffer data = ByteBuffer.allocate(84).order(ByteOrder.LITTLE_ENDIAN);
		data.put((byte) firmwareMinor).put((byte) firmwareMajor);
		for (float c : coefficients)
			data.putFloat(c);
		data.position(50);
		data.put((byte) calibrationYear).put((byte) calibrationMonth).put((byte) calibrationDay);
		data.put(alias);
		data.put((byte) configurationStatus);
		return data.array();
	}

	// the written frame: two rows of 44 bytes at 4 (temperature) or 92 (humidity), the
	// certificate number at 180, the type at 190, four standards at 191 and calibrated-by at 407
	private void storeCertificate(byte[] frame) {
		int rows = frame[190] == 2 ? 92 : 4;
		System.arraycopy(frame, rows, certificate, rows - 4, 88);
		System.arraycopy(frame, 180, certificate, 176, 10);
		System.arraycopy(frame, 191, certificate, 186, 232);
	}

	private static byte[] reply(byte command, byte[] data) {
		byte[] frame = new byte[data.length + 7];
		frame[0] = (byte) 0xAA;
		frame[1] = command;
		frame[2] = (byte) (data.length >> 8);
		frame[3] = (byte) data.length;
		System.arraycopy(data, 0, frame, 4, data.length);
		int crc = crc16(frame, 4 + data.length);
		frame[4 + data.length] = (byte) (crc >> 8);
		frame[5 + data.length] = (byte) crc;
		frame[6 + data.length] = 0x55;
		return frame;
	}

	/** CRC-16/CCITT-FALSE of the first count bytes followed by one 0x55. */
	static int crc16(byte[] bytes, int count) {
		int crc = 0xFFFF;
		for (int i = 0; i <= count; i++) {
			crc ^= (i < count ? bytes[i] & 0xFF : 0x55) << 8;
			for (int bit = 0; bit < 8; bit++)
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
		}
		return crc & 0xFFFF;
	}

	private static void reverse(byte[] bytes, int from, int to) {
		for (int i = from, j = to - 1; i < j; i++, j--) {
			byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
	}
}
