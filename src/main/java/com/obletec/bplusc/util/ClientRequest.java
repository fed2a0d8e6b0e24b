/*
 * Immutable holder of a request's type, code and body, which Reporter reads directly.
 */
package com.obletec.bplusc.util;

public class ClientRequest
{
	final String type;
	final String code;
	final String body;

	public ClientRequest(String type, String code, String body)
	{
		this.type = type;
		this.code = code;
		this.body = body;
	}
}
