/*
 * Serves app files to other apps through the inherited FileProvider behaviour.
 */
package com.rallevik.addonsformcpe.activities;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
