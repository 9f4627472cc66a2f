/*
 * Contract for a factory that supplies the IPrinter to write log entries to.
 */
package com.yy.mobile.util.log.logger.printer;

public interface IPrinterFactory {

    IPrinter getPrinter();
}
