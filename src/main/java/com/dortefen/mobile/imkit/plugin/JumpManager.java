/*
 * Holder-based singleton that creates one MagicHomeApi lazily on the first getMagicHomeApi call
 * and returns it after that.
 */
package com.dortefen.mobile.imkit.plugin;

public class JumpManager {
    private MagicHomeApi magicHomeApi;

    public static JumpManager getInstance(){
        return Holder.instance;
    }

    public MagicHomeApi getMagicHomeApi() {
        if(magicHomeApi == null){
            magicHomeApi = new MagicHomeApi();
        }
        return magicHomeApi;
    }

    private static class Holder{
        private final static JumpManager instance = new JumpManager();
    }
}
