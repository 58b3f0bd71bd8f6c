/*
 * Static helpers that take a ConnectView; every method body is empty, so calling them has no
 * effect on the view.
 */
package app.ui.home;

public final class ConnectViewActions {

    public static void showStatus(final ConnectView view, final int status) {

    }

    public static void showProgress(final ConnectView view) {

    }

    public static void showSpeed(final ConnectView view, final String download, final String upload) {

    }

    public static void showToggle(final ConnectView view, final boolean connect) {

    }
}
