/*
 * An empty class that declares no fields, methods or language driver behaviour.
 */
package org.meltero.data.mybatis.scripting;

public class SimpleUpdateLangDriver {

}
