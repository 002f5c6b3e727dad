package com.renrania.android.driverApp.libs.interfaces;

/**
 * An action run by a dialog button.
 */
public interface Closure {
    void exec();
}
