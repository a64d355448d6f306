/*
 * Declares an empty model type with no fields or methods.
 */
package com.rallevik.addonsformcpe.model;

public class Info {
}
