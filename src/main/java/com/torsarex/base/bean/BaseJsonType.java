/*
 * Wraps a response made of a status part and a paged result part. getList reads through the
 * result, so it throws a NullPointerException when result is null.
 */
package com.torsarex.base.bean;

public class BaseJsonType<T> {

    StatusBean status;

    BaseResultType<T> result;

    public BaseResultType<T> getResult() {
        return result;
    }

    public T getList()
    {
        return getResult().getList();
    }

    public static class StatusBean {
        int code;
        String msg;
        String sysdate;
    }
}
