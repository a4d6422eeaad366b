package com.calberia.draftout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Lockout {
    private static final Logger LOGGER = LoggerFactory.getLogger("draftout");

    public static void error(String message, Throwable throwable) {
        LOGGER.error(message, throwable);
    }

    public static void error(Exception exception) {
        LOGGER.error(exception.getMessage(), exception);
    }
}
