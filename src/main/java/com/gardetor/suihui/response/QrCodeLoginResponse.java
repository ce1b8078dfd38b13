package com.gardetor.suihui.response;

/**
 * Answer to NetUtil.qrcodeLogin (URL_QRCODE_LOGIN); code 200 means the scanned login went through.
 */
public class QrCodeLoginResponse {
    private int code;

    public int getCode() {
        return code;
    }
}
