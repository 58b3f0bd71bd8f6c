/*
 * Sub-interface of ConnectView with no methods of its own.
 */
package app.ui.home;

public interface ConnectErrorView extends ConnectView {

}
