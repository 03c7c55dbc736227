// Stand-in for update-app 3.5.x (com.vector.update_app, not served by any registry): the members this app calls, written from its callers.
package com.vector.update_app.listener;

/** Receives the exceptions raised while checking for or opening an update. */
public interface ExceptionHandler {
    void onException(Exception e);
}
