package com.valtavo.master.iranvpn.utils.proguard;

/**
 * Keep-rule marker for classes whose public members are filled by name (JSON and stream storage);
 * Serializable so they can be written with FlowableHelper.writeToStream.
 */
public interface IMembers extends java.io.Serializable {
}
