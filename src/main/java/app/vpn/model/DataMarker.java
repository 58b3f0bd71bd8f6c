/*
 * Empty class; StatusSnapshot accepts one as an ignored constructor parameter.
 */
package app.vpn.model;

public class DataMarker {
}
