/*
 * Sub-interface of ConnectView that adds no methods.
 */
package app.ui.home;

public interface ConnectModePageView extends ConnectView {

}
