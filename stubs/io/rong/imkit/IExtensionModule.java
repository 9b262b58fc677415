/* Stand-in for the Rong Cloud IM SDK (not served by any registry): an input-bar extension module (only its type is used). */
package io.rong.imkit;

public interface IExtensionModule {
}
