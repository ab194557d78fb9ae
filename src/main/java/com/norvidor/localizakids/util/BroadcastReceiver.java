/*
 * Empty class declaring no fields or methods.
 */
package com.norvidor.localizakids.util;

public class BroadcastReceiver {
}
