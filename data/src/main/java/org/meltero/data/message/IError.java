package org.meltero.data.message;

import java.io.Serializable;
import java.util.Objects;

public interface IError extends Serializable {

    /**
     * code
     *
     * @return error code
     */
    String getCode();

    /**
     * whether this error has the given code
     *
     * @param code error code
     * @return true or false
     */
    default boolean is(String code) {
        // Case-sensitive match, and a null code matches a null argument.
        return Objects.equals(getCode(), code);
    }
}
