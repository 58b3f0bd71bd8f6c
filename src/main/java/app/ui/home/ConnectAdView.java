/*
 * Sub-interface of ConnectView that declares no methods of its own.
 */
package app.ui.home;

public interface ConnectAdView extends ConnectView {

}
