/*
 * Marker sub-interface of ConnectView that declares nothing extra.
 */
package app.ui.home;

public interface ConnectReportView extends ConnectView {

}
