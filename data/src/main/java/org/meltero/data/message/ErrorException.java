package org.meltero.data.message;

/**
 * Unchecked exception that carries a {@link MessageError}; its message is the error's code.
 */
public class ErrorException extends RuntimeException {

    private final MessageError error;

    public ErrorException(MessageError error) {
        super(error.getCode());
        this.error = error;
    }

    public MessageError getError() {
        return error;
    }
}
