package com.valtavo.master.iranvpn.utils.proguard;

/**
 * Keep-rule marker for classes whose public members are called from outside Java (e.g. a JS bridge).
 */
public interface IPublic {
}
