/*
 * Four log levels, declared so that their ordinals run DEBUG, INFO, ERROR, NONE.
 */
package app.logging;

public enum LogLevel {
    DEBUG,
    INFO,
    ERROR,
    NONE
}
