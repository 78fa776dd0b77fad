/*
 * Maps an error code to a MessageError, then wraps it either as an error Return or as an
 * ErrorException. Each no-argument variant passes an empty array, so errors built through those
 * paths never have null args.
 */
package org.meltero.data.message;

/**
 * 错误拥有者
 *
 */
public interface MessageErrorOwner {

    String getErrorCode();

    default Return<?> toReturn() {
        return toReturn(new Object[0]);
    }

    default Return<?> toReturn(Object... args) {
        return Returns.error(toError(args));
    }

    default MessageError toError() {
        return toError(new Object[0]);
    }

    default MessageError toError(Object... args) {
        return new MessageError(getErrorCode(), args);
    }

    default ErrorException toException() {
        return toException(new Object[0]);
    }

    default ErrorException toException(Object... args) {
        return new ErrorException(toError(args));
    }
}
