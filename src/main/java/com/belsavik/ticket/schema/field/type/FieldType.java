package com.belsavik.ticket.schema.field.type;

import java.math.BigInteger;
import java.util.Date;
import java.util.TimeZone;

/**
 * All other field types should extend this class. Each conversion returns a default value unless a subclass
 * overrides it.
 */
public abstract class FieldType {
	/**
	 * Returns the BigInteger value from a given array of bytes.
	 * 
	 * @param b the byte array
	 * @return the class BigInteger value read from b
	 */
	public BigInteger convertByteArrayToBigInteger(byte[] b) {
		// The bytes are not read, so this zero cannot be told apart from a field that really holds
		// zero.
		return BigInteger.ZERO;
	}

	/**
	 * Returns the boolean value from a given array of bytes.
	 * 
	 * @param b the byte array
	 * @return the class boolean value read from b
	 */
	public boolean convertByteArrayToBoolean(byte[] b) {
		return false;
	}

	/**
	 * Returns the Date from a given array of bytes.
	 * 
	 * @param b the byte array
	 * @return the class Date value read from b
	 */
	public Date convertByteArrayToDate(byte[] b) {
		return null;
	}

	/**
	 * Returns the Date from a given array of bytes and timeZone.
	 * 
	 * @param b the byte array
	 * @param timeZone the timeZone
	 * @return the class Date value read from b
	 */
	public Date convertByteArrayToDate(byte[] b, TimeZone timeZone) {
		// Null here means this type has no date conversion, so callers must check for it; the time
		// zone and bytes are ignored.
		return null;
	}

	/**
	 * Returns the long value from a given array of bytes.
	 * 
	 * @param b the byte array
	 * @return the class long value read from b
	 */
	public long convertByteArrayToLong(byte[] b) {
		return 0L;
	}

	/**
	 * Returns the String value from a given array of bytes.
	 * 
	 * @param b the byte array
	 * @return the class String value read from b
	 */
	public String convertByteArrayToString(byte[] b) {
		return null;
	}

	/**
	 * Returns the byte[] array value from a given String.
	 * 
	 * @param str the String
	 * @return the byte[] array
	 */
	public byte[] convertStringToByteArray(String str) {
		// Null, not an empty array, marks a type that cannot encode strings.
		return null;
	}
}
