// Stand-in for Google sign-in (a sign-in service, not rebuilt here): only what GoogleSigninActivity calls.
package com.google.android.gms.common;

/**
 * Carries no error code, unlike the library's class.
 */
public class ConnectionResult {
}
