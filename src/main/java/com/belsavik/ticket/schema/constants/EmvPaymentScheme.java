package com.belsavik.ticket.schema.constants;

/**
 * The card payment schemes of EMV media formats, as the tens digits of the format.
 */
public enum EmvPaymentScheme {
	GENERIC(0),
	MASTERCARD(1),
	VISA(2),
	AMERICAN_EXPRESS(3);

	private final int intRepresentation;

	private EmvPaymentScheme(int intRepresentation) {
		this.intRepresentation = intRepresentation;
	}

	public int getIntRepresentation() {
		return intRepresentation;
	}

	/**
	 * @return the scheme with this number, or GENERIC when no scheme has it.
	 */
	public static EmvPaymentScheme valueOf(int intRepresentation) {
		for (EmvPaymentScheme scheme : values()) {
			if (scheme.intRepresentation == intRepresentation) {
				return scheme;
			}
		}
		return GENERIC;
	}
}
