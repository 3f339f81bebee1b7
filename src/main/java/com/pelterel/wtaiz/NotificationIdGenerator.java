/*
 * nextId pre-increments the shared counter, so the first id is 1, and currentId reads the counter
 * without changing it, returning 0 before any id is given out.
 */
package com.pelterel.wtaiz;

/**
 * Hands out notification ids that grow by one. The counter is shared by every instance, so a new
 * generator goes on where the last one stopped.
 */
public class NotificationIdGenerator {
    private static int lastId = 0;

    public int nextId() {
        return ++lastId;
    }

    public int currentId() {
        return lastId;
    }
}
