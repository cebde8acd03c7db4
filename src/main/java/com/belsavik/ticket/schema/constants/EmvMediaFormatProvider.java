/*
 * Packs an EMV payment scheme and form factor into one integer and recovers each by digit
 * arithmetic.
 */
package com.belsavik.ticket.schema.constants;

/**
 * Encodes and decodes EMV media formats as 2000 + payment scheme * 10 + form factor.
 */
public class EmvMediaFormatProvider {
	
	
	public static int emvMediaFormat(EmvPaymentScheme paymentScheme, EmvFormFactor formFactor) {
		// For example, scheme 3 with form factor 2 gives 2032.
		return 2000 + paymentScheme.getIntRepresentation() * 10 + formFactor.getValue();
	}
	
	public static EmvFormFactor identifyEmvFormFactor(int mediaFormat) {
		return EmvFormFactor.valueOf(mediaFormat % 10);
	}
	
	public static EmvPaymentScheme identifyEmvPaymentScheme(int mediaFormat) {
		// Dividing by 10 drops the form factor and modulo 100 drops the 2000 offset, so 2032 gives
		// 3.
		return EmvPaymentScheme.valueOf((mediaFormat / 10) % 100); 
	}
	

}
