package kd.bos.logging;

import org.slf4j.Logger;

/**
 * Stand-in for the host platform's log, handed on to slf4j.
 */
public class Log {

    private final Logger logger;

    Log(Logger logger) {
        this.logger = logger;
    }

    public void info(String msg, Object... args) {
        logger.info(msg, args);
    }

    public void error(String msg, Object... args) {
        logger.error(msg, args);
    }
}
