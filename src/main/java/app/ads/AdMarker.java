/*
 * Marker interface with no methods, so it adds no behaviour.
 */
package app.ads;

public interface AdMarker {
}
