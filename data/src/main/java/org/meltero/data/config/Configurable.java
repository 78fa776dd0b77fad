/*
 * Lets an object report its configuration class and create a fresh configuration instance.
 */
package org.meltero.data.config;

/**
 * 可配置类
 */
public interface Configurable<C> {

    Class<C> getConfigClass();

    C newConfig();
}
