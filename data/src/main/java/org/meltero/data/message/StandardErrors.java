/*
 * Built-in error codes. Every shown constant uses the no-argument constructor, so its code is its
 * own name; NOT_FOUND has code "NOT_FOUND". Through MessageErrorOwner each constant can become a
 * MessageError, an error Return or an ErrorException.
 */
package org.meltero.data.message;

/**
 * 标准错误
 *
 */
public enum StandardErrors implements MessageErrorOwner {
    //-----------------------HTTP请求所触发的错误----------------------
    /**
     * 服务系统不可用
     */
    SERVICE_UNAVAILABLE,
    /**
     * 服务系统繁忙
     */
    SERVICE_BUSY,
    /**
     * 服务系统内部错误
     */
    SERVICE_INTERNAL_ERROR,
    /**
     * 参数缺失
     */
    PARAMETER_MISSING,
    /**
     * 参数类型不一致
     */
    PARAMETER_TYPE_MISMATCH,
    /**
     * 未明确的错误
     */
    UNKNOWN_ERROR,


    //-----------------------权限相关的错误---------------------------
    /**
     * 请求参数错误
     */
    BAD_PARAMETER,
    /**
     * 认证失败
     */
    UNAUTHENTICATED,
    /**
     * 没有权限
     */
    ACCESS_DENIED,
    /**
     * 没有权限
     */
    FORBIDDEN,

    //-----------------------SPRING请求所触发的错误----------------------
    NOT_FOUND,
    HTTP_MEDIA_TYPE_NOT_ACCEPTABLE,
    HTTP_REQUEST_METHOD_NOT_SUPPORTED,
    ;

    /**
     * code
     */
    private String errorCode;

    /**
     * Lets a constant carry a code that differs from its name; no shown constant uses it.
     */
    StandardErrors(String code) {
        this.errorCode = code;
    }

    StandardErrors() {
        this.errorCode = name();
    }

    /**
     * Delegates to valueOf, so matching is exact and case-sensitive; an unknown name throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static StandardErrors valueOfMessage(String message) {
        return valueOf(message);
    }

    @Override
    public String getErrorCode() {
        return errorCode;
    }
}
