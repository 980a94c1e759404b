/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.solretor.changedai;

public class ChatFilter {
}
