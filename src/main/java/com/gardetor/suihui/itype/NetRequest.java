package com.gardetor.suihui.itype;

/**
 * Only a success path is declared; it receives the result string and the request id.
 */
public interface NetRequest {
    public void onSuccess(String result, int id);
}
