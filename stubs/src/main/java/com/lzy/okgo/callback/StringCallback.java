// Stand-in for OkGo 3.x (com.lzy.okgo), which no registry here serves: only the members this app
// calls, written from those calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Receives a request's text body, or its failure, on the main thread. */
public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
        response.getException().printStackTrace();
    }
}
