// Stand-in for the version-manager library's callback: receives the HTTP status code and body of the version file.
package com.winsontan520.wversionmanager.library;

public interface OnReceiveListener {
    boolean onReceive(int statusCode, String result);
}
