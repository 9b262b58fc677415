/* Stand-in for the Rong Cloud IM SDK (not served by any registry): the default input-bar extension module (only its type is used). */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
