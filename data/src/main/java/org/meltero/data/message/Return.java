/*
 * Result holder carrying either an error or data; the Returns factories set one side and leave the
 * other null.
 */
package org.meltero.data.message;

import java.io.Serializable;

import org.springframework.lang.Nullable;

public class Return<T> implements Serializable {

    @Nullable
    private IError error;
    @Nullable
    private T data;

    private Return() {
    }

    /**
     * Protected, so the Returns factories in the same package can call it.
     */
    protected Return(@Nullable IError error, @Nullable T data) {
        this.error = error;
        this.data = data;
    }

    @Override
    public String toString() {
        return "Return(error=" + getError() + ", data=" + getData() + ")";
    }

    @Nullable
    public IError getError() {
        return error;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public void setError(@Nullable final IError error) {
        this.error = error;
    }

    public void setData(@Nullable final T data) {
        this.data = data;
    }
}
