/*
 * Contract for models that can render themselves as a JSON string.
 */
package com.norvidor.localizakids.models;

public interface JsonSerializable {
    String serialize();
}
