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
	 * @param bytes the byte array
	 * @return the class BigInteger value read from bytes
	 */
	public BigInteger convertByteArrayToBigInteger(byte[] bytes) {
		// The bytes are not read, so this zero cannot be told apart from a field that really holds
		// zero.
		return BigInteger.ZERO;
	}

	/**
	 * Returns the boolean value from a given array of bytes.
	 * 
	 * @param bytes the byte array
	 * @return the class boolean value read from bytes
	 */
	public boolean convertByteArrayToBoolean(byte[] bytes) {
		return false;
	}

	/**
	 * Returns the Date from a given array of bytes.
	 * 
	 * @param bytes the byte array
	 * @return the class Date value read from bytes
	 */
	public Date convertByteArrayToDate(byte[] bytes) {
		return null;
	}

	/**
	 * Returns the Date from a given array of bytes and timeZone.
	 * 
	 * @param bytes the byte array
	 * @param timeZone the timeZone
	 * @return the class Date value read from bytes
	 */
	public Date convertByteArrayToDate(byte[] bytes, TimeZone timeZone) {
		// Null here means this type has no date conversion, so callers must check for it; the time
		// zone and bytes are ignored.
		return null;
	}

	/**
	 * Returns the long value from a given array of bytes.
	 * 
	 * @param bytes the byte array
	 * @return the class long value read from bytes
	 */
	public long convertByteArrayToLong(byte[] bytes) {
		return 0L;
	}

	/**
	 * Returns the String value from a given array of bytes.
	 * 
	 * @param bytes the byte array
	 * @return the class String value read from bytes
	 */
	public String convertByteArrayToString(byte[] bytes) {
		return null;
	}

	/**
	 * Returns the byte[] array value from a given String.
	 * 
	 * @param value the String
	 * @return the byte[] array
	 */
	public byte[] convertStringToByteArray(String value) {
		// Null, not an empty array, marks a type that cannot encode strings.
		return null;
	}
}
