// Stand-in for the cloud server client's reply to sendRequest(ver, path, json, handler).
package com.Player.web.response;

public class ResponseNewBaseDictionary {
    /** HTTP-style code, 200 = OK. */
    public int code;
    /** JSON text of the answer (object or array), null on error. */
    public Object data;

    public ResponseNewBaseDictionary() {
    }

    public ResponseNewBaseDictionary(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
