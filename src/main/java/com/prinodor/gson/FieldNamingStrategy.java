/*
 * Declares one method that maps a reflected field to a string name.
 */
package com.prinodor.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {

    public String translateName(Field f);
}
