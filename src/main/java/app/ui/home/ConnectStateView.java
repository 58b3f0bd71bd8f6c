/*
 * Sub-interface of ConnectView adding no methods of its own.
 */
package app.ui.home;

public interface ConnectStateView extends ConnectView {

}
