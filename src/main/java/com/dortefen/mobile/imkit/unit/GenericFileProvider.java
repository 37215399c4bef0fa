/*
 * An empty FileProvider subclass; all behavior is inherited from androidx FileProvider.
 */
package com.dortefen.mobile.imkit.unit;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
