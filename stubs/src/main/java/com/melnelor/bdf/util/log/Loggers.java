/* Stand-in for the platform's bdf Loggers: static logging over SLF4J. */
package com.melnelor.bdf.util.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Loggers {

    private static final Logger LOGGER = LoggerFactory.getLogger("com.melnelor");

    private Loggers() {
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void error(String message) {
        LOGGER.error(message);
    }

    public static void error(Throwable e) {
        LOGGER.error(e.getMessage(), e);
    }

    public static void error(Object source, String message) {
        LoggerFactory.getLogger(source.getClass()).error(message);
    }

    public static void error(Object source, Throwable e) {
        LoggerFactory.getLogger(source.getClass()).error(e.getMessage(), e);
    }
}
