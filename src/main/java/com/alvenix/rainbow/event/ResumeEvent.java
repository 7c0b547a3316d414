/*
 * Declares an empty class whose instances carry no data or behavior.
 */
package com.alvenix.rainbow.event;

public class ResumeEvent {
}
