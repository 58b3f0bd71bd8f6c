package com.valtavo.master.iranvpn.utils.proguard;

/**
 * Keep-rule marker for classes whose name must survive shrinking.
 */
public interface IClassName {
}
