package com.belsavik.ticket.schema.constants;

/**
 * These are the types of payloads.
 */
public enum PayloadType {
	RSP6("RSP6", true),
	RSP8("RSP8", true),
	FLEXITICKET("FlexiTikt", true),
	METROLINK("MetroLink", true),
	METROLINK_INIT("MetrolinkInit", true),
	/**
	 * Card types and UNKNOWN are the only fixed-size payloads.
	 */
	SMART_CARD("Smart card", false),
	VICINITY_CARD("Vicinity card", false),
	EMV_CARD("EMV card", false),
	GENERIC_BARCODE("Generic barcode", true),
	EXTERNAL_APP("ExternalApp", true),
	UNKNOWN("UNKNOWN", false);

	private final String name;
	private final boolean expandable;

	private PayloadType(String name, boolean expandable) {
		this.name = name;
		this.expandable = expandable;
	}

	/**
	 * Used to check if this type of payload matches a given barcode key type.
	 * Any key type starting with "rsp" matches both RSP6 and RSP8.
	 * @param barcodeKeyType The barcode key type to compare against.
	 * @return <code>true</code> if this match, <code>false</code> if not.
	 */
	public boolean matchesBarcodeKeyType(String barcodeKeyType) {
		// A null key type throws NullPointerException here.
		if (barcodeKeyType.toLowerCase().startsWith("rsp")) {
			return this == RSP8 || this == RSP6;
		} else {
			// Compares with the display name, not the constant name: "flexitikt" matches
			// FLEXITICKET, but "FLEXITICKET" does not.
			return barcodeKeyType.equalsIgnoreCase(getName());
		}
	}

	/**
	 * The display string differs from name() for every constant except RSP6, RSP8 and UNKNOWN.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Whether this component payload can be expanded to contain any additional data
	 * for this type of payload.
	 * @return boolean - <code>true</code> if the media may be expanded to contain
	 *         additional data, <code>false</code> if it is fixed in size.
	 */
	public boolean isExpandable() {
		return expandable;
	}

}
