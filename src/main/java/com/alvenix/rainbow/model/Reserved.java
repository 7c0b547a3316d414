package com.alvenix.rainbow.model;

/**
 * Has no fields or methods, so instances differ only by type.
 */
public class Reserved {
}
