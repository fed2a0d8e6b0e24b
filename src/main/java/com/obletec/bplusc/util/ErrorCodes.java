/*
 * Shared error-code constants: a string prefix and an integer base value.
 */
package com.obletec.bplusc.util;

public class ErrorCodes
{
	public static final String errorPrefix = "E";
	public static final int errorBase = 0;
}
