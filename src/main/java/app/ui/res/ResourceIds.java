/*
 * Holds one integer constant used as a resource identifier.
 */
package app.ui.res;

public final class ResourceIds {

    public static final int quick_view_load_more = 2131558559;

}
