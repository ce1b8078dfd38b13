package com.gardetor.suihui.itype;

/**
 * Only a success path is declared; it receives the result string and request_fal.
 */
public interface NetRequest {
    public void onSuccess(String result, int request_fal);
}
