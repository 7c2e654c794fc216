/*
 * Result wrapper pairing an operation, request type and result code with a DevGeneralInfo value,
 * printable through toString.
 */
package com.garrenex.AppEntity;

public class DevGeneralInfoRet
{
	public int operation;
	public int requestType;
	public int result;
	public DevGeneralInfo value;
	
	public String toString()
	{
		return "DevCodeInfoRet [Operation=" + operation + ", Request_Type=" + requestType
				+ ", Result=" + result + ", Value=" + value + "]";
	}
}
