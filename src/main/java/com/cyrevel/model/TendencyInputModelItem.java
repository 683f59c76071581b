/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.cyrevel.model;

public class TendencyInputModelItem {
}
