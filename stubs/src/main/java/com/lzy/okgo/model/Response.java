// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry here serves: only the members this app
// calls, written from those calls.
package com.lzy.okgo.model;

/** A request's outcome: its body, or the exception that ended it. */
public class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
