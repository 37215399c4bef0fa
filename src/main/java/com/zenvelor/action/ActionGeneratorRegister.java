/*
 * Puts factories for two effect actions into EntityGeneratorProtocol, so an effect config can name
 * an action and get an instance built from a JSONObject. register must run before any lookup by
 * these names; running it again only replaces the same entries.
 */
package com.zenvelor.action;

import com.zenvelor.core.EntityGeneratorProtocol;

import org.json.JSONObject;

/**
 * Registers the built-in effect actions by name; each is built from its config JSON.
 */
public class ActionGeneratorRegister {

    public static void register() {
        EntityGeneratorProtocol.registerGenerator(BaseTwoInputAction.NAME, new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
                // params[0] must be the action's config JSONObject; any other type ends in a
                // ClassCastException for the caller.
                return (ENTITY) new BaseTwoInputAction((JSONObject) params[0]);
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                // No static methods are offered, so any call yields null.
                return null;
            }
        });
        EntityGeneratorProtocol.registerGenerator("BaseTransitionTimeAction", new EntityGeneratorProtocol.EntityGenerator() {
            @SuppressWarnings("unchecked")
            @Override
            public <ENTITY> ENTITY generateEntity(Object[] params) throws Exception {
                return (ENTITY) new BaseTransitionTimeAction((JSONObject) params[0]);
            }

            @Override
            public <RESULT> RESULT invokeStaticMethod(String method, Object[] params) {
                return null;
            }
        });
    }
}
