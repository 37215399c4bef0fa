/*
 * Lazily creates one shared BouncyCastle provider, which the RSA helpers pass explicitly to every
 * cipher, key factory and key generator they create.
 */
package com.dortefen.moblie.rsa;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

class BouncyCastleProviderInstance {

    private BouncyCastleProviderInstance(){};

    private static volatile BouncyCastleProvider sIns=null;

    static BouncyCastleProvider getProvider(){
        if(sIns==null){
            synchronized (BouncyCastleProviderInstance.class){
                if(sIns==null)sIns=new BouncyCastleProvider();
            }
        }
        return sIns;
    }
}
