/*
 * Marker sub-interface of ConnectView with no extra methods.
 */
package app.ui.home;

public interface ConnectStatsView extends ConnectView {

}
