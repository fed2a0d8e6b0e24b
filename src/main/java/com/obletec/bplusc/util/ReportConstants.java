/*
 * Holds the report type string for upgrades.
 */
package com.obletec.bplusc.util;

public class ReportConstants
{
	public static final String upgradeType = "upgrade";
}
