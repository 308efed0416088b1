/*
 * Collects property changes as a first-in first-out queue of typed key and value operations, in
 * the order they are requested; setProperty returns the batch so calls can chain.
 */
package io.selvedex.sdk.domain.model;

import java.util.LinkedList;
import java.util.Queue;

public class PropertyUpdateBatch {
    /**
     * LinkedList accepts null elements, so a null value is queued as given.
     */
    public Queue<PropertyUpdate> operations = new LinkedList<>();

    public static class PropertyUpdate {
        public UpdateType type;
        public String key;
        public Object value;

        public PropertyUpdate(UpdateType type, String key, Object value) {
            this.type = type;
            this.key = key;
            this.value = value;
        }
    }

    public enum UpdateType {
        SET, UNSET;
    }

    public PropertyUpdateBatch setProperty(String key, Object value) {
        operations.offer(new PropertyUpdate(UpdateType.SET, key, value));
        return this;
    }
}
