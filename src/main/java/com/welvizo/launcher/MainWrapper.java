/*
 * Starts the program by passing the same argument array to Bootstrap.main.
 */
package com.welvizo.launcher;

import app.core.Bootstrap;

// обёртка main
public final class MainWrapper {

    public static void main(String[] args) {
        Bootstrap.main(args);
    }
}
