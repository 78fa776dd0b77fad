/*
 * Static factories for Return: error leaves data null, ok leaves error null, and ok() uses the
 * string "ok" as data.
 */
package org.meltero.data.message;

public class Returns {

    public static <T> Return<T> error(IError error) {
        return new Return<>(error, null);
    }

    public static <T> Return<T> ok(T data) {
        return new Return<>(null, data);
    }

    public static Return<String> ok() {
        return ok("ok");
    }

}
