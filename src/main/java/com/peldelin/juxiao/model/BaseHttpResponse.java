/*
 * Generic server reply envelope with a status code, a typed payload and a message.
 */
package com.peldelin.juxiao.model;

public class BaseHttpResponse<T> {

    public int code;

    public T data;

    public String message;

}
