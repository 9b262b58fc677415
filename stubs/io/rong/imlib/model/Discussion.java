/* Stand-in for the Rong Cloud IM SDK (not served by any registry): a discussion group (only its type is used). */
package io.rong.imlib.model;

public class Discussion {
}
