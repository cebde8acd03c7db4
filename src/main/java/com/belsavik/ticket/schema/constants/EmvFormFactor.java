package com.belsavik.ticket.schema.constants;

/**
 * The form factors of EMV media, as the last digit of the media format.
 */
public enum EmvFormFactor {
	GENERIC(0),
	PLASTIC_CARD(1),
	MOBILE_DEVICE(2),
	WEARABLE(3);

	private final int value;

	private EmvFormFactor(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * @return the form factor with this number, or GENERIC when no form factor has it.
	 */
	public static EmvFormFactor valueOf(int value) {
		for (EmvFormFactor formFactor : values()) {
			if (formFactor.value == value) {
				return formFactor;
			}
		}
		return GENERIC;
	}
}
