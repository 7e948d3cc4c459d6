/*
 * Maps the one-letter codes "v" and "h" to an orientation; get returns null for any other string,
 * null included.
 */
package com.alsatra.constant;

public enum Direction {
    VERTICAL("v"), HORIZONTAL("h");

    private String value;

    Direction(String value) {
        this.value = value;
    }

    private String getValue() {
        return value;
    }

    public static Direction get(String value) {
        for (Direction direction : values()) {
            if (direction.getValue().equals(value))
                return direction;
        }

        return null;
    }
}
