package com.zenvelor.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry of named factories. Codec, frame, muxer and effect implementations register here, and
 * the managers build them by name without knowing their classes.
 */
public class EntityGeneratorProtocol {

    public interface EntityGenerator {
        <ENTITY> ENTITY generateEntity(Object[] params) throws Exception;

        <RESULT> RESULT invokeStaticMethod(String method, Object[] params) throws Exception;
    }

    private static final ConcurrentHashMap<String, EntityGenerator> generators = new ConcurrentHashMap<>();

    /**
     * A later registration under the same name replaces the earlier one.
     */
    public static void registerGenerator(String name, EntityGenerator generator) {
        generators.put(name, generator);
    }

    public static EntityGenerator getGenerator(String name) {
        return generators.get(name);
    }

    /**
     * Returns null when nothing is registered under the name; the callers report that.
     */
    public static <ENTITY> ENTITY generateEntity(String name, Object[] params) throws Exception {
        EntityGenerator generator = generators.get(name);
        if (generator == null) {
            return null;
        }
        return generator.generateEntity(params);
    }
}
