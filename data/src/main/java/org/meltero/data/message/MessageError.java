/*
 * Serializable error that carries a code and optional message arguments, built mostly through
 * MessageErrorOwner.toError.
 */
package org.meltero.data.message;

import java.util.Arrays;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

public class MessageError implements IError {
    private String code;
    @Nullable
    private Object[] args;

    public MessageError(@NonNull String code) {
        this.code = code;
    }

    public MessageError(@NonNull String code, @Nullable Object[] args) {
        this.code = code;
        this.args = args;
    }

    @Override
    public boolean is(String errorCode) {
        // Matches case-insensitively, unlike the exact match of IError's default, so "not_found"
        // matches NOT_FOUND; a null argument gives false, and a null code field throws
        // NullPointerException.
        return this.code.equalsIgnoreCase(errorCode);
    }

    @Override
    public String toString() {
        // deepToString also prints nested arrays and prints "null" when there are no args.
        return "MessageError(code=" + getCode() + ", args=" + Arrays.deepToString(getArgs()) + ")";
    }

    @Override
    public String getCode() {
        return code;
    }

    @Nullable
    public Object[] getArgs() {
        return args;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public void setArgs(@Nullable final Object[] args) {
        this.args = args;
    }
}
