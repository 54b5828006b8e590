/*
 * Checks host names by passing every call to the platform's default HostnameVerifier; because the
 * constructor is private, only this class can create an instance.
 */
package com.branenex.hsecagent.network;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 按平台默认规则校验主机名的 HostnameVerifier。
 */
class TrustAllHostnameVerifier implements HostnameVerifier{

    /**
     * Captured once when the class loads, so a later change to the default verifier has no effect
     * here.
     */
    private static final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    private TrustAllHostnameVerifier(){
    }

    @Override
    public boolean verify(String s, SSLSession sslsession){
        return platformVerifier.verify(s, sslsession);
    }

}
