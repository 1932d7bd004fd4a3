/*
 * Declares an empty public class in this package, with no members.
 */
package com.lib.csmaster;

public class Test {}
