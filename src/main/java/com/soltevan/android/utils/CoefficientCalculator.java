/*
 * Solves for calibration coefficients and keeps the results in fields that the getters read, all 0
 * until a calculation runs. calculateHumidityCoefficients fits a quadratic through three points by
 * Cramer's rule into X, Y and Z. The two linear methods both write tempD1 and tempD2, so the later
 * call overwrites the earlier one.
 */
package com.soltevan.android.utils;

public class CoefficientCalculator {
	private double X, Y, Z;
	private double tempD1, tempD2;

	public CoefficientCalculator() {
		X = 0;
		Y = 0;
		Z = 0;
		tempD1 = 0;
		tempD2 = 0;
	}

	public double getTempD1() {
		return tempD1;
	}

	public double getTempD2() {
		return tempD2;
	}

	
	public double getX() {
		return X;
	}

	public double getY() {
		return Y;
	}

	public double getZ() {
		return Z;
	}

	/**
	 * Solves x*data^2 + y*data + z = RHoutput for the three points, with D as the determinant.
	 * Points (0,0), (1,1), (2,4) give D=-2, x=1, y=0, z=0. Two equal data values make D zero, so
	 * float division yields Infinity or NaN without throwing.
	 */
	public void calculateHumidityCoefficients(float data1, float RHoutput1,
			float data2, float RHoutput2, float data3, float RHoutput3) {
		float A1 = data1 * data1;
		float B1 = data1;
		float C1 = 1;
		float D1 = -RHoutput1;

		float A2 = data2 * data2;
		float B2 = data2;
		float C2 = 1;
		float D2 = -RHoutput2;

		float A3 = data3 * data3;
		float B3 = data3;
		float C3 = 1;
		float D3 = -RHoutput3;

		System.out.printf("  \n%.2f*x + %.2f*y + %.2f*z + %.2f = 0", A1, B1,
				C1, D1);
		System.out.printf("  \n%.2f*x + %.2f*y + %.2f*z + %.2f = 0", A2, B2,
				C2, D2);
		System.out.printf("  \n%.2f*x + %.2f*y + %.2f*z + %.2f = 0", A3, B3,
				C3, D3);

		// Calculating Denominator

		float D = (A1 * B2 * C3 + B1 * A3 * C2 + C1 * A2 * B3)
				- (A1 * C2 * B3 + B1 * A2 * C3 + C1 * B2 * A3);

		float x = ((B1 * C3 * D2 + C1 * B2 * D3 + D1 * C2 * B3) - (B1 * C2 * D3
				+ C1 * B3 * D2 + D1 * B2 * C3))
				/ D;

		float y = ((A1 * C2 * D3 + C1 * A3 * D2 + D1 * A2 * C3) - (A1 * C3 * D2
				+ C1 * A2 * D3 + D1 * C2 * A3))
				/ D;

		float z = ((A1 * B3 * D2 + B1 * A2 * D3 + D1 * B2 * A3) - (A1 * B2 * D3
				+ B1 * A3 * D2 + D1 * A2 * B3))
				/ D;

		System.out
				.printf("\nThe solutions to the above three equations are :\t");
		System.out.printf(" \n x = %5.2f  y = %5.2f  z = %5.2f", x, y, z);
		X=x;
		Y=y;
		Z=z;
	}

	/*
	 * Calculates co-efficient and offset for the temperature input from two
	 * temperature points along with their output temperatures
	 */
	public void calculateTemperatureCoeffients(float data1,float RHoutput1,float data2,float RHoutput2) {

		// Fits data = tempD1 + tempD2*output. For (10,12) and (20,22), tempD2=-10/-10=1 and
		// tempD1=10-12=-2. Equal outputs divide by zero.
		tempD2 = (data1 - data2) / (RHoutput1 - RHoutput2);
		tempD1 = data1 - getTempD2() * RHoutput1;

	}

	/**
	 * Fits the inverse direction, output = tempD2 + tempD1*data, so the two fields swap roles
	 * here. For (10,12) and (20,22), tempD1=1 and tempD2=2.
	 */
	public void calculateCoeffients(float data1,float RHoutput1,float data2,float RHoutput2) {

		float D1 = (RHoutput1 - RHoutput2) / (data1 - data2);
		double D2 = RHoutput1 - (double) D1 * data1;
		tempD1 = D1;
		tempD2 = D2;
	}

}
