/*
 * Marker interface with no methods, which GoogleSignInHelper stores and casts to
 * LoginActivity.SignInListener.
 */
package e.k.a.auth.google;

public interface SignInCallback {
}
