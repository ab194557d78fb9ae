/*
 * Declares Geo, a public class with no fields or methods.
 */
package com.obderia.utils;

public class Geo {
}
